/*
 * Makes comment text clickable and passes each tap to a listener that is held only weakly, picking
 * the callback from an action code. The nested movement method finds the span under the finger and
 * highlights it while it is pressed. It lets the click go through on release only if the finger is
 * still on the span that was first touched.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;

public class CommentClickSpan extends ClickableSpan {
    /**
     * Chooses the callback onClick fires: 0 sends the position, 1 sends a reply, 2 sends a digg,
     * and any other value does nothing. When it is 1, updateDrawState also leaves the paint color
     * alone.
     */
    private int action = 0;

    private      int              color;
    private      ReplyItem      comment;
    private      long             commentId;
    /**
     * Held weakly so the span does not keep its listener alive. After the listener is collected,
     * clicks are silently ignored.
     */
    private final WeakReference<SpanListener> listener;
    private       ReplyDraft item;
    private       int        position;
    private int pressColor;



    public interface SpanListener {
        void onDiggClick(long commentId);

        void onPositionClick(ReplyDraft replyDraft, int position);

        void onReplyClick(long commentId, ReplyDraft replyDraft, ReplyItem comment);
    }

    public static class SpanMovementMethod<T extends ClickableSpan> extends LinkMovementMethod {
        private T span;
        private Class<T> spanClass;
        /**
         * The BackgroundColorSpan now used as the press highlight. It is removed before a new one
         * is added, so each movement method keeps at most one highlight.
         */
        private Object spanObj;
        private int spanTouchColor;
        /**
         * Set on ACTION_DOWN to whether the press landed on a span, and returned for every event
         * of the gesture. The TextView therefore consumes a gesture only when it began on a span.
         */
        private boolean touchEvent;

        public SpanMovementMethod(int spanTouchColor, Class<T> spanClass) {
            this.spanTouchColor = spanTouchColor;
            this.spanClass = spanClass;
        }

        /**
         * Turns view coordinates into layout coordinates by subtracting the total padding and
         * adding the scroll, then finds the line and the character offset there. Example: x=50
         * with left padding 10 and scrollX 0 gives layout x 40. It returns the first span of
         * spanClass that covers that offset.
         */
        private T getSpan(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            int x = ((int) motionEvent.getX()) - textView.getTotalPaddingLeft();
            int y = ((int) motionEvent.getY()) - textView.getTotalPaddingTop();
            int scrollX = x + textView.getScrollX();
            int scrollY = y + textView.getScrollY();
            Layout layout = textView.getLayout();
            int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), (float) scrollX);
            ClickableSpan[] spans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, this.spanClass);
            if (spans.length > 0) {
                return (T) spans[0];
            }
            return null;
        }

        public boolean isPressed() {
            return this.touchEvent;
        }

        /**
         * On down, highlights and selects the touched span. On a move onto a different span or off
         * all spans, it drops the highlight, the selection and the remembered span. On any other
         * action it removes the highlight and, if a span is still remembered, lets
         * LinkMovementMethod perform the click before clearing the state.
         */
        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.span = getSpan(textView, spannable, motionEvent);
                if (this.span != null) {
                    if (this.spanObj != null) {
                        spannable.removeSpan(this.spanObj);
                    }
                    this.spanObj = new BackgroundColorSpan(this.spanTouchColor);
                    spannable.setSpan(this.spanObj, spannable.getSpanStart(this.span), spannable.getSpanEnd(this.span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(spannable, spannable.getSpanStart(this.span), spannable.getSpanEnd(this.span));
                    this.touchEvent = true;
                } else {
                    this.touchEvent = false;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                T span = getSpan(textView, spannable, motionEvent);
                // Clearing this.span here is what stops the later up event from clicking: the
                // finger left the span it pressed. touchEvent stays true, so the gesture is still
                // consumed.
                if (this.span != null && span != this.span) {
                    if (this.spanObj != null) {
                        spannable.removeSpan(this.spanObj);
                        this.spanObj = null;
                    }
                    this.span = (T) null;
                    Selection.removeSelection(spannable);
                }
            } else {
                if (this.span != null) {
                    if (this.spanObj != null) {
                        spannable.removeSpan(this.spanObj);
                        this.spanObj = null;
                    }
                    super.onTouchEvent(textView, spannable, motionEvent);
                }
                this.span = (T) null;
                Selection.removeSelection(spannable);
            }
            return this.touchEvent;
        }
    }

    public CommentClickSpan(Context context, SpanListener spanListener, ReplyDraft replyDraft, boolean nightMode, int position) {
        this.item = replyDraft;
        // Both colors are resolved once, for the night mode given at construction. Switching
        // themes later needs a new span.
        this.color = context.getResources().getColor(ThemeResolver.resolve(ResourceIds.FeedThemeResources.span_text_color, nightMode));
        this.pressColor = context.getResources().getColor(ThemeResolver.resolve(ResourceIds.FeedThemeResources.span_pressed_color, nightMode));
        this.listener = new WeakReference<>(spanListener);
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        SpanListener spanListener = this.listener.get();
        if (spanListener != null) {
            switch (this.action) {
                case 0:
                    spanListener.onPositionClick(this.item, this.position);
                    return;
                case 1:
                    spanListener.onReplyClick(this.commentId, this.item, this.comment);
                    return;
                case 2:
                    spanListener.onDiggClick(this.commentId);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // With action 1 the text keeps the paint's current color. Underlines are removed for every
        // action.
        if (this.action != 1) {
            textPaint.setColor(this.color);
        }
        textPaint.setUnderlineText(false);
    }
}
