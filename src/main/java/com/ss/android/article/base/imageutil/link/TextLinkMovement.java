/*
 * Flags the LinkClickSpan under a finger as pressed while it is down, redrawing the widget so the
 * span can show it. On down the touch is mapped to a text offset and the first span there is
 * marked. On up or cancel the superclass handles the click first, then the mark and any selection
 * are cleared. Other actions go straight to the superclass.
 */
package com.ss.android.article.base.imageutil.link;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the LinkClickSpans of a text be tapped, showing the one under the finger pressed.
 */
public class TextLinkMovement extends LinkMovementMethod {
    /**
     * The one span flagged pressed now, kept so the next press or release can unflag it; null when
     * none is.
     */
    private LinkClickSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Padding is removed and scroll added so the point is in layout coordinates, as
            // getLineForVertical and getOffsetForHorizontal expect.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            LinkClickSpan[] spans = buffer.getSpans(offset, offset, LinkClickSpan.class);
            setPressed(widget, spans.length > 0 ? spans[0] : null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The superclass runs while the span is still marked, and only after it are the
            // pressed look and the text selection cleared.
            boolean handled = super.onTouchEvent(widget, buffer, event);
            setPressed(widget, null);
            Selection.removeSelection(buffer);
            return handled;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * The old span is unflagged before the new one is flagged, so at most one is pressed; null
     * only clears it.
     */
    private void setPressed(TextView widget, LinkClickSpan span) {
        if (pressedSpan != null) {
            pressedSpan.pressed = false;
        }
        pressedSpan = span;
        if (span != null) {
            span.pressed = true;
        }
        widget.invalidate();
    }
}
