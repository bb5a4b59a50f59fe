/*
 * Hides the clear button, shows every right-side icon and then animates the icons by however far
 * the logo view moved as a result.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.util.Iterator;

class ClearClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ClearClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the logo view was never created.
        if (this.fragment.logoView != null) {
            Rect rect = new Rect();
            this.fragment.logoView.getGlobalVisibleRect(rect);

            // The logo's left edge before the change; the layout listener measures it again after
            // the next layout pass and animates by the difference.
            final int left = rect.left;

            this.fragment.logoView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, rect, left));

            this.fragment.clearButton.setVisibility(View.GONE);
            Iterator iterator = this.fragment.rightIcons.iterator();

            while (iterator.hasNext()) {
                ImageView icon = (ImageView) iterator.next();
                icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
