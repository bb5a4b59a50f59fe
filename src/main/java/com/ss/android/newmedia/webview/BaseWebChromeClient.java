package com.ss.android.newmedia.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The app's web chrome client base: a page's file input opens the system picker from the host
 * activity or fragment, and the host hands the picker's result back through onActivityResult.
 */
public class BaseWebChromeClient extends WebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 2048;

    private final Activity activity;
    private final Fragment fragment;
    private ValueCallback<Uri[]> fileCallback;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public BaseWebChromeClient(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        try {
            Intent intent = params.createIntent();
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } else if (activity != null && !activity.isFinishing()) {
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            } else {
                fileCallback = null;
                return false;
            }
        } catch (ActivityNotFoundException e) {
            fileCallback = null;
            return false;
        }
        return true;
    }

    /** Hands the picked files (none when cancelled) to the page that asked. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
