/*
 * Night-aware variant of the write dialog. It hides the footer toolbar and, each time the dialog
 * is shown, reads the global night-mode flag and recolours the buttons, title, input, container,
 * root, divider, header, attachment and counter. onCreate only looks up the extra views. Theming
 * waits for the show callback and runs after the parent has focused the input.
 */
package com.ss.android.action.comment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.R;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

public class ThemedCommentDialog extends CommentWriteDialog {

    protected View rootView;
    protected TextView cancelText;
    protected TextView submitText;
    protected TextView headerView;
    protected TextView attachmentView;
    protected View dividerView;
    /**
     * Snapshot of the night-mode flag taken in refreshTheme; applyTheme reads only this value.
     */
    protected boolean nightMode = false;

    public ThemedCommentDialog(Activity ownerActivity, boolean shareMode) {
        super(ownerActivity, shareMode);
    }

    /**
     * Returning false keeps the parent's onDialogShown from touching the footer.
     */
    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Colours are applied after the parent's focus, cursor and title setup.
        refreshTheme();
    }

    /**
     * Re-reads the global night-mode flag before applying colours, so calling it on an open dialog
     * follows a mode change.
     */
    public void refreshTheme() {
        nightMode = DialogFactory.isNightMode();
        Logger.debug("ThemedCommentDialog", "tryRefreshTheme");
        Logger.debug("ThemedCommentDialog mNightMode", String.valueOf(nightMode));
        applyTheme();
    }

    /**
     * In night mode each drawable or colour id is replaced by what ThemeResolver.resolve returns
     * with the night flag, while day mode uses the base ids. Optional views are null-checked, but
     * rootView, inputView and counterView are used directly, so this must run after onCreate.
     */
    protected void applyTheme() {
        Resources resources = getContext().getResources();
        ColorStateList cancel_submit_color = null;
        int inputContainerDrawableId = R.drawable.comment_input_bg;
        int cancel_submit_bg = R.drawable.comment_button_bg;
        // Holds a colour resource id, which getColor resolves when it is applied to the title.
        int titleTextColor;
        if (nightMode) {
            cancel_submit_color = resources.getColorStateList(ThemeResolver.resolve(R.color.comment_button_text, true));
            inputContainerDrawableId = ThemeResolver.resolve(R.drawable.comment_input_bg, true);
            cancel_submit_bg = ThemeResolver.resolve(R.drawable.comment_button_bg, true);
            titleTextColor = R.color.comment_title_text_night;
        } else {
            cancel_submit_color = resources.getColorStateList(R.color.comment_button_text);
            inputContainerDrawableId = R.drawable.comment_input_bg;
            cancel_submit_bg = R.drawable.comment_button_bg;
            titleTextColor = R.color.comment_title_text;
        }
        if (cancelText != null)
        {
            ToastUtils.setViewBackground(cancelText, cancel_submit_bg);
            cancelText.setTextColor(cancel_submit_color);
        }
        if (submitText != null)
        {
            ToastUtils.setViewBackground(submitText, cancel_submit_bg);
            submitText.setTextColor(cancel_submit_color);
        }
        if (titleView != null)
            titleView.setTextColor(resources.getColor(titleTextColor));
        if (inputContainer != null)
            inputContainer.setBackgroundResource(inputContainerDrawableId);


        // Both branches below overwrite these ids with resolved colour values, which is what
        // setTextColor and setHintTextColor receive.
        int hintTextColor = R.color.comment_counter_text;
        int counterColor = R.color.comment_counter_text;
        if (nightMode) {
            counterColor = resources.getColor(R.color.comment_counter_text_night);
            rootView.setBackgroundColor(resources.getColor(R.color.comment_root_bg_night));
            hintTextColor = resources.getColor(R.color.comment_input_hint_night);
            ToastUtils.setViewBackground(dividerView, ThemeResolver.resolve(R.drawable.comment_divider_bg, true));
            inputView.setTextColor(resources.getColor(R.color.comment_input_text_night));
            inputView.setHintTextColor(hintTextColor);
            if (attachmentView != null)
                attachmentView.setTextColor(resources.getColor(R.color.comment_attachment_text_night));
        } else {
            counterColor = resources.getColor(R.color.comment_counter_text);
            rootView.setBackgroundColor(resources.getColor(R.color.comment_root_bg));
            hintTextColor = resources.getColor(R.color.comment_input_hint);
            ToastUtils.setViewBackground(dividerView, R.drawable.comment_divider_bg);
            inputView.setTextColor(resources.getColor(R.color.comment_input_text));
            inputView.setHintTextColor(hintTextColor);
            if (attachmentView != null)
                attachmentView.setTextColor(resources.getColor(R.color.comment_attachment_text));
        }
        if (headerView != null)
            headerView.setTextColor(counterColor);
        counterView.setTextColor(counterColor);
    }

    /**
     * The button text views are kept only when the cancel and submit views are TextViews;
     * otherwise they stay null and applyTheme skips them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (cancelButton instanceof TextView)
            cancelText = (TextView) cancelButton;
        if (submitButton instanceof TextView)
            submitText = (TextView) submitButton;
        rootView = findViewById(R.id.comment_root);
        dividerView = findViewById(R.id.comment_divider);
        headerView = (TextView) findViewById(R.id.comment_header);
        attachmentView = (TextView) findViewById(R.id.comment_attachment);

    }
}
