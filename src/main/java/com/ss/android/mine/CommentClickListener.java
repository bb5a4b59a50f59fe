/*
 * Forwards a click on its view to the setting activity so that it opens the comment dialog.
 */
package com.ss.android.mine;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final BaseSettingActivity activity;

    CommentClickListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showCommentDialog();
    }
}
