/*
 * Turns a string into a SpannableString where each http or https match of Android's WEB_URL
 * pattern carries a LinkSpan, whose tap hands its LinkInfo to the given LinkHandler.
 * ClickableMovementMethod, set on the TextView, routes touches: those over a LinkSpan go to
 * LinkMovementMethod, which fires the span's onClick; other touches fall through to the view
 * unless linkEnabled.
 */
package com.ss.android.article.base.imageutil.link;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Makes the web links of a text tappable: each http(s) url gets a span that hands it to a
 * LinkHandler.
 */
public class LinkTextHelper {

    public static CharSequence parseLinks(Context context, String text, LinkHandler handler) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            // WEB_URL also matches host names without a scheme; only those written with http or
            // https become links.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                LinkInfo link = new LinkInfo(url, matcher.start(), matcher.end());
                // Exclusive at both ends, so text inserted at either edge does not join the link.
                spannable.setSpan(new LinkSpan(link, handler), link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    static class LinkSpan extends ClickableSpan {
        final LinkInfo link;
        final LinkHandler handler;

        LinkSpan(LinkInfo link, LinkHandler handler) {
            this.link = link;
            this.handler = handler;
        }

        @Override
        public void onClick(View widget) {
            if (handler != null) {
                handler.onLinkClick(link);
            }
        }
    }

    /**
     * Taps on a link open it; other taps reach the text view's own click listener unless
     * linkEnabled makes the whole text a link area.
     */
    public static class ClickableMovementMethod extends LinkMovementMethod {
        private final boolean linkEnabled;

        public ClickableMovementMethod(Context context, boolean linkEnabled) {
            this.linkEnabled = linkEnabled;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout != null) {
                // Padding is removed and scroll added to get layout coordinates, then the line and
                // character offset under the finger.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                if (buffer.getSpans(offset, offset, LinkSpan.class).length > 0) {
                    return super.onTouchEvent(widget, buffer, event);
                }
            }
            // Returning false leaves the touch to the TextView itself, so its own click listener
            // runs.
            return linkEnabled && super.onTouchEvent(widget, buffer, event);
        }
    }
}
