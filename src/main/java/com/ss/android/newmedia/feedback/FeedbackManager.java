package com.ss.android.newmedia.feedback;

/**
 * Whether the user has unread answers to feedback, and whether the app checked for them since
 * it started.
 */
public class FeedbackManager {
    private static FeedbackManager sInstance;
    private volatile boolean hasNewFeedback;
    private volatile boolean feedbackChecked;

    public static synchronized void init() {
        if (sInstance == null) {
            sInstance = new FeedbackManager();
        }
    }

    public static FeedbackManager getInstance() {
        init();
        return sInstance;
    }

    public void setHasNewFeedback(boolean hasNew) {
        hasNewFeedback = hasNew;
    }

    public void setFeedbackChecked(boolean checked) {
        feedbackChecked = checked;
    }
}
