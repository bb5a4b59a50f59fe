/*
 * Forwards every click on the view it is attached to to the gray area layout's ad click handling.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class GrayAreaClickListener implements View.OnClickListener {

    final LargeVideoGrayAreaLayout grayAreaLayout;

    GrayAreaClickListener(LargeVideoGrayAreaLayout grayAreaLayout) {
        this.grayAreaLayout = grayAreaLayout;
    }

    @Override
    public void onClick(View v) {
        grayAreaLayout.handleAdClick();
    }
}
