/*
 * Long-press handler that opens the layout's image dialog for the ImageInfo given at construction,
 * always consuming the press so no click follows.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

import com.ss.android.image.model.ImageInfo;

class PictureInfoLongClickListener
    implements View.OnLongClickListener
{

    @Override
    public boolean onLongClick(View v)
    {
        holder.layout.showImageDialog(imageInfo);
        return true;
    }

    final PictureDetailLayout.PictureAdapter holder;
    final ImageInfo imageInfo;

    PictureInfoLongClickListener(PictureDetailLayout.PictureAdapter adapter, ImageInfo imageinfo)
    {
        super();
        holder = adapter;
        imageInfo = imageinfo;
    }
}
