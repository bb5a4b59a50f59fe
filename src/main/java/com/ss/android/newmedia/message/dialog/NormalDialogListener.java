/*
 * Button handler for the normal push alert dialog, created by PushDialogHelper with the message
 * and the intent to open. Both buttons log with tag 1, the value used for normal dialog events,
 * and only the positive button opens the intent.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

final class NormalDialogListener
    implements PushDialogHelper.ButtonClickListener
{

    final Context context;
    final PushMessage pushMessage;
    final Intent intent;

    NormalDialogListener(Context appContext, PushMessage pushmessage, Intent targetIntent)
    {
        context = appContext;
        pushMessage = pushmessage;
        intent = targetIntent;
    }

    public void onNegativeClick(View view)
    {
        PushStatistics.logEvent(context, "news_alert_close", pushMessage.msgId, 1L, false);
    }

    public void onPositiveClick(View view)
    {
        // Logging comes before startActivity, so a click is recorded even when the launch fails.
        // Any exception is printed and swallowed.
        try
        {
            PushStatistics.logEvent(context, "news_alert_click", pushMessage.msgId, 1L, false);
            context.startActivity(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }
}
