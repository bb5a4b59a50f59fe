package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that does not take the pressed state of its parent, so a card's press does not light it. */
public class UnPressableRelativeLayout extends RelativeLayout {

    public UnPressableRelativeLayout(Context context) {
        super(context);
    }

    public UnPressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof android.view.View && ((android.view.View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
