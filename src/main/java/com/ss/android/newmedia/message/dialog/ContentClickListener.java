/*
 * Handles a tap on the body of the floating push dialog: it hides the dialog with hide(false),
 * logs news_alert_click tagged 2, then opens the target intent from the application context.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

final class ContentClickListener
    implements android.view.View.OnClickListener
{

    final FloatDialog dialog;
    final Context context;
    final PushMessage pushMessage;
    final Intent intent;

    ContentClickListener(FloatDialog floatdialog, Context appContext, PushMessage pushmessage, Intent targetIntent)
    {
        dialog = floatdialog;
        context = appContext;
        pushMessage = pushmessage;
        intent = targetIntent;
    }

    public void onClick(View view)
    {
        dialog.hide(false);
        PushStatistics.logEvent(context, "news_alert_click", pushMessage.msgId, 2L, false);
        // The click is logged before the activity starts, so it is recorded even when starting the
        // activity fails.
        context.startActivity(intent);
    }
}
