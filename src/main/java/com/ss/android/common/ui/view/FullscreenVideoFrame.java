package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a web page's full-screen video over the page. While shown it keeps touches from the views
 * below, and the back key asks the listener to leave full screen.
 */
public class FullscreenVideoFrame extends FrameLayout {

    public interface Listener {
        void onExitFullscreen();
    }

    private Listener mListener;

    public FullscreenVideoFrame(Context context) {
        super(context);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE && mListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mListener.onExitFullscreen();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
