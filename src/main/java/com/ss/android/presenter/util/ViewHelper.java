/*
 * Fluent helper around a root view with a movable current view. findView looks IDs up under the
 * root and caches them; select makes the found view current, and the setters then act only on that
 * view, doing nothing when it is null or of the wrong widget type. Each setter returns the helper
 * so calls chain, e.g. select(id).setText(t).show().
 */
package com.ss.android.presenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.ImageLoader;

import java.util.WeakHashMap;

public class ViewHelper {

    private Activity activity;
    private View rootView;
    private View currentView;
    private final SparseArray<View> viewCache;

    private static WeakHashMap<Dialog, Void> dialogRefs = new WeakHashMap<Dialog, Void>();

    public ViewHelper() {
        this.viewCache = new SparseArray<View>();
    }

    public ViewHelper(View view) {
        this();
        this.rootView = view;
        this.currentView = view;
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * A cached hit skips the tree search; a miss stores null, which SparseArray reads back as
     * absent, so a missing ID is searched again on every call. The root view is searched first,
     * the activity only when there is no root.
     */
    public View findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            if (rootView != null) {
                view = rootView.findViewById(id);
            } else if (activity != null) {
                view = activity.findViewById(id);
            }
            viewCache.put(id, view);
        }
        return view;
    }

    public ViewHelper setOnClickListener(View.OnClickListener listener) {
        if (currentView != null) {
            currentView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Changes the target of every later setter until the next select or setCurrentView.
     */
    public ViewHelper setCurrentView(View currentView) {
        this.currentView = currentView;
        return this;
    }

    public ViewHelper setImage(Image image, int placeholderResId) {
        if (currentView instanceof AsyncImageView) {
            AsyncImageView aiv = (AsyncImageView) currentView;
            // For AsyncImageView a placeholder of 0 or less leaves the current placeholder as is;
            // for a plain ImageView it is passed straight to ImageLoader.
            if (placeholderResId > 0) {
                aiv.setPlaceHolderImage(placeholderResId);
            }
            aiv.setImage(image);
        } else if (currentView instanceof ImageView) {
            ImageLoader.loadImage((ImageView) currentView, image, placeholderResId, false, null);
        }
        return this;
    }

    public ViewHelper setText(CharSequence text) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(text);
        }
        return this;
    }

    public ViewHelper setImageUrl(String imageUrl, int placeholderResId) {
        if (currentView instanceof AsyncImageView) {
            AsyncImageView aiv = (AsyncImageView) currentView;
            // Unlike setImage, the placeholder is set whatever its value.
            aiv.setPlaceHolderImage(placeholderResId);
            aiv.setUrl(imageUrl);
        } else if (currentView instanceof ImageView) {
            ImageLoader.loadImage((ImageView) currentView, Uri.parse(imageUrl), placeholderResId, false, null);
        }
        return this;
    }

    public ViewHelper setSelected(boolean selected) {
        if (currentView != null) {
            currentView.setSelected(selected);
        }
        return this;
    }

    public ViewHelper hide() {
        return setVisibility(View.GONE);
    }

    public ViewHelper select(int viewId) {
        return setCurrentView(findView(viewId));
    }


    public ViewHelper show() {
        return setVisibility(View.VISIBLE);
    }

    public ViewHelper setTextRes(int stringId) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(stringId);
        }
        return this;
    }

    public Context getContext() {
        // Prefers the activity, then the root view's context; null when neither is set.
        return activity != null ? activity : (rootView != null ? rootView.getContext() : null);
    }

    public ViewHelper setTextColor(int color) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(color);
        }
        return this;
    }

    public ViewHelper setVisibility(int visibility) {
        // Visibility is only written when it differs from the current value.
        if (currentView != null && currentView.getVisibility() != visibility) {
            currentView.setVisibility(visibility);
        }
        return this;
    }

    public ViewHelper setBackgroundColor(int color) {
        if (currentView != null) {
            currentView.setBackgroundColor(color);
        }
        return this;
    }

    public static class Dimens {
        /**
         * Scales by display density and truncates: at density 2.0, 10.5dp gives 21px; at 1.5, 3dp
         * gives 4px.
         */
        public static int dpToPx(Context context, float dp) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
    }
}
