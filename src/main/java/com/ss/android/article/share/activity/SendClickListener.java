/*
 * Click listener that forwards every click to the owning share activity's doShare.
 */
package com.ss.android.article.share.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener
{
    final BaseShareActivity activity;

    SendClickListener( BaseShareActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doShare();
    }
}
