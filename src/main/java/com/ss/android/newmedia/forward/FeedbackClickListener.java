/*
 * Confirm-button handler for the feedback prompt that opens FeedbackActivity with the manager's
 * feedback app key under key_appkey; the button index is not checked because showFeedbackDialog
 * attaches it only to the confirm button.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.newmedia.feedback.FeedbackActivity;

class FeedbackClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertManager alertManager;
    final Context context;

    FeedbackClickListener(AlertManager alertmanager, Context ctx)
    {
        super();
        alertManager = alertmanager;
        context = ctx;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_appkey", alertManager.appKey);
        context.startActivity(intent);
    }
}
