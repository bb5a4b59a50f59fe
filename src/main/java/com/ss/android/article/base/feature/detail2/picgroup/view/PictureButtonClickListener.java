/*
 * Dispatches clicks from the picture page's action and retry buttons, routing each to the layout
 * callback or to an image retry by view id.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

import com.ss.android.resource.R;

class PictureButtonClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // Both branches require a non-null callback; with none set, clicks on either button do
        // nothing, and other ids are ignored.
        if (layout.callback != null)
        {
            int viewId = v.getId();
            if (viewId == R.id.picture_action_btn)
            {
                layout.callback.onActionButtonClick();
                return;
            }
            if (viewId == R.id.picture_retry_btn)
            {
                layout.retryImage(v);
                return;
            }
        }
    }

    final PictureDetailLayout layout;

    PictureButtonClickListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
