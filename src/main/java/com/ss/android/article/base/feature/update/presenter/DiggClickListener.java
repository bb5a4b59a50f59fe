/*
 * Marks the bound update as digged, then passes a new UpdateComment to applyDiggState together
 * with the previous digg flag and the unchanged count. As a result, the animation plays only when
 * the update was not digged before.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.update.model.UpdateComment;

class DiggClickListener implements View.OnClickListener {

    final UpdateViewHolder owner;

    DiggClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.item == null) {
            return;
        }
        if (view.getId() == R.id.digg_layout)
            owner.logClick("top_digg_click");
        UpdateComment diggData = new UpdateComment(0);
        diggData.setItemId(this.owner.item.id);
        boolean previous = this.owner.item.userDigg;
        this.owner.item.userDigg = true;
        this.owner.applyDiggState(diggData, previous, this.owner.item.diggCount);
    }
}
