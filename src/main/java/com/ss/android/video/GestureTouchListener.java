/*
 * Turns touches on the player into click tracking, volume gestures and seek gestures, storing its
 * state in fields on MediaViewLayout. ACTION_DOWN records the start point and enables clicks.
 * ACTION_MOVE works only in full screen: it locks a drag to one axis after 20 pixels, then feeds
 * each step's distance to the volume or progress methods. ACTION_UP decides whether the touch
 * still counts as a click and resets the drag state.
 */
package com.ss.android.video;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final MediaViewLayout layer;

    GestureTouchListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        MediaViewLayout.performToggleClarityPanel(this.layer, true);
        boolean isEnable = true;
        // Other actions only reach the return below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.layer.touchDownX = x;
                this.layer.touchDownY = y;
                this.layer.touchStartX = (int) x;
                this.layer.touchStartY = (int) y;
                this.layer.clickEnabled = true;
                MediaViewLayout.performRootClick(this.layer, v);
                break;
            case MotionEvent.ACTION_UP:
                // A touch that ends more than 20 pixels from its start on either axis stops
                // counting as a click. For example, down at (100,100) and up at (125,105) moves 25
                // on X.
                if (Math.abs(x - this.layer.touchStartX) > 20.0f || Math.abs(y - this.layer.touchStartY) > 20.0f) {
                    this.layer.clickEnabled = false;
                }
                // Outside full screen, the click flag is restored regardless of movement.
                if (!this.layer.isFullScreen) {
                    this.layer.clickEnabled = true;
                }
                this.layer.isTouchSeeking = false;
                this.layer.touchDownX = 0.0f;
                this.layer.touchDownY = 0.0f;
                this.layer.touchStartX = 0;
                this.layer.dismissVolume();
                if (this.layer.hasCallback()) {
                    this.layer.callback.handleTouchUp();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.layer.isFullScreen) {
                    // touchDownX/Y are updated at the end of each handled step, so these deltas
                    // are the increment since the previous move event, not since the press.
                    float deltaX = x - this.layer.touchDownX;
                    float deltaY = y - this.layer.touchDownY;
                    float absLastDistX = Math.abs(deltaX);
                    float absLastDistY = Math.abs(deltaY);
                    if (!this.layer.isTouchSeeking) {
                        // The drag direction is fixed once the movement passes the threshold.
                        if ((absLastDistX > 20.0f) || (absLastDistY > 20.0f)) {
                            // A mostly horizontal drag seeks and a mostly vertical one changes
                            // volume. For example, dx 30 and dy 10 picks seeking.
                            if (absLastDistX > absLastDistY) {
                                this.layer.isTouchVolume = false;
                            } else {
                                this.layer.isTouchVolume = true;
                            }
                            this.layer.isTouchSeeking = true;
                        } else {
                            // Below the threshold, touchDownX/Y stay put, so movement keeps
                            // accumulating from the press point until it passes 20.
                            break;
                        }
                    }
                    this.layer.dismissToolBar();
                    this.layer.trySetTitleVisiable(false);
                    if (this.layer.isTouchVolume) {
                        // Dragging down (positive Y) lowers the volume, and dragging up raises it.
                        if (deltaY > 0.0f) {
                            this.layer.notifyVolumeDown(absLastDistY);
                        } else if (deltaY < 0.0f) {
                            this.layer.notifyVolumeUp(absLastDistY);
                        }
                    } else if (deltaX > 0.0f) {
                        // Rightward movement goes to performTouchProgressUp and leftward to
                        // performTouchProgressDrag, each with the absolute distance.
                        MediaViewLayout.performTouchProgressUp(this.layer, absLastDistX);
                    } else if (deltaX < 0.0f) {
                        MediaViewLayout.performTouchProgressDrag(this.layer, absLastDistX);
                    }
                    this.layer.touchDownX = x;
                    this.layer.touchDownY = y;
                }
                break;
            default:
                isEnable = true;
                break;
        }
        // In a cell that is not full screen, the event is reported as unconsumed, whatever the
        // switch did.
        if (!this.layer.isFullScreen && this.layer.isCellType) {
            isEnable = false;
        }
        return isEnable;
    }
}
