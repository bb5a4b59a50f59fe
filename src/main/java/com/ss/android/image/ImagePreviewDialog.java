/*
 * A full-screen dialog shows a bitmap passed in right away, then swaps in the image at a url once
 * the image loader has it. setImage must run before startLoad, and setImageLoader must run before
 * it too, or startLoad does nothing. While the image is not yet cached, a horizontal progress bar
 * shows download progress. onProgress moves that bar, and onImageLoaded hides it when the current
 * key arrives. dismiss cancels the view's pending request.
 */
package com.ss.android.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.image.model.ImageInfo;

import java.util.Collection;

/**
 * A full-screen picture: the bitmap given (a thumbnail) at once, then the image at its url when
 * the loader has it, with the download's progress while it is not cached and the title below.
 * With closeOnTap a tap on the picture closes it.
 */
public class ImagePreviewDialog extends Dialog implements ImageLoader.LoadCallback, ProgressCallback<String> {

    /**
     * Only used to decide whether the progress bar appears; when it is null, the bar always shows.
     */
    private final ImageCache cache;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private ImageInfo info;
    private Bitmap thumbnail;

    public ImagePreviewDialog(Context context, ImageCache cache, boolean closeOnTap) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.cache = cache;
        FrameLayout root = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (closeOnTap) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(root);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImage(String url, String title, Bitmap bitmap) {
        // The constructor sets mKey to the md5 of url, so the cache lookup and the key checks in
        // the callbacks depend on this url.
        info = new ImageInfo(url, null);
        thumbnail = bitmap;
        titleView.setText(title);
        // A null or empty title hides the label instead of leaving an empty padded strip.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    /** Loads the picture set last; the progress shows until a download of it ends. */
    public void startLoad() {
        if (imageLoader == null || info == null) {
            return;
        }
        progressBar.setIndeterminate(true);
        // The bar starts indeterminate and stays hidden when the image is already cached, since no
        // download will report progress.
        progressBar.setVisibility(cache != null && cache.isCached(info.mKey) ? View.GONE : View.VISIBLE);
        imageLoader.bindImage(imageView, info, true);
        // If binding left the view with no drawable, the thumbnail is put back so the screen is
        // not blank while loading.
        if (imageView.getDrawable() == null && thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        }
    }

    @Override
    public void onImageLoaded(String key, ImageInfo loaded, Collection<ImageView> views, Bitmap bitmap) {
        // Results for another key leave the bar untouched; only the image set last hides it.
        if (info != null && info.mKey.equals(key)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(String key, final long done, final long total) {
        // Posted to the main looper so the bar is changed on the UI thread, whatever thread
        // reports progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An unknown total (0 or less) keeps the bar indeterminate. Otherwise, done=512
                // and total=2048 gives 512*100/2048 = 25; the long math avoids overflow before the
                // cast.
                progressBar.setIndeterminate(total <= 0);
                if (total > 0) {
                    progressBar.setProgress((int) (done * 100 / total));
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancelling before the dialog closes keeps a late result from being bound to a dismissed
        // view.
        if (imageLoader != null) {
            imageLoader.cancelRequest(imageView);
        }
        super.dismiss();
    }
}
