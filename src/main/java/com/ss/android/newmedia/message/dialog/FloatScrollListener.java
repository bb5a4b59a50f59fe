package com.ss.android.newmedia.message.dialog;

import com.bytedance.common.utility.Logger;

/**
 * Maps gestures onto the dialog: horizontal drags translate and shrink the content, and vertical
 * drags move the window.
 */
class FloatScrollListener implements ScrollLayout.ScrollListener{

    @Override
    public void onScrollOver(int scrollOrientation, float scrollX, float scrollY) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScrollOver() called with: scrollOrientation = [").append(scrollOrientation).append("], scrollX = [").append(scrollX).append("], scrollY = [").append(scrollY).append("]").toString());
        }
        // Gestures are ignored while the show or hide animation runs.
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        if (scrollOrientation == 0) {
            if (((FloatDialog)dialog).canDragX) {
                // Past hiddenOffset (60dp) the content slides out toward the drag side; otherwise
                // it springs back. scrollX is positive for a leftward finger move, so scrollX < 0 slides
                // right.
                if (StrictMath.abs(scrollX) > ((FloatDialog)dialog).config.hiddenOffset) {
                    ((FloatDialog)dialog).animateSlide(scrollX < 0);
                } else {
                    ((FloatDialog)dialog).resetTranslation();
                }
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            // scrollY is negative for a downward drag. More than dragThreshold (20dp) down hides the
            // dialog; anything less returns it to shownY.
            if (scrollY < -((FloatDialog)dialog).config.dragThreshold) {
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
    public void onScroll(int scrollOrientation, float distanceX, float distanceY, float scrollX, float scrollY) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onScroll() called with: scrollOrientation = [").append(scrollOrientation).append("], distanceX = [").append(distanceX).append("], distanceY = [").append(distanceY).append("], scrollX = [").append(scrollX).append("], scrollY = [").append(scrollY).append("]").toString());
        }
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        ((FloatDialog)dialog).translationX = -(int)scrollX;
        if (scrollOrientation == 0) {
            if (((FloatDialog)dialog).canDragX) {
                ((FloatDialog)dialog).contentView.setTranslationX(((FloatDialog)dialog).translationX);
                ((FloatDialog)dialog).applyScale(((FloatDialog)dialog).translationX);
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            ((FloatDialog)dialog).layoutParams.y = (int)((float)((FloatDialog)dialog).layoutParams.y + distanceY);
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
    public void onFling(int scrollOrientation, boolean isFlingLeftOrUp) {
        if (Logger.debug()) {
            Logger.d("FloatDialog", (new StringBuilder()).append("onFling() called with: scrollOrientation = [").append(scrollOrientation).append("], isFlingLeftOrUp = [").append(isFlingLeftOrUp).append("]").toString());
        }
        if (((FloatDialog)dialog).showAnimator != null && ((FloatDialog)dialog).showAnimator.isRunning() || ((FloatDialog)dialog).hideAnimator != null && ((FloatDialog)dialog).hideAnimator.isRunning()) {
            return;
        }
        if (scrollOrientation == 0) {
            if (((FloatDialog)dialog).canDragX) {
                ((FloatDialog)dialog).animateSlide(!isFlingLeftOrUp);
            }
        } else
        if (((FloatDialog)dialog).canDragY) {
            // A fling up returns to shownY and a fling down hides. Horizontally, a left fling
            // slides left.
            if (isFlingLeftOrUp) {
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
