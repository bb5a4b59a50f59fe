/*
 * Click handler for tab indicators that reads the tab index from the clicked view's Integer tag
 * and smooth-scrolls the pager to that tab. It ignores a missing tag and the tab already shown.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MessageTabActvity activity;

    TabClickListener(MessageTabActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        int type = -1;
        if (tag instanceof Integer) {
            type = ((Integer) tag).intValue();
        }
        if (type != -1 && type != this.activity.viewPager.getCurrentItem()) {
            this.activity.viewPager.setCurrentItem(type, true);
        }
    }
}
