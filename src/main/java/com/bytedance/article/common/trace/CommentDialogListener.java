/*
 * Holds one process-wide trace file observer, created on the first getInstance call with that
 * context's package name; startObserving begins its watching.
 */
package com.bytedance.article.common.trace;

import android.content.Context;

public class CommentDialogListener {
    private static volatile CommentDialogListener instance;
    private static Object lock = new Object();
    private CommentDialog observer;

    public void startObserving() {
        if (this.observer != null) {
            this.observer.startWatching();
        }
    }

    public static CommentDialogListener getInstance(Context context) {
        // Uses double-checked locking on the volatile instance; a context passed after the first
        // call is ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CommentDialogListener(context != null ? context.getPackageName() : "");
                }
            }
        }
        return instance;
    }

    private CommentDialogListener(String packageName) {
        this.observer = new CommentDialog("", 8, packageName);
    }
}
