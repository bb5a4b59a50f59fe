package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.newmedia.message.PushStatistics;

final class ActionDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final Context context;
    final Intent intent;
    final int msgId;

    ActionDialogListener(Context context1, Intent intent1, int i)
    {
        context = context1;
        intent = intent1;
        msgId = i;
    }

    /**
     * Every button dismisses first. BUTTON_NEGATIVE logs a close with -1L, the old alert
     * marker. BUTTON_POSITIVE starts the intent and logs no click. Other values only dismiss.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        switch(i)
        {
        case DialogInterface.BUTTON_NEGATIVE:
            PushStatistics.logEvent(context, "news_alert_close", msgId, -1L, false);
            break;
        case DialogInterface.BUTTON_POSITIVE:
            try
            {
                context.startActivity(intent);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
}
