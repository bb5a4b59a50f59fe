/*
 * Passes a click on the close control to the layout's callback, and does nothing when the layout
 * reports no callback.
 */
package com.ss.android.video;

import android.view.View;

/**
 * 点击关闭按钮监听类
 */
class CloseClickListener implements View.OnClickListener {
    final MediaViewLayout mediaView;
    CloseClickListener(MediaViewLayout viewLayout) {
        mediaView = viewLayout;
    }

    @Override
    public void onClick(View v) {
        if (mediaView.hasCallback()) {
            mediaView.callback.handleCloseClick(mediaView, v);
        }
    }
}
