/*
 * Passes a share tap to the holder's share method, which reads the current item and feed flags.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final UpdateViewHolder owner;

    ShareClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.share();
    }
}
