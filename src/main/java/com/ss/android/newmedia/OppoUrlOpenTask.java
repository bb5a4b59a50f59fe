/*
 * Opens a URL as a new-task activity intent. Local-scheme URLs are rewritten first, and app-scheme
 * links are tagged with is_from_self. When Build.MANUFACTURER matches the vendor check, a
 * toast-styled overlay tip is added through WindowManager and the launch is handed to
 * OppoToastRemoveTask on the main handler, which also removes the overlay. Other devices start the
 * activity directly. Any exception ends the task silently.
 */
package com.ss.android.newmedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.push.window.oppo.OppoPushSettings;

class OppoUrlOpenTask implements Runnable {

    final BaseApplication app;
    final String url;

    OppoUrlOpenTask(BaseApplication app, String url) {
        this.app = app;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String realUrl = this.url;
            Uri uri = Uri.parse(realUrl);
            // The scheme is lowercased before every check, so SSLOCAL and sslocal take the same
            // branch.
            String scheme = uri.getScheme().toLowerCase();
            if (!TextUtils.isEmpty(scheme)) {
                // After replaceLocalScheme the URI is reparsed, but isAppScheme below still sees
                // the original lowercased scheme.
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    realUrl = AdsAppBaseActivity.replaceLocalScheme(realUrl);
                    uri = Uri.parse(realUrl);
                }
                Intent intent = new Intent();
                intent.setData(uri);
                // NEW_TASK is needed because the launch goes through app.getContext() rather than
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (AdsAppBaseActivity.isAppScheme(scheme)) {
                    intent.putExtra("is_from_self", true);
                }

                //oppo点击
                if (!TextUtils.isEmpty(Build.MANUFACTURER)
                        && Build.MANUFACTURER.toLowerCase().contains("oppo")) {
                    WindowManager systemService =
                            (WindowManager)app.getContext().getSystemService(Context.WINDOW_SERVICE);
                    final View inflate =
                            LayoutInflater.from(app.getContext()).
                                    inflate(AppConstants.layout.oppo_toast, null);
                    TextView textView = (TextView) inflate.findViewById(AppConstants.id.toast_text);
                    textView.setText(app.getContext().getString(AppConstants.string.oppo_open_tip));
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.windowAnimations = android.R.style.Animation_Toast;
                    // The window type comes from OppoPushSettings. The other fields mimic a system
                    // toast: wrapped size, translucent, toast animation, bottom-centered and
                    // lifted 60 dp, which is 180 px at density 3.
                    params.type = OppoPushSettings.getInstance(app.getContext()).getWindowType();
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    params.setTitle("Toast");
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                            app.getContext().getResources().getDisplayMetrics());
                    // If addView fails, the view is removed in case it was partly attached; the
                    // launch task is posted either way.
                    try {
                        systemService.addView(inflate, params);
                    } catch (Exception e) {
                        if (Logger.debug()) {
                            e.printStackTrace();
                        }
                        try {
                            systemService.removeViewImmediate(inflate);
                        } catch (Exception e0) {

                        }
                    }
                    app.mainHandler.post(new OppoToastRemoveTask(this, intent, systemService, inflate));
                } else {
                    app.getContext().startActivity(intent);
                }

            }
        } catch (Exception e) {

        }
    }
}
