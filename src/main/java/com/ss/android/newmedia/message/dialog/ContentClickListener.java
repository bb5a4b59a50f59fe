package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

/**
 * Content tap of the float dialog.
 */
final class ContentClickListener
    implements android.view.View.OnClickListener
{

    final FloatDialog dialog;
    final Context context;
    final PushMessage pushMessage;
    final Intent intent;

    ContentClickListener(FloatDialog floatdialog, Context context1, PushMessage pushmessage, Intent intent1)
    {
        dialog = floatdialog;
        context = context1;
        pushMessage = pushmessage;
        intent = intent1;
    }

    /**
     * Hides the dialog and logs before starting. A failed start is not caught here. The context is
     * the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void onClick(View view)
    {
        dialog.hide(false);
        PushStatistics.logEvent(context, "news_alert_click", pushMessage.msgId, 2L, false);
        context.startActivity(intent);
    }
}
