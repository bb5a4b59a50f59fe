/*
 * Forwards each click on the view it is attached to into RepostActivity2.sendRepost.
 */
package com.ss.android.article.base.feature.share;

import android.view.View;

class RepostClickListener implements View.OnClickListener {

    final RepostActivity2 owner;

    RepostClickListener(RepostActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.sendRepost();
    }
}
