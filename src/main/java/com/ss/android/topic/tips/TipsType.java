/*
 * Lists the tip overlays. Each constant is bound to one layout resource, and TipsUtils uses the
 * constant's ordinal as the tip's view id.
 */
package com.ss.android.topic.tips;

import android.content.Context;

import com.ss.android.resource.layout.LayoutRes2;

public enum TipsType {
    LOADING(LayoutRes2.loadingTips),
    LOADING_FAILED(LayoutRes2.loadingFailedTips);

    protected int mLayoutRes;

    TipsType(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    /**
     * Builds a new TipsView from this layout with hideAnchor set to true.
     */
    protected TipsView createTips(Context context) {
        return new TipsView(context, mLayoutRes);
    }
}
