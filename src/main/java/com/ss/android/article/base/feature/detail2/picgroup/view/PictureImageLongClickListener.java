/*
 * Long-press handler for one picture page: looks up the picture at a fixed position and offers a
 * tip dialog for its image URL. The long press is consumed even when no picture or image is found.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.RelatedArticle;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.image.Image;

class PictureImageLongClickListener
    implements View.OnLongClickListener
{

    @Override
    public boolean onLongClick(View v)
    {
        // The position is captured at construction, so the listener belongs to a single page.
        RelatedArticle info = holder.getPictureInfo(position);
        if (info != null && info.image != null)
        {
            Image image = ImageLoadHelper.toImage(info.image);
            // Conversion can yield null, in which case no dialog is shown.
            if (image != null)
                holder.layout.showTipDialog(image.url);
        }
        return true;
    }

    final PictureDetailLayout.PictureAdapter holder;
    final int position;

    PictureImageLongClickListener(PictureDetailLayout.PictureAdapter adapter, int i)
    {
        super();
        holder = adapter;
        position = i;
    }
}
