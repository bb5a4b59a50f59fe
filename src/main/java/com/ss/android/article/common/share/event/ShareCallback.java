/*
 * Reports the result of a QQ or Qzone share through ShareLogHelper: 0 on success, -2 on cancel and
 * the SDK's code on error. An error also shows a failure toast. The qzone flag chosen at
 * construction decides which log key and event names are used.
 */
package com.ss.android.article.common.share.event;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.auth.callback.AuthCallback;
import com.ss.android.article.common.share.ShareResources.drawable;
import com.ss.android.article.common.share.ShareResources.string;
import com.ss.android.common.util.ToastUtils;

public class ShareCallback implements AuthCallback {

    private boolean qzone;
    private Context context;

    public ShareCallback(Context context, boolean qzone) {
        this.context = context;
        this.qzone = qzone;
    }

    @Override
    public void onSuccess() {
        ShareLogHelper.reportShareResult(context, 0, qzone);
    }

    @Override
    public void onError(int errCode, String errMsg, String errDetailMsg) {
        // Without a context neither the report nor the toast happens on error, whereas onSuccess
        // and onCancel report even with a null context.
        if (context != null) {
            ShareLogHelper.reportShareResult(context, errCode, qzone);
            String message = context.getString(string.share_fail);
            if (!StringUtils.isEmpty(errDetailMsg)) {
                // For example, a detail of "token expired" turns the failure text into "<failure
                // text>: token expired"; with an empty detail only the failure text is shown.
                message += ": " + errDetailMsg;
            }
            ToastUtils.showToast(context, message, context.getResources().getDrawable(drawable.ic_share_fail));
        }
    }

    @Override
    public void onCancel() {
        ShareLogHelper.reportShareResult(context, -2, qzone);
    }

}
