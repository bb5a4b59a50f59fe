/*
 * Turns ScrollLayout gesture callbacks into FloatDialog movement: live drags move the window or
 * shift the content, and each gesture end picks between hiding, sliding away or springing back.
 * Every callback returns at once while the show or hide animator runs, so a gesture cannot fight
 * an animation. Each end-of-gesture path clears dragging and, if AutoDismissTask was deferred
 * mid-drag, reposts it 200ms later.
 */
package com.ss.android.newmedia.message.dialog;

import com.bytedance.common.utility.Logger;

class FloatScrollListener implements ScrollLayout.ScrollListener{

    @Override
    public void onScrollOver(int scrollOrientation, float scrollX, float scrollY) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScrollOver() called with: scrollOrientation = [").append(scrollOrientation).append("], scrollX = [").append(scrollX).append("], scrollY = [").append(scrollY).append("]").toString());
        }
        if (dialog.showAnimator != null && dialog.showAnimator.isRunning() || dialog.hideAnimator != null && dialog.hideAnimator.isRunning()) {
            return;
        }
        if (scrollOrientation == 0) {
            if (dialog.canDragX) {
                // Past hiddenOffset (60dp) the content slides out toward the drag side; otherwise
                // it springs back. scrollX is positive for a leftward finger move, so scrollX < 0 slides
                // right.
                if (StrictMath.abs(scrollX) > dialog.config.hiddenOffset) {
                    dialog.animateSlide(scrollX < 0);
                } else {
                    dialog.resetTranslation();
                }
            }
        } else
        if (dialog.canDragY) {
            // scrollY is negative for a downward drag. More than dragThreshold (20dp) down hides the
            // dialog; anything less returns it to shownY.
            if (scrollY < -dialog.config.dragThreshold) {
                dialog.animateOut(false, true);
            } else {
                dialog.animateBackToShown();
            }
        }
        // Clearing dragging first means the reposted AutoDismissTask will hide the dialog rather
        // than defer again.
        dialog.dragging = false;
        if (dialog.pendingDismiss) {
            dialog.handler.postDelayed(dialog.autoDismissTask, 200);
        }
    }

    @Override
    public void onScroll(int scrollOrientation, float distanceX, float distanceY, float scrollX, float scrollY) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScroll() called with: scrollOrientation = [").append(scrollOrientation).append("], distanceX = [").append(distanceX).append("], distanceY = [").append(distanceY).append("], scrollX = [").append(scrollX).append("], scrollY = [").append(scrollY).append("]").toString());
        }
        if (dialog.showAnimator != null && dialog.showAnimator.isRunning() || dialog.hideAnimator != null && dialog.hideAnimator.isRunning()) {
            return;
        }
        // scrollX grows as the finger moves left, so negating it gives a content translation that
        // follows the finger; vertical drags pass 0 here, resetting it.
        dialog.translationX = -(int)scrollX;
        if (scrollOrientation == 0) {
            if (dialog.canDragX) {
                dialog.contentView.setTranslationX(dialog.translationX);
                dialog.applyScale(dialog.translationX);
            }
        } else
        if (dialog.canDragY) {
            // distanceY is positive when the finger moves up, which raises the window; the result
            // is then clamped to the range hiddenY to shownY.
            dialog.layoutParams.y = (int)((float)dialog.layoutParams.y + distanceY);
            if (dialog.layoutParams.y < dialog.hiddenY) {
                dialog.layoutParams.y = dialog.hiddenY;
            }
            if (dialog.layoutParams.y > dialog.shownY) {
                dialog.layoutParams.y = dialog.shownY;
            }
            // Example: with shownY 94 and y dragged down to 84, the offset 10 drives the shrink
            // computed in applyScale.
            dialog.applyScale(dialog.shownY - dialog.layoutParams.y);
            dialog.updateLayout();
        }
        // Marks the drag so AutoDismissTask defers while the finger is still down.
        dialog.dragging = true;
    }

    @Override
    public void onFling(int scrollOrientation, boolean isFlingLeftOrUp) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onFling() called with: scrollOrientation = [").append(scrollOrientation).append("], isFlingLeftOrUp = [").append(isFlingLeftOrUp).append("]").toString());
        }
        if (dialog.showAnimator != null && dialog.showAnimator.isRunning() || dialog.hideAnimator != null && dialog.hideAnimator.isRunning()) {
            return;
        }
        if (scrollOrientation == 0) {
            if (dialog.canDragX) {
                // A left fling slides the content left and a right fling slides it right.
                dialog.animateSlide(!isFlingLeftOrUp);
            }
        } else
        if (dialog.canDragY) {
            // An upward fling returns the dialog to shownY; a downward one hides it with the
            // reShow flag set.
            if (isFlingLeftOrUp) {
                dialog.animateBackToShown();
            } else {
                dialog.animateOut(false, true);
            }
        }
        dialog.dragging = false;
        if (dialog.pendingDismiss) {
            dialog.handler.postDelayed(dialog.autoDismissTask, 200);
        }
    }

    final FloatDialog dialog;

    FloatScrollListener(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }
}
