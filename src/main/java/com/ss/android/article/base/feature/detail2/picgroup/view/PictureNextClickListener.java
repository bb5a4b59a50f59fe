/*
 * Jumps the picture pager to the adapter's last page, but only when the recommendation adapter
 * exists and has at least one item.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

class PictureNextClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        if (holder.recommendAdapter != null && holder.recommendAdapter.getCount() > 0)
            holder.layout.viewPager.setCurrentItem(holder.getCount() - 1);
    }

    final PictureDetailLayout.PictureAdapter holder;

    PictureNextClickListener(PictureDetailLayout.PictureAdapter adapter)
    {
        super();
        holder = adapter;
    }
}
