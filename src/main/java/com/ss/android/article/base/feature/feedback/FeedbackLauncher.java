package com.ss.android.article.base.feature.feedback;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ss.android.article.base.app.AppData;
import com.ss.android.newmedia.feedback.FeedbackActivity;

/**
 * Opens the feedback screen (the user's feedback list and the form to write one) for the app's
 * feedback key.
 */
public class FeedbackLauncher {
    private final Activity activity;
    private final Fragment fragment;

    public FeedbackLauncher(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * slideOutLeft: the screen closes to the left.
     */
    public void launch(boolean slideOutLeft) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("key_appkey", AppData.getInstance3().getAppConfig().getFeedbackAppKey());
        intent.putExtra("use_swipe", true);
        intent.putExtra("slide_out_left", slideOutLeft);
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }
}
