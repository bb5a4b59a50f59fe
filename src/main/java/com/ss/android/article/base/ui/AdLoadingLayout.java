package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.feed.presenter.RefreshAdManager;

/**
 * Pull loading layout that shows a bound refresh ad image and logs show events for it together
 * with the stored tag.
 */
public class AdLoadingLayout extends PullLoadingLayout {
    private Context context;
    private RefreshAdManager.AdItem currentAd;
    private String adTag;

    public AdLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        this.context = context;

        // c_3 is replaced by the view with the ad_image id. The later null checks guard against
        // that lookup failing.
        c_3 = (ImageView) findViewById(ResourceIds.id.ad_image);

        com.bytedance.common.utility.m.b(c_3, View.INVISIBLE);
    }

    @Override
    public void a(int type) {
        super.a(type);
        if ((l & 1) == 1) {
            com.bytedance.common.utility.m.b(c_3, View.GONE);
        }

    }

    /**
     * This and the other log methods do nothing while no ad is bound. They use the context passed
     * in, not the stored one.
     */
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
     * Only a valid AdItem is accepted. Any other item, a set bit 1 in l, or a missing image view
     * leaves the current ad and tag unchanged.
     */
    public void bindAd(Object item, String tag) {
        if ((item instanceof RefreshAdManager.AdItem)
                && ((RefreshAdManager.AdItem) item).isValid()) {

            if ((l & 1) == 1) {
                return;
            }
            if (c_3 == null) {
                return;
            }
            currentAd = (RefreshAdManager.AdItem) item;
            adTag = tag;
            RefreshAdManager.getInstance(context).showImage(context, currentAd, c_3);
        }
    }

    public void openAdDetail(Context context) {
        if (currentAd != null) {
            RefreshAdManager.logShowFullEvent(context, currentAd, adTag);
        }
    }

    @Override
    public void g() {
        super.g();

        if ((l & 1) != 1) {
            if (c_3 == null) {
                return;
            }
            com.bytedance.common.utility.m.b(d_3, View.GONE);
            com.bytedance.common.utility.m.b(f_3, View.GONE);
            com.bytedance.common.utility.m.b(g_3, View.GONE);
            com.bytedance.common.utility.m.b(h_3, View.GONE);
            com.bytedance.common.utility.m.b(i_2, View.GONE);
        }
    }

    /**
     * Returns -1 when there is no image view.
     */
    public int getAdHeight() {
        if (c_3 != null) {
            return c_3.getHeight();
        }
        return -1;
    }

    @Override
    public int getContentSize() {
        // With bit 1 of l clear, the ad image height is excluded from the reported content size.
        if ((l & 1) != 1) {
            if (c_3 != null) {
                return super.getContentSize() - c_3.getHeight();
            }
        }
        return super.getContentSize();
    }

    public RefreshAdManager.AdItem getCurrentAd() {
        return currentAd;
    }

    /**
     * A bound ad may later become invalid, so validity is checked again here.
     */
    public boolean hasCurrentAd() {
        return currentAd != null ? currentAd.isValid() : false;
    }

    /**
     * Only drops the reference. The image already shown is not touched.
     */
    public void clearCurrentAd() {
        currentAd = null;
    }
}
