package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.view.View;

import com.ss.android.ad.open.AdOpener;

class PictureAdClickListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // The callback carries the ad id and log extra so the opener can report the click under
        // the "embeded_ad" tag.
        AdOpener.ClickCallback callback = new AdOpener.ClickCallback(holder.layout.getContext(), "embeded_ad", "click", holder.layout.embedAd.adId, holder.layout.embedAd.logExtra);
        // Both the open URL and the web URL, with its title and orientation, are handed over
        // together.
        AdOpener.openUrl(holder.layout.getContext(), holder.layout.embedAd.openUrl, holder.layout.embedAd.webUrl, holder.layout.embedAd.webTitle, holder.layout.embedAd.webOrientation, true, callback);
    }

    final PictureDetailLayout.PictureAdapter holder;

    PictureAdClickListener(PictureDetailLayout.PictureAdapter adapter)
    {
        super();
        holder = adapter;
    }
}
