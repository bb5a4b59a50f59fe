/*
 * When the permission is granted, starts the location provider with the fragment's activity; a
 * denial is ignored and starts nothing. Only onGranted and onDenied are overridden here.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.common.app.permission.PermissionCallbackAdapter;
import com.ss.android.common.location.LocationProvider;

class FeedPermissionCallbackB extends PermissionCallbackAdapter {
    final ArticleRecentFragment fragment;

    FeedPermissionCallbackB(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        LocationProvider.start(fragment.getActivity());
    }

    @Override
    public void onDenied(String permission) {

    }
}
