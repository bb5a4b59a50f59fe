/*
 * Shows a short error toast for a failed request, using the API's own error tips when it has them
 * and a fixed fallback message otherwise.
 */
package com.ss.android.article.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.common.http.ApiError;

public class ErrorToaster {

    private final Context context;
    private final String defaultMessage;

    public ErrorToaster(final Context context, final int defaultMsgResId) {
        // The resource string is resolved once, here, so the context must not be null for this
        // constructor even though showError tolerates a null context.
        this(context, context.getString(defaultMsgResId));
    }

    public ErrorToaster(final Context context, final String defaultMessage) {
        this.context = context;
        this.defaultMessage = defaultMessage;
    }

    public void showError(final Throwable error) {
        // Nothing is shown when there is no context or the activity is already finishing, since a
        // toast there would outlive its screen.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (error instanceof ApiError) {
            final String tips = ((ApiError) error).mErrorTips;
            // An ApiError with null or empty tips falls through to the default message, as does
            // every other Throwable.
            if (!TextUtils.isEmpty(tips)) {
                ToastUtils.showToast(context, ResourceIds.Icon.error, tips);
                return;
            }
        }
        ToastUtils.showToast(context, ResourceIds.Icon.error, defaultMessage);
    }
}
