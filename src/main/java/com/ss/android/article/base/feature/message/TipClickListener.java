/*
 * Click handler for the notify tip: it opens the target of the opener the fragment stored last and
 * logs the click.
 */
package com.ss.android.article.base.feature.message;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.OpenUrlUtils;

class TipClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    TipClickListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null && this.fragment.notifyTip != null) {
            // The openUrl with webUrl fallback is tried first, then the opener's own open. The tip
            // hides at once only if one of them succeeded, while the click event is logged either
            // way.
            if (OpenUrlUtils.openWithFallback(activity, this.fragment.notifyTip.openUrl, this.fragment.notifyTip.webUrl)) {
                this.fragment.notifyTipView.setVisibility(View.GONE);
            } else if (this.fragment.notifyTip.open(activity)) {
                this.fragment.notifyTipView.setVisibility(View.GONE);
            }
            AdEventTracker.onEvent(activity, "notify", "tips_click", this.fragment.notifyTip.adId, 0);
        }
    }
}
