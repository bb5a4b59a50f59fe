package com.ss.android.article.common.http;

/**
 * A failure the server reported: its error code and the tip to show the user.
 */
public class ApiError extends Exception {
    public final int mErrorCode;
    public final String mErrorTips;

    public ApiError(int errorCode, String errorTips) {
        super(errorTips);
        this.mErrorCode = errorCode;
        this.mErrorTips = errorTips;
    }
}
