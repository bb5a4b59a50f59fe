/*
 * Handles taps on the whole DetailAdLargePicLayout. When the owner has a presenter, which only
 * bindAdModel creates, the tap goes to the presenter's primary click. Otherwise the ad's open URL
 * or web URL is opened with a callback that logs the click.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.feature.detail.model.CallAdCard;

class AdClickListener implements View.OnClickListener {
    final DetailAdLargePicLayout owner;
    final AdModel data;

    AdClickListener(DetailAdLargePicLayout owner, AdModel data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // Call cards log under detail_call, and every other model logs under detail_ad.
        String tag = data instanceof CallAdCard ? "detail_call" : "detail_ad";
        if (owner.adHandler != null) {
            owner.adHandler.onPrimaryClick();
        } else {
            AdOpener.ClickCallback callback = new AdOpener.ClickCallback(owner.getContext(), tag, "click", data.adId, data.logExtra);
            AdOpener.openUrl(owner.getContext(), data.openUrl, data.webUrl, data.webTitle, data.webOrientation, true, callback);
        }
    }
}
