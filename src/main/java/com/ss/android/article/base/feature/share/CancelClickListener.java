/*
 * Dialog button listener that asks the owning ShareHelper to request detail comments, whatever
 * button index it receives.
 */
package com.ss.android.article.base.feature.share;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ShareHelper owner;

    CancelClickListener(ShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.requestDetailComments();
    }
}
