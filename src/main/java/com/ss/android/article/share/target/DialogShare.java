/*
 * Shows a centered, cancelable dialog with the share layout, then passes the content and a weak
 * reference to that dialog to ShareUtils.dismissDialogAndShare.
 */
package com.ss.android.article.share.target;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.util.ShareUtils;

import java.lang.ref.WeakReference;

public class DialogShare extends ShareTarget{

    private Context context;

    public DialogShare(Context context) {
        this.context = context;
    }


    @Override
    public boolean share(BaseShareContent shareInfo) {
        if (shareInfo == null || context == null) {
            return false;
        }
        // Showing a dialog on a finishing activity is avoided, and the share reports failure
        // instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        Dialog shareDialog = new Dialog(context, ShareConstants.style.shareDialogTheme);
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.CENTER);
        shareDialog.setContentView(ShareConstants.layout.shareDialog);
        // The helper gets only a weak reference, so holding it does not keep the dialog from being
        // collected.
        WeakReference<Dialog> dialog=new WeakReference<>(shareDialog);
        shareDialog.show();
        ShareUtils.dismissDialogAndShare(context,shareInfo, dialog);
        // True means the dialog was shown, not that the content reached any target.
        return true;
    }
}
