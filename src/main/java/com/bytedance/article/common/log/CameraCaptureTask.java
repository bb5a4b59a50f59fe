/*
 * Permission callback that, once granted, starts the system camera so it saves a full-size photo
 * at saveDir/fileName. External storage must be mounted; otherwise, or when no camera activity can
 * start, a toast is shown instead.
 */
package com.bytedance.article.common.log;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.PermissionCallback;

import java.io.File;

final class CameraCaptureTask extends PermissionCallback {
    final String fileName;
    final Activity activity;
    final Fragment fragment;
    final int requestCode;
    final String saveDir;

    CameraCaptureTask(Activity activity, String saveDir, String fileName, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onGranted() {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtils.showToast(this.activity, R.drawable.toast_icon, R.string.no_external_storage);
        } else {
            Intent intent;
            intent = new Intent();
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(this.saveDir);
            // The camera app writes into this folder, so it is created when missing.
            if (!file.exists()) {
                file.mkdirs();
            }

            // The output extra tells the camera to save the full image to this file rather than
            // return a small bitmap.
            intent.putExtra("output", Uri.fromFile(new File(file, this.fileName)));

            try {
                // Starting from the fragment sends the result to its onActivityResult; the
                // activity is used only when no fragment was given.
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(intent, this.requestCode);
                } else {
                    this.activity.startActivityForResult(intent, this.requestCode);
                    return;
                }
            } catch (Exception e) {
                ToastUtils.showToast(this.activity, R.drawable.toast_icon, R.string.open_camera_failed);
            }
        }
    }

    /**
     * A refusal does nothing, so the caller gets no result at all.
     */
    @Override
    public void onDenied(String permission) {
    }
}
