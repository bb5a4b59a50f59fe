// Stand-in for the Alipay SDK (com.alipay.sdk.app): hands an order to Alipay and waits for its result string. The stand-in keeps each order and answers unpaid (resultStatus 6001, cancelled) unless a test set another status; it sends nothing outward.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    private static final List<String> ORDERS = new ArrayList<String>();
    private static volatile String answerStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The status the next payments end with: "6001" (cancelled) unless a test sets "9000". */
    public static void setAnswerStatus(String status) {
        answerStatus = status;
    }

    /** The orders handed to the stand-in, oldest first. */
    public static List<String> getOrders() {
        synchronized (ORDERS) {
            return new ArrayList<String>(ORDERS);
        }
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (ORDERS) {
            ORDERS.add(orderInfo);
        }
        String status = answerStatus;
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
