/*
 * Permission callback that, once granted, opens a GET_CONTENT picker for images, with the result
 * sent under requestCode to the fragment if one was given, else to the activity. If external
 * storage is unmounted or the picker cannot start, a toast is shown; a denial does nothing.
 */
package com.bytedance.article.common.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.PermissionCallback;

final class GalleryPickTask extends PermissionCallback {
    final Fragment fragment;
    final Activity activity;
    final int requestCode;

    GalleryPickTask(Activity activity, Fragment fragment, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onGranted() {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtils.showToast(this.activity, R.drawable.toast_icon, R.string.no_external_storage);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");

            try {
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(intent, this.requestCode);
                } else {
                    this.activity.startActivityForResult(intent, this.requestCode);
                }

            } catch (Exception e) {
                ToastUtils.showToast(this.activity, R.drawable.toast_icon, R.string.open_gallery_failed);
            }
        }
    }

    @Override
    public void onDenied(String permission) {
    }
}
