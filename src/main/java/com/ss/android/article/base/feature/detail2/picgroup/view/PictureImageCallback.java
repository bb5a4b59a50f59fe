/*
 * Drawee hierarchy that shows a picture in a picture holder: a final image is put into the
 * holder's image view, while failure and retry hide the image. The progress view is hidden once
 * loading ends in any of these ways; progress updates and partial frames change nothing.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ss.android.resource.R;

class PictureImageCallback
    implements com.facebook.drawee.interfaces.SettableDraweeHierarchy
{

    @Override
    public Drawable getTopLevelDrawable()
    {
        // Supplies a placeholder color resource loaded as a drawable.
        return holder.layout.getResources().getDrawable(R.color.picture_image_placeholder);
    }

    @Override
    public void setProgress(float progress, boolean immediate)
    {
    }

    @Override
    public void setControllerOverlay(Drawable drawable)
    {
    }

    @Override
    public void setImage(Drawable drawable, float percent, boolean lastFrame)
    {
        // A null drawable is treated the same as a load failure.
        if (drawable == null)
        {
            setFailure(((Throwable) (null)));
            return;
        }
        // A partial image (percent below 1, e.g. 0.4) goes to setProgress, which does nothing, so
        // only the complete image is displayed.
        if (percent < 1.0F)
        {
            setProgress(percent, lastFrame);
            return;
        } else
        {
            callback.image.setImageDrawable(drawable);
            callback.setImageVisible(true);
            callback.progress.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void setFailure(Throwable throwable)
    {
        // On failure the image is hidden and the spinner removed, leaving the holder's other views
        // to show the failed state.
        callback.setImageVisible(false);
        callback.progress.setVisibility(View.GONE);
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void setRetry(Throwable throwable)
    {
        callback.setImageVisible(false);
        callback.progress.setVisibility(View.GONE);
    }

    final PictureDetailLayout.PictureAdapter holder;
    final PictureDetailLayout.PictureHolder callback;

    PictureImageCallback(PictureDetailLayout.PictureAdapter adapter, PictureDetailLayout.PictureHolder pictureholder)
    {
        super();
        holder = adapter;
        callback = pictureholder;
    }
}
