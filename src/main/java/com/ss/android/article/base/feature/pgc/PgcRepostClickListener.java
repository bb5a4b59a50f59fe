/*
 * Click listener that calls submitRepost on the owning PgcRepostActivity for any click, whichever
 * view was clicked.
 */
package com.ss.android.article.base.feature.pgc;

import android.view.View;

class PgcRepostClickListener implements View.OnClickListener
{

    final PgcRepostActivity activity;

    PgcRepostClickListener(PgcRepostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.submitRepost();
    }

}
