/*
 * Click listener for the dialog's cancel button; it closes the dialog through dismissIfShowing,
 * which does nothing once the activity is gone.
 */
package com.ss.android.article.share.dialog;

import android.view.View;

 class ShareDialogClickListener implements View.OnClickListener
{
    final ShareDialog mShareDialog;

    ShareDialogClickListener(ShareDialog shareDialog)
    {
        this.mShareDialog = shareDialog;
    }

    @Override
    public void onClick(View view)
    {
        this.mShareDialog.dismissIfShowing();
    }
}
