/*
 * Toast-like Dialog that shows an optional icon and text without taking focus or touches, then
 * dismisses itself after a delay through a DismissRunnable posted to its Handler. Every public
 * show method funnels into the private show, which restarts the timer on each call. cancel
 * disables the instance for good.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.R;

@Deprecated
public class ToastDialog {

    /**
     * The pending dismiss is removed and the dialog hidden before canceled is set, because dismiss
     * itself returns early once canceled is true.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        handler.removeCallbacks(dismissRunnable);
        dismiss();
        canceled = true;
    }

    final Runnable dismissRunnable;
    boolean canceled;
    final Handler handler;
    View view;
    TextView textView;
    ImageView imageView;
    Dialog dialog;

    public ToastDialog(Context context) {
        canceled = false;
        // new Handler() binds to the constructing thread's Looper, so construction needs a thread
        // with a Looper, normally the main thread.
        handler = new Handler();
        dismissRunnable = new DismissRunnable(this);
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        dialog = new Dialog(context, R.style.toast_dialog_theme);

        try {
            view = layoutInflate.inflate(R.layout.toast_dialog, null);
            imageView = (ImageView) view.findViewById(R.id.toast_icon);
            textView = (TextView) view.findViewById(R.id.toast_text);
            dialog.setContentView(view);

            // These flags let input pass through to the window beneath the toast.
            dialog.getWindow().addFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().addFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().addFlags(LayoutParams.FLAG_NOT_TOUCHABLE);

            dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Throwable th) {
        }
    }

    private void show(View customView, int resId, int strResId, String msg, int durationMs, int gravity) {
        if (canceled) {
            return;
        }
        // A non-positive duration shows nothing. So does a call with no icon, no positive string
        // resource and an empty message, though the icon visibility has already been updated by
        // then.
        if (durationMs <= 0) {
            return;
        }
        boolean contentFound = false;
        if (resId > 0) {
            imageView.setImageResource(resId);
            contentFound = true;
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // A positive string resource wins over msg; msg is used only when strResId is 0 or less.
        if (strResId > 0) {
            contentFound = true;
            textView.setText(strResId);
        } else if (!StringUtils.isEmpty(msg)) {
            contentFound = true;
            textView.setText(msg);
        }
        if (!contentFound) {
            return;
        }
        // Removing the old timer first means a repeated show runs its full duration instead of
        // being cut short by the earlier dismiss.
        handler.removeCallbacks(dismissRunnable);
        dismiss();

        try {
            dialog.getWindow().setGravity(gravity);
            dialog.show();
            handler.postDelayed(dismissRunnable, durationMs);
        } catch (Exception ex) {}
    }

    /**
     * The durations are fixed at 1500 ms for the view variants, 2000 ms for showIconShort and
     * showText, and 3500 ms for showWithIcon. Only the last two methods take the caller's duration
     * and gravity.
     */
    public void showViewWithIcon(View customView, int iconResId, int textResId) {
        show(customView, iconResId, textResId, null, 1500, Gravity.CENTER);
    }

    public void showViewWithText(View customView, int iconResId, String msg) {
        show(customView, iconResId, 0, msg, 1500, Gravity.CENTER);
    }

    public void showIconShort(int resId, String msg) {
        show(null, resId, 0, msg, 2000, Gravity.CENTER);
    }

    public void showText(String msg) {
        show(null, 0, 0, msg, 2000, Gravity.CENTER);
    }

    public void showWithIcon(int resId, String msg) {
        show(null, resId, 0, msg, 3500, Gravity.CENTER);
    }

    public void showTextWithGravity(String msg, int duration, int gravity) {
        show(null, 0, 0, msg, duration, gravity);
    }

    public void showWithIconDuration(int resId, String msg, int duration,
            int gravity) {
        show(null, resId, 0, msg, duration, gravity);
    }

    public void dismiss() {
        if (canceled) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
