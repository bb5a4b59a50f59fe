/*
 * Answers a WebView geolocation request from a dialog. The positive button grants the origin and
 * asks the WebView to retain the grant, and the negative button refuses. Both then dismiss the
 * dialog, while any other button leaves the request unanswered.
 */
package com.ss.android.newmedia.forward;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeolocationClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final GeolocationPermissions.Callback callback;
    final String origin;
    final JsBridge alertManager;

    GeolocationClickListener(JsBridge jsbridge, GeolocationPermissions.Callback permissionCallback, String requestOrigin)
    {
        super();
        alertManager = jsbridge;
        callback = permissionCallback;
        origin = requestOrigin;
    }

    /**
     * A denial is not retained, so the origin is
     * asked again next time.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (i == DialogInterface.BUTTON_NEGATIVE)
        {
            callback.invoke(origin, false, false);
            dialoginterface.dismiss();
            return;
        }
        if (i == DialogInterface.BUTTON_POSITIVE)
        {
            callback.invoke(origin, true, true);
            dialoginterface.dismiss();
            return;
        } else
        {
            return;
        }
    }
}
