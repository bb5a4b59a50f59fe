/*
 * A dialog that keeps the Activity it was created with and declines to show once that Activity is
 * finishing.
 */
package com.ss.android.article.base.ui;

import android.app.Activity;
import android.app.Dialog;

/**
 * Slightly enhanced Dialog that maintains reference to the Activity
 */
public class ActivityDialog extends Dialog {
    public Activity activity;
    public ActivityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public ActivityDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // A finishing Activity makes this call do nothing, and the caller gets no signal that the
        // dialog did not appear.
        if (isActivityAlive()) {
            super.show();
        }
    }
}
