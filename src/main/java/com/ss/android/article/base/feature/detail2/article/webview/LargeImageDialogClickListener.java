/*
 * Sets image mode 1 and a stored click count of 50, above the presenter's dialog threshold of 49
 * or 1, so the large-image prompt never reappears.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import android.content.DialogInterface;

class LargeImageDialogClickListener implements DialogInterface.OnClickListener {

    private final ArticleDetailWebPresenter presenter;

    LargeImageDialogClickListener(ArticleDetailWebPresenter mWebPresenter) {
        presenter = mWebPresenter;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        presenter.appConfig.setLoadImageMode(1);
        presenter.appConfig.setClickShowLargeImageBtn(50);
    }
}
