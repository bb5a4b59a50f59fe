/*
 * Click handler bound to one tab of a CategoryTabStrip. Clicking the pager's current tab reports a
 * reselect. Any other click locks the strip's auto-scroll until the pager goes idle and reports a
 * selection; it does not change the pager's page itself.
 */
package com.ss.android.article.base.feature.category.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int position;
    final CategoryTabStrip strip;

    TabClickListener(CategoryTabStrip parent, int position) {
        strip = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, even the current tab takes the else branch and sets the scroll
        // lock.
        if (strip.tabClickListener != null && strip.viewPager.getCurrentItem() == position) {
            strip.tabClickListener.onTabReselected(position);
        } else {
            strip.scrollLocked = true;
            if (strip.tabClickListener != null) {
                strip.tabClickListener.onTabSelected(position);
            }
        }
    }
}
