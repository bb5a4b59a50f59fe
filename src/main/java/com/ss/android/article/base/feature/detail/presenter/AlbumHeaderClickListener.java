/*
 * Forwards each click on the album header's root view to its AlbumHeaderViewHolder's onAlbumClick,
 * passing the clicked view along.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;

class AlbumHeaderClickListener implements View.OnClickListener {
    
    final AlbumHeaderViewHolder holder;
    
    AlbumHeaderClickListener(AlbumHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onAlbumClick(v);
    }
    
}
