/*
 * A pull-to-refresh header that can hold one refresh ad and show it in its ad image view. bindAd
 * stores a valid ad with its tag and asks RefreshAdManager to load the image. openAd,
 * openAdWithFlags and openAdDetail then log show, show-done and show-full events for that stored
 * ad and tag; until an ad is bound, or after clearCurrentAd, they do nothing. While an ad is
 * bound, refreshing hides the usual header views and getContentSize leaves out the ad image's
 * height. The lowest bit of mFlags turns the ad path off in setHeight, bindAd, refreshing and
 * getContentSize.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.feed.presenter.RefreshAdManager;

public class AdLoadingLayout extends PullLoadingLayout {
    private Context context;
    /**
     * Set only by bindAd and cleared only by clearCurrentAd; each event method checks it for null
     * before logging.
     */
    private RefreshAdManager.AdItem currentAd;
    private String adTag;

    public AdLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        this.context = context;

        // mAdImage is replaced by the view with the ad_image id. The later null checks guard against
        // that lookup failing.
        mAdImage = (ImageView) findViewById(ResourceIds.id.ad_image);

        // INVISIBLE, unlike GONE, keeps the image's layout space, so its height still counts in
        // getContentSize.
        ToastUtils.setViewVisibility(mAdImage, View.INVISIBLE);
    }

    @Override
    public void setHeight(int type) {
        super.setHeight(type);
        // With the lowest flag bit set, the ad image is collapsed with GONE and takes no space at
        // all.
        if ((mFlags & 1) == 1) {
            ToastUtils.setViewVisibility(mAdImage, View.GONE);
        }

    }

    public void openAd(Context context) {
        if (currentAd != null) {
            RefreshAdManager.logShowEvent(context, currentAd, adTag);
        }
    }

    public void openAdWithFlags(Context context, int showFlag) {
        if (currentAd != null) {
            RefreshAdManager.logShowDoneEvent(context, currentAd, adTag, showFlag);
        }
    }

    /**
     * Only a valid AdItem is accepted. Any other item, a set bit 1 in mFlags, or a missing image view
     * leaves the current ad and tag unchanged.
     */
    public void bindAd(Object item, String tag) {
        if ((item instanceof RefreshAdManager.AdItem)
                && ((RefreshAdManager.AdItem) item).isValid()) {

            if ((mFlags & 1) == 1) {
                return;
            }
            if (mAdImage == null) {
                return;
            }
            currentAd = (RefreshAdManager.AdItem) item;
            adTag = tag;
            RefreshAdManager.getInstance(context).showImage(context, currentAd, mAdImage);
        }
    }

    public void openAdDetail(Context context) {
        if (currentAd != null) {
            RefreshAdManager.logShowFullEvent(context, currentAd, adTag);
        }
    }

    @Override
    public void refreshing() {
        super.refreshing();

        if ((mFlags & 1) != 1) {
            // Without a bound ad, the normal header icon, progress, texts and extra view stay
            // visible during refresh.
            if (mAdImage == null || currentAd == null) {
                return;
            }
            ToastUtils.setViewVisibility(mHeaderImage, View.GONE);
            ToastUtils.setViewVisibility(mHeaderProgress, View.GONE);
            ToastUtils.setViewVisibility(mHeaderText, View.GONE);
            ToastUtils.setViewVisibility(mSubHeaderText, View.GONE);
            ToastUtils.setViewVisibility(mExtraView, View.GONE);
        }
    }

    public int getAdHeight() {
        if (mAdImage != null) {
            return mAdImage.getHeight();
        }
        // -1 tells callers there is no ad image view, as distinct from a real height of 0.
        return -1;
    }

    @Override
    public int getContentSize() {
        if ((mFlags & 1) != 1) {
            if (mAdImage != null) {
                // Example: a content size of 300 with a 120 px ad image reports 180, so the pull
                // progress in the parent class is measured against the header part only.
                return super.getContentSize() - mAdImage.getHeight();
            }
        }
        return super.getContentSize();
    }

    public RefreshAdManager.AdItem getCurrentAd() {
        return currentAd;
    }

    /**
     * True only when an ad is bound and still reports itself valid; getCurrentAd can return an ad
     * for which this is false.
     */
    public boolean hasCurrentAd() {
        return currentAd != null ? currentAd.isValid() : false;
    }

    public void clearCurrentAd() {
        currentAd = null;
    }
}
