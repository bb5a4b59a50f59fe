package com.ss.android.article.base.imageutil.link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: drawn in the link colour (the pressed colour while a finger is on it, see
 * TextLinkMovement); a tap hands its url to the listener.
 */
public class LinkClickSpan extends ClickableSpan {
    public interface Listener {
        void onStatEvent(String url);
    }

    private final String url;
    private final Listener listener;
    private final int linkColor;
    private final int pressedColor;
    boolean pressed;

    public LinkClickSpan(String url, Listener listener, int linkColor, int pressedColor) {
        this.url = url;
        this.listener = listener;
        this.linkColor = linkColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onStatEvent(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedColor : linkColor);
        ds.setUnderlineText(false);
    }
}
