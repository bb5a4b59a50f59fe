/*
 * Splits touches between the picture pager and the caption text. Until the finger passes the touch
 * slop every event goes to the pager; then the gesture is classed once as horizontal or vertical.
 * Horizontal drags keep feeding the pager and are consumed, while vertical drags cancel the
 * pager's gesture and fall through for the caption to handle.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.MotionEvent;
import android.view.View;

class PictureTouchListener
    implements View.OnTouchListener
{

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Deltas are measured from the last recorded down point; on ACTION_DOWN they are stale but
        // unused.
        float deltaX = Math.abs(event.getX() - downX);
        float deltaY = Math.abs(event.getY() - downY);
        switch (event.getActionMasked())
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // dragOffset records the text's translation at the start of the gesture for the
            // layout's drag handling.
            layout.isTranslating = true;
            layout.dragOffset = layout.contentText.getTranslationY();
            dragging = false;
            downY = event.getY();
            downX = event.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            if (!dragging && (deltaX > layout.touchSlop || deltaY > layout.touchSlop))
            {
                dragging = true;
                // The gesture is horizontal only if sideways movement exceeds twice the vertical:
                // deltaX 30 and deltaY 10 is horizontal, deltaX 15 and deltaY 10 is vertical.
                horizontal = deltaX > 2.0F * deltaY;
                if (!horizontal)
                {
                    // Vertical drag: cancel the pager's gesture and keep the parent from intercepting.
                    layout.viewPager.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), event.getMetaState()));
                    layout.contentText.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
        }
        // Returning false for vertical drags lets the view this listener is attached to process
        // the event itself.
        if (dragging)
        {
            if (horizontal)
            {
                layout.viewPager.dispatchTouchEvent(event);
                return true;
            }
        } else
        {
            layout.viewPager.dispatchTouchEvent(event);
        }
        return false;
    }

    final PictureDetailLayout layout;
    /**
     * Fixed for the rest of the gesture once dragging starts.
     */
    private boolean horizontal;
    private float downY;
    private float downX;
    private boolean dragging;

    PictureTouchListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
