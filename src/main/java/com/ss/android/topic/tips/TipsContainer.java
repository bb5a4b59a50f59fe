package com.ss.android.topic.tips;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that takes an anchor view's place while tips are shown over it: the anchor and its
 * tips are its children.
 */
public class TipsContainer extends FrameLayout {
    public TipsContainer(Context context) {
        super(context);
    }
}
