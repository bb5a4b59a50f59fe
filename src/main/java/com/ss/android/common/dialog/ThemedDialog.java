/*
 * Android Dialog whose layout, buttons, title and key handling are handed to a CommentDialog
 * controller. The nested Builder collects settings into a DismissCallback, and create applies them
 * to a new dialog's controller. The theme passes through resolveTheme in both the Builder and the
 * constructor. setNightMode must be called before any dialog is constructed.
 */
package com.ss.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ss.android.common.R;

public class ThemedDialog extends Dialog implements DialogInterface {
    private CommentDialog controller;
    /**
     * Static, so one value is shared by every ThemedDialog. The constructor checks it after the
     * controller has already been built.
     */
    private static ThemedDialog.NightMode nightMode;

    protected ThemedDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        this.controller = new CommentDialog(this.getContext(), this, this.getWindow());
        if (nightMode == null) {
            throw new IllegalArgumentException("NightMode is NUll");
        }
    }

    // 不是有效的资源id时使用默认主题
    static int resolveTheme(Context context, int theme) {
        // Android resource ids carry a nonzero package byte in their top eight bits, so any value
        // below 16777216 (0x01000000) cannot name a style. For example, 0 from Builder(Context), 1
        // and negative values all fall back to the default theme.
        if (theme == 1) {
            theme = R.style.default_dialog_theme;
        } else if (theme < 16777216) {
            theme = R.style.default_dialog_theme;
        }

        return theme;
    }

    public static void setNightMode(ThemedDialog.NightMode mode) {
        nightMode = mode;
    }

    public Button getButton(int whichButton) {
        return this.controller.getButton(whichButton);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.controller.setButton(whichButton, text, listener, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller builds its views only once the Dialog is being created, after
        // super.onCreate.
        this.controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at each key, and the Dialog's default handling runs
        // only if it declines.
        return this.controller.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.controller.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.controller.setTitle(title);
    }

    public interface NightMode {
    }

    public static class Builder {
        /**
         * Holds every builder setting until create copies it into a new dialog's controller.
         */
        private final CommentDialog.DismissCallback params;
        private int themeResId;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            // Wrapping the context in the resolved theme makes the getText and getTextArray calls
            // below load their resources under the dialog's theme. The raw themeResId is kept and
            // resolved again by the constructor.
            this.params = new CommentDialog.DismissCallback(new ContextThemeWrapper(context, ThemedDialog.resolveTheme(context, themeResId)));
            this.themeResId = themeResId;
        }

        public ThemedDialog.Builder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        public ThemedDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            this.params.items = this.params.context.getResources().getTextArray(itemsId);
            this.params.onClickListener = listener;
            this.params.checkedItem = checkedItem;
            // Single-choice lists stay open after a click, because ItemClickDismissListener
            // dismisses only when this flag is false.
            this.params.isSingleChoice = true;
            return this;
        }

        public ThemedDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = this.params.context.getText(textId);
            this.params.positiveButtonListener = listener;
            return this;
        }

        public ThemedDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.params.onCancelListener = listener;
            return this;
        }

        public ThemedDialog.Builder setCancelCallback(DialogInterface.OnCancelListener listener) {
            return setOnCancelListener(listener);
        }

        /**
         * A direct view replaces any layout resource id and clears the spacing flag.
         */
        public ThemedDialog.Builder setView(View view) {
            this.params.view = view;
            this.params.viewLayoutResId = 0;
            this.params.viewSpacingSpecified = false;
            return this;
        }

        public ThemedDialog.Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public ThemedDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveButtonText = text;
            this.params.positiveButtonListener = listener;
            return this;
        }

        public ThemedDialog.Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        /**
         * isSingleChoice is not reset here, so calling this after setSingleChoiceItems keeps the
         * dialog open when an item is clicked.
         */
        public ThemedDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.params.items = items;
            this.params.onClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the same params, so one Builder can produce several
         * dialogs.
         */
        public ThemedDialog create() {
            ThemedDialog dialog = new ThemedDialog(this.params.context, this.themeResId);
            this.params.apply(dialog.controller);
            dialog.setCancelable(this.params.cancelable);
            // A cancelable dialog also cancels when touched outside. A non-cancelable one keeps
            // the Dialog's default outside-touch behaviour.
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // The cancel and dismiss listeners are set even when null, while the key listener is
            // set only if one was given.
            dialog.setOnCancelListener(this.params.onCancelListener);
            dialog.setOnDismissListener(this.params.onDismissListener);
            if (this.params.onKeyListener != null) {
                dialog.setOnKeyListener(this.params.onKeyListener);
            }

            return dialog;
        }

        public ThemedDialog.Builder setMessage(int messageId) {
            this.params.message = this.params.context.getText(messageId);
            return this;
        }

        public ThemedDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = this.params.context.getText(textId);
            this.params.negativeButtonListener = listener;
            return this;
        }

        public ThemedDialog.Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public ThemedDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeButtonText = text;
            this.params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Any exception from showing is swallowed and the dialog is still returned, so the caller
         * may get a dialog that is not on screen.
         */
        public ThemedDialog show() {
            ThemedDialog dialog = this.create();

            try {
                dialog.show();
            } catch (Exception e) {
                // 显示失败时忽略
            }

            return dialog;
        }

        public ThemedDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.neutralButtonText = this.params.context.getText(textId);
            this.params.neutralButtonListener = listener;
            return this;
        }

        public ThemedDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.neutralButtonText = text;
            this.params.neutralButtonListener = listener;
            return this;
        }
    }
}
