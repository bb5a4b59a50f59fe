package com.ss.android.newmedia.message.dialog;

import com.bytedance.common.utility.Logger;

/**
 * Maps gestures onto the dialog: horizontal drags translate and shrink the content, and vertical
 * drags move the window.
 */
class FloatScrollListener implements ScrollLayout.ScrollListener{

    @Override
    public void onScrollOver2(int i, float f, float f1) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScrollOver() called with: scrollOrientation = [").append(i).append("], scrollX = [").append(f).append("], scrollY = [").append(f1).append("]").toString());
        }
        // Gestures are ignored while the show or hide animation runs.
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        if (i == 0) {
            if (((FloatDialog)dialog).canDragX) {
                // Past hiddenOffset (60dp) the content slides out toward the drag side; otherwise
                // it springs back. f is positive for a leftward finger move, so f < 0 slides
                // right.
                if (StrictMath.abs(f) > ((FloatDialog)dialog).config.hiddenOffset) {
                    ((FloatDialog)dialog).animateSlide(f < 0);
                } else {
                    ((FloatDialog)dialog).resetTranslation();
                }
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            // f1 is negative for a downward drag. More than dragThreshold (20dp) down hides the
            // dialog; anything less returns it to shownY.
            if (f1 < -((FloatDialog)dialog).config.dragThreshold) {
                ((FloatDialog)dialog).animateOut(false, true);
            } else {
                ((FloatDialog)dialog).animateBackToShown();
            }
        }
        ((FloatDialog)dialog).dragging = false;
        // An auto-dismiss that fired mid-drag is replayed 200ms after release.
        if (((FloatDialog)dialog).pendingDismiss) {
            ((FloatDialog)dialog).handler.postDelayed(((FloatDialog)dialog).autoDismissTask, 200);
        }
    }

    @Override
    public void onScroll2(int i, float f, float f1, float f2, float f3) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScroll() called with: scrollOrientation = [").append(i).append("], distanceX = [").append(f).append("], distanceY = [").append(f1).append("], scrollX = [").append(f2).append("], scrollY = [").append(f3).append("]").toString());
        }
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        ((FloatDialog)dialog).translationX = -(int)f2;
        if (i == 0) {
            if (((FloatDialog)dialog).canDragX) {
                ((FloatDialog)dialog).contentView.setTranslationX(((FloatDialog)dialog).translationX);
                ((FloatDialog)dialog).applyScale(((FloatDialog)dialog).translationX);
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            ((FloatDialog)dialog).layoutParams.y = (int)((float)((FloatDialog)dialog).layoutParams.y + f1);
            if (((FloatDialog)dialog).layoutParams.y < ((FloatDialog)dialog).hiddenY) {
                ((FloatDialog)dialog).layoutParams.y = ((FloatDialog)dialog).hiddenY;
            }
            if (((FloatDialog)dialog).layoutParams.y > ((FloatDialog)dialog).shownY) {
                ((FloatDialog)dialog).layoutParams.y = ((FloatDialog)dialog).shownY;
            }
            ((FloatDialog)dialog).applyScale(((FloatDialog)dialog).shownY - ((FloatDialog)dialog).layoutParams.y);
            ((FloatDialog)dialog).updateLayout();
        }
        ((FloatDialog)dialog).dragging = true;
    }

    @Override
    public void onFling2(int i, boolean flag) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onFling() called with: scrollOrientation = [").append(i).append("], isFlingLeftOrUp = [").append(flag).append("]").toString());
        }
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        if (i == 0) {
            if (((FloatDialog)dialog).canDragX) {
                ((FloatDialog)dialog).animateSlide(!flag);
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            // A fling up returns to shownY and a fling down hides. Horizontally, a left fling
            // slides left.
            if (flag) {
                ((FloatDialog)dialog).animateBackToShown();
            } else {
                ((FloatDialog)dialog).animateOut(false, true);
            }
        }
        ((FloatDialog)dialog).dragging = false;
        if (((FloatDialog)dialog).pendingDismiss) {
            ((FloatDialog)dialog).handler.postDelayed(((FloatDialog)dialog).autoDismissTask, 200);
        }
    }

    final FloatDialog dialog;

    FloatScrollListener(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }
}
