package com.ss.android.wenda.answer.detail2;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.article.base.feature.detail2.DetailEventProvider;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

class HeaderClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    HeaderClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // The header event is tracked only when the context implements DetailEventProvider.
        if (fragment.getContext() instanceof DetailEventProvider) {
            AdEventTracker.trackEvent(fragment.getContext(), ((DetailEventProvider)fragment.getContext()).
                    getEventCategory(), "header_clicked");
        }

        JSONObject extraJson = fragment.buildExtraJson();
        String from = extraJson.optString("enter_from");
        // Entered from click_answer or click_answer_fold: the host activity is finished. Otherwise
        // the list schema opens, but only when detailModel has a non-empty title.
        if (!"click_answer".equals(from) && !"click_answer_fold".equals(from)) {
            if (fragment.detailModel != null && !StringUtils.isEmpty(fragment.detailModel.title)) {
                AdsAppBaseActivity.openUrl(fragment.getHostActivity(), fragment.buildListSchema(), null);
            }
            return;
        }

        fragment.getHostActivity().finish();
    }

}
