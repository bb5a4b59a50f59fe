package com.ss.android.topic.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A view laid over the window of an activity (in its decor view): a tap on it or BACK dismisses
 * it, and the dismiss listener hears of it once it is gone.
 */
public class CommonPopupView extends FrameLayout {
    public interface DismissListener {
        void onDismissed();
    }

    final Activity activity;
    DismissListener dismissListener;

    public CommonPopupView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOnClickListener(new PopupClickListener(this));
        setOnKeyListener(new PopupKeyListener(this));
        setFocusableInTouchMode(true);
    }

    public void dismiss() {
        post(new PopupDismissTask(this));
    }
}
