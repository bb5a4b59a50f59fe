package com.ss.android.article.common.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.article.common.http.ApiResponse;

/**
 * The server's answer to an action (follow, digg, delete ...): err_no 0 on success, else err_tips.
 */
public class ActionResponse implements ApiResponse {
    @SerializedName("err_no")
    public int mErrorCode;
    @SerializedName("err_tips")
    public String mErrorTips;

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorTips() {
        return mErrorTips;
    }
}
