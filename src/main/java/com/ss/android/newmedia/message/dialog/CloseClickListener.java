/*
 * Handles the close button of the floating push dialog: it hides the dialog with hide(true), then
 * logs news_alert_close tagged 2, the value used for float dialog events.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.view.View;

import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

final class CloseClickListener
    implements android.view.View.OnClickListener
{

    final FloatDialog dialog;
    final Context context;
    final PushMessage pushMessage;

    CloseClickListener(FloatDialog floatdialog, Context appContext, PushMessage pushmessage)
    {
        dialog = floatdialog;
        context = appContext;
        pushMessage = pushmessage;
    }

    public void onClick(View view)
    {
        // The dialog is hidden before logging, so it is already gone even if logging throws.
        dialog.hide(true);
        PushStatistics.logEvent(context, "news_alert_close", pushMessage.msgId, 2L, false);
    }
}
