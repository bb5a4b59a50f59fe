/*
 * Click listener that forwards any click to the owning PgcListActivity's openSearch, whichever
 * view was clicked.
 */
package com.ss.android.article.base.feature.pgc;

import android.view.View;

class PgcListClickListener implements View.OnClickListener
{

    final PgcListActivity activity;

    PgcListClickListener(PgcListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openSearch();
    }

}
