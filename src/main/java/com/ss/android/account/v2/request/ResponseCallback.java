package com.ss.android.account.v2.request;

import com.bytedance.common.utility.collection.WeakHandler;

/**
 * API request callback.
 */
public abstract class ResponseCallback<T> {

    private WeakHandler.IHandler handler;
    private boolean canceled;


    /**
     * Cancel the async task
     */
    public void cancel() {
        // Permanent: after this, neither dispatch method reaches onError or onSuccess, so late
        // results are dropped.
        canceled = true;
        handler = null;
    }

    /**
     * Callback if the task ends with error result.
     *
     * @param errorCode int
     * @param error     String
     * @param data      Object
     */
    public abstract void onError(int errorCode, String error, Object data);


    /**
     * For internal use.
     *
     * @param handler message handler of the request
     */
    public void setHandler(WeakHandler.IHandler handler) {
        this.handler = handler;
    }


    /**
     * Callback if the task ends with a normal result.
     *
     * @param data T
     */
    public abstract void onSuccess(T data);


    @Deprecated
    public void dispatchError(int errorCode, String error, Object data) {
        // Skipped once cancelled. The handler reference is cleared before the subclass callback
        // runs.
        if (!canceled) {
            handler = null;
            onError(errorCode, error, data);
        }
    }

    @Deprecated
    public void dispatchSuccess(T data) {
        if (!canceled) {
            handler = null;
            onSuccess(data);
        }
    }

}
