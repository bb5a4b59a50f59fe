package com.ss.android.article.base.imageutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.res.R;

/**
 * Small helpers of the feed and detail views: counts as short text, the tablet check, view
 * alpha and the image tag of image views.
 */
public class FeedStrings {

    /**
     * Counts from ten thousand on are shown in units of ten thousand with one decimal: 12345
     * gives "1.2万", 20000 gives "2万".
     */
    /**
     * Shows the user's role label in view.
     */
    public static void setUserRole(TextView view, com.ss.android.article.common.model.UserRole role) {
        if (view != null && role != null) {
            view.setText(role.mRoleName);
        }
    }

    /**
     * The pool type of the image views bindImages adds.
     */
    private static final int IMAGE_VIEW_TYPE = 3;

    /**
     * Appends one sizePx square image per entry of images to container, spacingPx apart; views come
     * from pool when it holds some.
     */
    public static void bindImages(Context context, com.ss.android.image.loader.ImageLoader2 loader,
                                  java.util.List<com.ss.android.image.model.ImageInfo> images, int sizePx,
                                  ViewGroup container, com.ss.android.article.base.feature.feed.cell.ViewPool<View> pool,
                                  int spacingPx) {
        if (container == null || images == null) {
            return;
        }
        for (com.ss.android.image.model.ImageInfo image : images) {
            View view = pool != null ? pool.acquire(IMAGE_VIEW_TYPE) : null;
            ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(context);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(sizePx, sizePx);
            params.leftMargin = spacingPx;
            params.gravity = android.view.Gravity.CENTER_VERTICAL;
            imageView.setTag(R.id.bound_image, Boolean.TRUE);
            container.addView(imageView, params);
            if (loader != null) {
                loader.bindImage(imageView, image, false);
            }
        }
    }

    /**
     * Takes the images bindImages added out of container, back into pool (viewType: their pool
     * type).
     */
    public static void clearImages(ViewGroup container, int viewType, com.ss.android.image.loader.ImageLoader2 loader,
                                   com.ss.android.article.base.feature.feed.cell.ViewPool<View> pool) {
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof ImageView && Boolean.TRUE.equals(child.getTag(R.id.bound_image))) {
                container.removeViewAt(i);
                if (loader != null) {
                    loader.unbindImage((ImageView) child);
                }
                if (pool != null) {
                    pool.release(viewType, child);
                }
            }
        }
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        int tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The activity a view is shown in, or null.
     */
    public static Activity getActivity(View view) {
        Context context = view != null ? view.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * alpha from 0 (hidden) to 255 (opaque).
     */
    public static void applyAlpha(ViewGroup view, int alpha) {
        if (view != null) {
            view.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
        }
    }

    public static void applyBackgroundAlpha(ViewGroup view, int alpha) {
        Drawable background = view != null ? view.getBackground() : null;
        if (background != null) {
            background.mutate().setAlpha(Math.max(0, Math.min(255, alpha)));
        }
    }

    public static void limitLines(TextView textView, int maxLines) {
        if (textView != null) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Forgets the image an image view was bound to (see ImageHelper.bindImageInfo).
     */
    public static void release(ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(R.id.image_info_tag, null);
        }
    }
}
