/*
 * Returns true for every touch event, so it consumes all touches on the view it is attached to.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.MotionEvent;
import android.view.View;

class CatalogTouchListener implements View.OnTouchListener {

    final SerialCatalogView view;

    CatalogTouchListener(final SerialCatalogView serialCatalogView) {
        this.view = serialCatalogView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
