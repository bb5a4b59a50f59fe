/*
 * Adds nothing to EditText: each of its three constructors passes its arguments straight to the
 * matching EditText constructor, so it behaves as a plain EditText.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field (the detail title bar's address box).
 */
public class SafetyEditText extends EditText {
    public SafetyEditText(Context context) {
        super(context);
    }

    public SafetyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
