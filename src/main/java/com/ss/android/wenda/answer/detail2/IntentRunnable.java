/*
 * Runnable that defers a call to the activity's finishIfAdsIntent, with the Intent captured at
 * construction, until run is invoked.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.Intent;

class IntentRunnable implements Runnable {

    final NewAnswerDetailActivity activity;
    final Intent intent;

    IntentRunnable(NewAnswerDetailActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.finishIfAdsIntent(intent);
    }
}
