/*
 * Copies a share's link to the clipboard and confirms with a success toast, falling back to the
 * share text when there is no target URL.
 */
package com.ss.android.article.share.target;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;

public class CopyLinkShare extends ShareTarget{

    private Context context;

    public CopyLinkShare(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(BaseShareContent shareContent){
        if (context == null || shareContent == null) {
            return false;
        }
        // An empty or null target URL selects the text instead, so content with text "abc" and no
        // URL copies "abc".
        String text = TextUtils.isEmpty(shareContent.getTargetUrl()) ? shareContent.getText() : shareContent.getTargetUrl();
        // A missing title is passed to the clipboard as an empty label rather than null.
        ClipboardCompat.setText(context, TextUtils.isEmpty(shareContent.getTitle()) ? "" :shareContent.getTitle(), text);
        ToastUtils.showToast(context.getApplicationContext(), ShareConstants.drawable.toastSuccessIcon, ShareConstants.string.copyLinkSuccess);
        return true;
    }
}
