/*
 * Applies one download Status to a ProgressTextView when run, setting its background, text colour,
 * label and progress, then recording the status on the view. It creates the view's rounded and
 * progress rectangles and its progress bitmap lazily. The rectangles are rebuilt while the view
 * still has zero width or height. The previous view.status is read before it is overwritten at the
 * end, so some transitions depend on it.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.graphics.RectF;

import com.ss.android.article.base.feature.detail2.widget.ProgressTextView.Status;
import com.ss.android.res.R;

class ProgressStatusRunnable implements Runnable {

    final ProgressTextView view;
    final Status status;

    ProgressStatusRunnable(final ProgressTextView progressTextView, final Status status) {
        this.view = progressTextView;
        this.status = status;
    }

    @Override
    public void run() {
        if (view.roundRect == null || view.getWidth() == 0 || view.getHeight() == 0) {
            view.roundRect = new RectF(0, 0, view.getWidth(), view.getHeight());
        }
        if (view.progressRect == null || view.getHeight() == 0) {
            view.progressRect = new RectF(0, 0, 0, view.getHeight());
        }
        if (view.progressBitmap == null || view.bitmapCanvas == null) {
            view.drawProgressBitmap();
        }
        // Idle and failure share the idle look, and the two finish states share the finish
        // background. Downloading and pausing drop the background and use the download text
        // colour.
        if (status == Status.IDLE || status == Status.FAILURE) {
            view.setBackgroundDrawable(view.getIdleBackground());
            view.setTextColor(view.getIdleTextColor());
        } else if (status == Status.FINISH_INSTALL || status == Status.FINISH_OPEN) {
            view.setBackgroundDrawable(view.getFinishBackGround());
            view.setTextColor(view.getDownloadTextColor());
        } else {
            // Resource id 0 clears the background.
            view.setBackgroundResource(0);
            view.setTextColor(view.getDownloadTextColor());
        }
        switch (status) {
            case IDLE:
                view.setText(R.string.status_idle);
                break;
            case DOWNLOADING:
                // The label changes only on entering DOWNLOADING. Coming from PAUSING keeps the
                // progress, so 0.4 stays 0.4. Coming from any other state redraws the bitmap and
                // restarts progress at 0.
                if (view.status != Status.DOWNLOADING) {
                    view.setText(R.string.status_downloading);
                    if (view.status != Status.PAUSING) {
                        view.drawProgressBitmap();
                        view.progress = 0.0F;
                    }
                }
                break;
            case PAUSING:
                view.setText(R.string.status_pausing);
                break;
            case FINISH_INSTALL:
                // Both finish states fill the progress to 1.
                view.progress = 1F;
                view.setText(R.string.status_finish_install);
                break;
            case FINISH_OPEN:
                view.progress = 1F;
                view.setText(R.string.status_finish_open);
                break;
            case FAILURE:
                view.setText(R.string.status_failure);
                break;
        }
        // Must come after the switch, which compares against the previous status.
        view.status = status;
    }
}
