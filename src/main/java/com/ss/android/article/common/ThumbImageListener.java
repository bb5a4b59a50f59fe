/*
 * Acts as the Drawee hierarchy for one preview page. Instead of drawing layers, it receives the
 * load results for that page's large image. On success it swaps the thumbnail and progress bar for
 * the full photo. On failure it hides the photo and shows a toast. In both cases it records the
 * outcome for the page's position in the activity's loadedStates and calls refreshPage, so the
 * save button is enabled only for pages whose image loaded.
 */
package com.ss.android.article.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.interfaces.SettableDraweeHierarchy;
import com.ss.android.article.base.ResourceIds;

class ThumbImageListener implements SettableDraweeHierarchy {

    final ThumbPreviewActivity.ThumbPagerAdapter adapter;

    final ThumbPreviewActivity.ThumbHolder holder;

    final int position;

    ThumbImageListener(final ThumbPreviewActivity.ThumbPagerAdapter adapter,
                       final ThumbPreviewActivity.ThumbHolder holder,
                       final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public Drawable getTopLevelDrawable() {
        // The placeholder drawable is returned as the top-level drawable, so the placeholder is
        // what the view holds as its top layer.
        return adapter.activity.getResources().getDrawable(ResourceIds.FeedThemeResources.placeholder);
    }

    @Override
    public void setControllerOverlay(final Drawable drawable) {

    }

    @Override
    public void setRetry(final Throwable throwable) {

    }

    @Override
    public void setImage(final Drawable drawable, final float progress, final boolean isFinished) {
        // A null drawable is treated as a failure. A progress below 1 goes to setProgress, which
        // does nothing, so the progress bar keeps spinning until the final image arrives.
        if (drawable == null) {
            setFailure((Throwable) null);
        } else if (progress < 1) {
            setProgress(progress, isFinished);
        } else {
            holder.photoView.setImageDrawable(drawable);
            holder.photoView.setVisibility(View.VISIBLE);

            holder.thumbView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

            // A true value lets refreshPage enable the save button, but only if this position is
            // the current page.
            adapter.activity.loadedStates.put(position, true);
            adapter.activity.refreshPage(position);
        }
    }

    @Override
    public void setProgress(final float progress, final boolean isFinished) {

    }

    @Override
    public void setFailure(final Throwable throwable) {
        holder.photoView.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        // A false value keeps the save button disabled for this position. The toast is shown even
        // when the failed page is not the one on screen.
        adapter.activity.loadedStates.put(position, false);
        adapter.activity.refreshPage(position);
        Toast.makeText(adapter.activity, ResourceIds.Text.imageLoadFailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reset() {
        // Clearing the drawable removes the previous image from the photo view.
        holder.photoView.setImageDrawable(null);
    }
}
