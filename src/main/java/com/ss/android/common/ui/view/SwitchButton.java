package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * An on/off switch that asks its listener before a user toggle takes effect: the new state stays
 * only when the listener returns true. setChecked from code does not ask.
 */
public class SwitchButton extends Switch {

    public interface OnCheckStateChangeListener {
        /** The user turned the switch to isChecked; false keeps the old state. */
        boolean onCheckStateChanged(SwitchButton button, boolean isChecked);
    }

    private OnCheckStateChangeListener mListener;

    private boolean mToggled;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean before = isChecked();
        mToggled = false;
        boolean handled = super.onTouchEvent(ev);
        boolean after = isChecked();
        if (!mToggled && after != before && mListener != null
                && !mListener.onCheckStateChanged(this, after)) {
            setChecked(before);
        }
        return handled;
    }

    @Override
    public void toggle() {
        mToggled = true;
        boolean next = !isChecked();
        if (mListener == null || mListener.onCheckStateChanged(this, next)) {
            setChecked(next);
        }
    }
}
