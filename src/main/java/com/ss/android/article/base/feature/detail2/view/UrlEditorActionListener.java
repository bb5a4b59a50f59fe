/*
 * Handles the keyboard action of the address field in UrlInputDialog. On Done or Enter it opens
 * the typed text in a web browser from the owner's activity, then closes the dialog.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.imageutil.BrowserUtils;

class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final EditText urlEdit;
    final Dialog dialog;
    final UrlInputDialog owner;

    UrlEditorActionListener(UrlInputDialog owner, EditText urlEdit, Dialog dialog) {
        this.owner = owner;
        this.urlEdit = urlEdit;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the id reported for a plain Enter key.
        if (EditorInfo.IME_ACTION_DONE == actionId || actionId == EditorInfo.IME_NULL) {
            Logger.debug(UrlInputDialog.TAG, "action id is " + actionId);
            String url = this.urlEdit.getText().toString();
            // Empty input opens nothing but still dismisses the dialog.
            if (!TextUtils.isEmpty(url)) {
                if (MediaUtils.isHttpUrl(url)) {
                    BrowserUtils.startWebBrowser(this.owner.activity, url, true, null);
                } else {
                    String newUrl = "http://" + url;
                    BrowserUtils.startWebBrowser(this.owner.activity, newUrl, true, null);
                }
            }

            this.dialog.dismiss();
        }

        // Returns true for every action id, so other actions count as handled too even though they
        // do nothing.
        return true;
    }
}
