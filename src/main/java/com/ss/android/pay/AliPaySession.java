/*
 * Alipay flavour of PaySession. startPay runs AliPayRunnable off the main thread, and the result
 * comes back through AliPayHandler on the main looper to PaySession.onResult. dispatchResult then
 * maps the Alipay resultStatus to an error code for the callback. The handler and weak activity
 * reference that the runnable reads are set by setActivity, which the constructor calls.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

class AliPaySession extends PaySession {

    Handler handler;

    WeakReference<Activity> activityRef;

    AliPaySession(Activity activity, PayOrder payOrder, PayCallback callback) {
        super(payOrder, callback);
        setActivity(activity);
    }

    void setActivity(Activity activity) {
        handler = new AliPayHandler(this, Looper.getMainLooper());
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected void startPay() {
        AliPayRunnable runnable = new AliPayRunnable(this);
        runnable.start();
    }

    @Override
    protected void dispatchResult(String result, PayCallback callback) {
        String resultStatus = parseResultStatus(result);
        // The default -2 covers every status other than 9000 (mapped to 0) and 6001 (mapped to
        // -1), including the empty status produced when parsing fails.
        int errCode = -2;
        if (!TextUtils.isEmpty(resultStatus)) {
            if ("9000".equals(resultStatus)) {
                errCode = 0;
            } else if ("6001".equals(resultStatus)) {
                errCode = -1;
            }
        }
        callback.onPayResult(errCode, resultStatus);
    }

    private String parseResultStatus(String result) {
        String resultStatus = "";
        try {
            resultStatus = extractField(result, "resultStatus={", "}");
        } catch (Throwable ignored) {
        }
        return resultStatus;
    }

    /**
     * Returns the text between the first occurrence of field and the next lastChar. For example,
     * "resultStatus={9000};memo={}" starts at 14, ends at 18 and gives "9000". When the search
     * fails, as for the empty string sent on error, substring throws and the original text is
     * returned unchanged.
     */
    private String extractField(String originText, String field, String lastChar) {
        String extractedField = originText;
        int index = originText.indexOf(field);
        int length = field.length();
        try {
            int fromIndex = index + length;
            if (lastChar != null) {
                int indexOfLastChar = originText.indexOf(lastChar, fromIndex);
                extractedField = originText.substring(fromIndex, indexOfLastChar);
            } else {
                extractedField = originText.substring(fromIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return extractedField;
    }
}
