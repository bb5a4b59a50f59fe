/*
 * Shares content to QQ through AccountUtils, first checking that QQ is available and showing a
 * failure toast if it is not. The content is wrapped in ShareContentInfo, whose URL, title, text,
 * image and video are passed on along with the app name and a tag made from the app name plus a
 * share suffix. The alternateSend flag picks which of the two send methods is used.
 */
package com.ss.android.article.share.target;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.ShareContentInfo;

public class QQShare extends ShareTarget{
    public static String TAG = "QQShareHelper";
    private Context context;

    /**
     * Starts false; setting it from a subclass or from this package routes share through
     * sendShareAlternate.
     */
    protected boolean alternateSend = false;

    public QQShare(Context context) {
        this.context = context;
    }


    @Override
    public boolean isAvailable() {
        return AccountUtils.isQQAvailable(context);
    }

    @Override
    public boolean share(BaseShareContent shareContent) {
        if (context == null || shareContent == null) {
            Logger.d(TAG, "parameters is null for shareQQ");
            return false;
        }

        // Checked again here so callers that skip isAvailable still get the not-installed toast.
        if (!AccountUtils.isQQAvailable(context)) {
            ToastUtils.showToast(context, ShareConstants.drawable.toastFailIcon, ShareConstants.string.qqNotInstalled);
            return false;
        }
        ShareContentInfo shareInfo = new ShareContentInfo(shareContent);

        String appName = context.getString(ShareConstants.string.appName);
        String shareTag = appName + AccountUtils.getShareSuffix();

        if (alternateSend) {
            AccountUtils.sendShareAlternate(context, shareInfo.getTargetUrl(), shareInfo.getTitle(), shareInfo.getText(), shareInfo.getImageUrl(), shareInfo.getVideoUrl(), appName, shareTag);
        } else {
            AccountUtils.sendShare(context, shareInfo.getTargetUrl(), shareInfo.getTitle(), shareInfo.getText(), shareInfo.getImageUrl(), shareInfo.getVideoUrl(),  appName, shareTag);
        }
        return true;
    }
}
