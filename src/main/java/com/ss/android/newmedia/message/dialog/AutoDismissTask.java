/*
 * Timer run on FloatDialog's handler: a showing dialog slides out, reported as manual without
 * reShow; mid-drag it only sets pendingDismiss, and the scroll listener reposts it after the
 * gesture.
 */
package com.ss.android.newmedia.message.dialog;

class AutoDismissTask implements Runnable {
    final FloatDialog dialog;

    AutoDismissTask(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }

    @Override
    public void run(){
        try
        {
            if(!dialog.dragging)
            {
                if(dialog.showing)
                    dialog.animateOut(true, false);
            } else
            {
                dialog.pendingDismiss = true;
            }
            return;
        }
        catch(Exception exception) { return; }
    }
}
