/*
 * Runnable posted on the alert manager's handler; each time it fires it runs one alert check.
 */
package com.ss.android.newmedia.forward;

class AlertCheckTask
    implements Runnable
{

    final AlertManager alertManager;

    AlertCheckTask(AlertManager alertmanager)
    {
        super();
        alertManager = alertmanager;
    }

    public void run()
    {
        alertManager.checkAlert();
    }
}
