/*
 * Callback that FloatDialog uses to report on the floating push dialog, turning its dismissals
 * into statistics for that message. PushDialogHelper attaches it when it builds the float dialog.
 * It holds the application context for logging, the message shown and the activity the dialog
 * appeared over; onShown does nothing.
 */
package com.ss.android.newmedia.message.dialog;

import android.app.Activity;
import android.content.Context;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

final class AutoDismissListener
    implements FloatDialog.DialogCallback
{

    final Context context;
    final PushMessage pushMessage;
    final Activity activity;

    AutoDismissListener(Context appContext, PushMessage pushmessage, Activity currentActivity)
    {
        context = appContext;
        pushMessage = pushmessage;
        activity = currentActivity;
    }

    public void onDismissed(boolean triggeredByManual, boolean reShow)
    {
        // With the first flag set, it logs an auto-dismiss tagged 2, marks the message dismissed
        // and sends the dismiss notice. Otherwise only the second flag logs a pan-dismiss, and
        // with neither flag nothing happens.
        if(triggeredByManual)
        {
            PushStatistics.logEvent(context, "news_alert_auto_dismiss", pushMessage.msgId, 2L, false);
            pushMessage.dismissed = true;
            PushStatistics.sendDismissNotice(activity, BaseAppData.getInstance2(), pushMessage);
        } else
        if(reShow)
        {
            PushStatistics.logEvent(context, "news_alert_pan_dismiss", pushMessage.msgId, 2L, false);
            return;
        }
    }

    public void onShown()
    {
    }
}
