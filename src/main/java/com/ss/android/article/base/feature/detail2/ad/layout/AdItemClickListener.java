/*
 * Click handler for the whole ad card. When a presenter exists, the tap counts as the presenter's
 * primary click. Otherwise the ad's open URL, web URL, title and orientation go to
 * AdOpener.openUrl with a ClickCallback tagged detail_call for call cards and detail_ad for all
 * other cards.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.feature.detail.model.CallAdCard;

class AdItemClickListener implements View.OnClickListener {
    final AdGroupPicLayout layout;
    final AdModel adModel;

    AdItemClickListener(AdGroupPicLayout layout, AdModel adModel) {
        this.layout = layout;
        this.adModel = adModel;
    }

    @Override
    public void onClick(View v) {
        String tag = "detail_ad";
        if (adModel instanceof CallAdCard) {
            tag = "detail_call";
        }
        if (layout.presenter != null) {
            layout.presenter.onPrimaryClick();
        } else {
            AdOpener.ClickCallback callback = new AdOpener.ClickCallback(this.layout.getContext(), tag, "click",
                    adModel.adId, adModel.logExtra, 1);
            AdOpener.openUrl(this.layout.getContext(), adModel.openUrl, adModel.webUrl, adModel.webTitle,
                    adModel.webOrientation, true, callback);
        }
    }
}
