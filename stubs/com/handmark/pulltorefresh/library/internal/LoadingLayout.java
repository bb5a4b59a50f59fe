// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): the header/footer shown while pulling.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.res.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    /** An extra image the subclasses may show above the labels (an ad). */
    protected ImageView mAdImage;
    protected View mHeaderImage;
    protected ProgressBar mHeaderProgress;
    protected TextView mHeaderText;
    protected TextView mSubHeaderText;
    /** A further view of the layout's XML (pull_to_refresh_extra), hidden with the labels when an ad shows. */
    protected View mExtraView;
    /** Style flags of a subclass; bit 1 turns its extra image off. */
    protected int mFlags;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private boolean mUseIntrinsicAnimation;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        int layoutResId = getLayoutResId(scrollDirection);
        if (layoutResId != 0) {
            LayoutInflater.from(context).inflate(layoutResId, this);
            mHeaderImage = findViewById(R.id.pull_to_refresh_image);
            mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
            mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
            mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
            mExtraView = findViewById(R.id.pull_to_refresh_extra);
        } else {
            // A plain image, spinner and label row is built whenever getLayoutResId gives 0, as it
            // does unless overridden. The library always inflates its own header layout for the
            // scroll direction.
            LinearLayout inner = new LinearLayout(context);
            inner.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            inner.setPadding(pad, pad, pad, pad);
            mHeaderImage = new ImageView(context);
            mHeaderProgress = new ProgressBar(context);
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText = new TextView(context);
            inner.addView(mHeaderImage);
            inner.addView(mHeaderProgress);
            inner.addView(mHeaderText);
            addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));
        }
        // The labels start empty and attrs is never read, so no text, background or drawable comes
        // from the styled attributes. The library takes its default pull, release and refreshing
        // labels from string resources by mode, and reads those attributes.
        mPullLabel = "";
        mRefreshingLabel = "";
        mReleaseLabel = "";
        Drawable drawable = null;
        int drawableResId = getDefaultDrawableResId();
        if (drawableResId != 0) {
            drawable = getResources().getDrawable(drawableResId);
        }
        setLoadingDrawable(drawable);
        reset();
    }

    /** The layout inflated into this header; 0 builds a plain image, spinner and label. */
    protected int getLayoutResId(PullToRefreshBase.Orientation scrollDirection) {
        return 0;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            requestLayout();
        }
    }

    public int getContentSize() {
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        int size = mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? content.getWidth() : content.getHeight();
        // The library returns the inner layout's width or height as it is, which is 0 before
        // layout. This stub instead measures the content when it has no size yet, capped at the
        // screen width.
        if (size <= 0) {
            content.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            size = mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? content.getMeasuredWidth() : content.getMeasuredHeight();
        }
        return size;
    }

    public final void hideAllViews() {
        setInvisible(mHeaderText);
        setInvisible(mHeaderProgress);
        setInvisible(mHeaderImage);
        setInvisible(mSubHeaderText);
    }

    public final void showInvisibleViews() {
        setVisibleIfInvisible(mHeaderText);
        setVisibleIfInvisible(mHeaderProgress);
        setVisibleIfInvisible(mHeaderImage);
        setVisibleIfInvisible(mSubHeaderText);
    }

    public final void onPull(float scaleOfLayout) {
        if (!mUseIntrinsicAnimation) {
            onPullImpl(scaleOfLayout);
        }
    }

    public final void pullToRefresh() {
        setLabel(mPullLabel);
        pullToRefreshImpl();
    }

    public void refreshing() {
        setLabel(mRefreshingLabel);
        if (mUseIntrinsicAnimation && mHeaderImage instanceof ImageView) {
            ((AnimationDrawable) ((ImageView) mHeaderImage).getDrawable()).start();
        } else {
            refreshingImpl();
        }
    }

    public final void releaseToRefresh() {
        setLabel(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public void reset() {
        setLabel(mPullLabel);
        if (mHeaderImage != null) {
            mHeaderImage.setVisibility(View.VISIBLE);
        }
        if (mUseIntrinsicAnimation && mHeaderImage instanceof ImageView) {
            ((AnimationDrawable) ((ImageView) mHeaderImage).getDrawable()).stop();
        } else {
            resetImpl();
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        if (mHeaderImage instanceof ImageView) {
            ((ImageView) mHeaderImage).setImageDrawable(imageDrawable);
        }
        mUseIntrinsicAnimation = imageDrawable instanceof AnimationDrawable;
        onLoadingDrawableSet(imageDrawable);
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        if (mHeaderProgress != null && drawable != null) {
            mHeaderProgress.setIndeterminateDrawable(drawable);
        }
    }

    @Override
    public void setTextColor(int color) {
        if (mHeaderText != null) {
            mHeaderText.setTextColor(color);
        }
        if (mSubHeaderText != null) {
            mSubHeaderText.setTextColor(color);
        }
    }

    @Override
    public void setTheme(boolean nightMode) {
    }

    private void setLabel(CharSequence label) {
        if (mHeaderText != null) {
            mHeaderText.setText(label);
        }
    }

    private static void setInvisible(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static void setVisibleIfInvisible(View view) {
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
