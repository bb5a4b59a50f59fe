/*
 * Shows a top-anchored dialog where the current article's address can be edited and opened in a
 * browser. Each show call builds a new Dialog, fills the field from getUrlText and themes each
 * part by the night mode flag from AppData. It then wires three listeners: UrlEditorActionListener
 * opens the address, ClearTextClickListener empties the field and DismissClickListener closes the
 * dialog. The dialog appears only in debug builds or on the local test channel; otherwise show
 * does nothing.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class UrlInputDialog {
    /**
     * Package-private so that UrlEditorActionListener can start the browser from this activity.
     */
    Activity activity;
    private DetailRequestParams detailData;
    private AppData appConfig;
    static final String TAG;

    public UrlInputDialog(Activity activity, DetailRequestParams detailData) {
        this.activity = activity;
        this.detailData = detailData;
        this.appConfig = AppData.getInstance3();
    }

    /**
     * Debug logging alone allows input; otherwise AppData must exist and report the local test
     * channel.
     */
    private boolean isInputAllowed() {
        return Logger.isDebug() || this.appConfig != null && this.appConfig.isLocalTestChannel();
    }

    /**
     * Returns the first non-empty of displayUrl and url, else articleUrl as it is. Example:
     * displayUrl "" and url "a" give "a". Without params or an article, the result is "".
     */
    private String getUrlText() {
        if (this.detailData != null && this.detailData.article != null) {
            return !TextUtils.isEmpty(this.detailData.article.displayUrl) ? this.detailData.article.displayUrl : (!TextUtils.isEmpty(this.detailData.article.url) ? this.detailData.article.url : this.detailData.article.articleUrl);
        } else {
            return "";
        }
    }

    public void show() {
        if (this.isInputAllowed()) {
            Dialog dialog = new Dialog(this.activity, R.style.address_edit_dialog);
            View mainView = LayoutInflater.from(this.activity).inflate(R.layout.address_edit_dialog, null);
            View container = mainView.findViewById(R.id.address_edit_container);
            EditText editText = (EditText) mainView.findViewById(R.id.address_edit_text);
            ImageView clearBtn = (ImageView) mainView.findViewById(R.id.address_clear_button);
            TextView cancelBtn = (TextView) mainView.findViewById(R.id.address_cancel_button);
            String url = this.getUrlText();
            // articleUrl may itself be null, so it is turned into "" before setText and length use
            // it.
            if (url == null) {
                url = "";
            }

            editText.setText(url);
            // The setSelection after selectAll leaves the cursor at the end of the text with
            // nothing selected.
            editText.selectAll();
            editText.setSelection(url.length());
            // Night mode picks the themed variant of each drawable and color below.
            boolean isNightMode = this.appConfig.isSystemDialogEnabled();
            mainView.setBackgroundResource(ThemeResolver.resolveTheme(R.drawable.address_edit_dialog_bg, isNightMode));
            ToastUtils.setBackground(container, ThemeResolver.resolveTheme(R.drawable.address_edit_input_bg, isNightMode));
            editText.setTextColor(this.activity.getResources().getColor(ThemeResolver.resolveTheme(R.color.address_edit_text_color, isNightMode)));
            clearBtn.setImageResource(ThemeResolver.resolveTheme(R.drawable.address_clear_icon, isNightMode));
            cancelBtn.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.resolveTheme(R.drawable.address_cancel_icon, isNightMode), 0, 0, 0);
            editText.setOnEditorActionListener(new UrlEditorActionListener(this, editText, dialog));
            clearBtn.setOnClickListener(new ClearTextClickListener(this, editText));
            cancelBtn.setOnClickListener(new DismissClickListener(this, dialog));
            // The window is full width with wrapped height, and the keyboard stays visible.
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.setContentView(mainView);
            // Touching outside the dialog closes it, in addition to the cancel button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

    static {
        TAG = UrlInputDialog.class.getSimpleName();
    }
}
