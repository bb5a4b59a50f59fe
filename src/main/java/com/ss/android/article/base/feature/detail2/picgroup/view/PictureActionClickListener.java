/*
 * Toggles the picture detail layout's bottom area on every click, whatever view was clicked, by
 * delegating to the owning layout.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

class PictureActionClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        layout.toggleBottomLayout();
    }

    final PictureDetailLayout layout;

    PictureActionClickListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
