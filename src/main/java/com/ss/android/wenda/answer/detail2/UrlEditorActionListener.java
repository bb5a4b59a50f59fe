package com.ss.android.wenda.answer.detail2;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;

class UrlEditorActionListener implements TextView.OnEditorActionListener {

    final NewAnswerDetailActivity activity;
    final EditText text;
    final Dialog dialog;

    UrlEditorActionListener(NewAnswerDetailActivity activity, EditText text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Once the activity's views are gone, the action is consumed without reading the text or
        // touching the dialog.
        if (!activity.isViewValid()) {
            return true;
        }
        // Only IME_ACTION_DONE and IME_NULL open the URL; other ids are consumed without dismissing the
        // dialog.
        if (EditorInfo.IME_ACTION_DONE == actionId || actionId == EditorInfo.IME_NULL) {
            Logger.d(NewAnswerDetailActivity.TAG, "action id is " + actionId);
            String url = text.getText().toString();
            // Empty text opens nothing, but the dialog is still dismissed below.
            if (!TextUtils.isEmpty(url)) {

                if (MediaUtils.isHttpUrl(url)) {
                    AdsAppBaseActivity.openUrl(activity, url, null);
                } else {
                    url = "http://" + url;
                    AdsAppBaseActivity.openUrl(activity, url, null);
                }
            }
            dialog.dismiss();
        }
        return true;
    }
}
