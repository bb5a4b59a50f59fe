// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): sign-in and sharing through the QQ app. The stand-in hands each request to the QQ app as an activity intent and keeps each share it is given; it sends nothing outward. The QQ app's answer comes back as that activity's result, which handleResultData reads.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";

    private static final List<Bundle> SHARES = new ArrayList<Bundle>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The shares handed to the stand-in, oldest first. */
    public static List<Bundle> getSentShares() {
        synchronized (SHARES) {
            return new ArrayList<Bundle>(SHARES);
        }
    }

    public boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the QQ app to sign the user in; false when it is not there. */
    public boolean login(Activity activity, String scope, int requestCode) {
        if (!isQQInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** Hands a message to the QQ app, to a friend or to Qzone; false when it is not there. */
    public boolean share(Context from, Bundle message, boolean qzone, int requestCode) {
        if (!isQQInstalled()) {
            return false;
        }
        Bundle kept = new Bundle(message);
        kept.putString("app_id", appId);
        kept.putBoolean("qzone", qzone);
        synchronized (SHARES) {
            SHARES.add(kept);
        }
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(kept);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
        return true;
    }

    /**
     * Reads the QQ app's answer: no data is a cancel, an error_code other than 0 an error, else
     * its extras as a JSON object.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras == null) {
            listener.onCancel();
            return;
        }
        int error = extras.getInt("error_code", 0);
        if (error != 0) {
            listener.onError(new UiError(error, extras.getString("error_msg"), extras.getString("error_detail")));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                response.put(key, String.valueOf(extras.get(key)));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.toString(), null));
            return;
        }
        listener.onComplete(response);
    }
}
