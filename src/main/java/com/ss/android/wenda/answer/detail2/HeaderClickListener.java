package com.ss.android.wenda.answer.detail2;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail2.DetailHeader;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

class HeaderClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    HeaderClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // The header event is tracked only when the context implements DetailHeader.
        if (fragment.getContext() instanceof DetailHeader) {
            AdEventTracker.trackEvent(fragment.getContext(), ((DetailHeader)fragment.getContext()).
                    getEventTag(), "header_clicked");
        }

        JSONObject extraJson = fragment.buildExtraJson();
        String from = extraJson.optString("enter_from");
        // Entered from click_answer or click_answer_fold: the host activity is finished. Otherwise
        // the list schema opens, but only when detailModel has a non-empty displayTitle.
        if (!"click_answer".equals(from) && !"click_answer_fold".equals(from)) {
            if (fragment.detailModel != null && !StringUtils.isEmpty(fragment.detailModel.displayTitle)) {
                AdsAppActivity.open(fragment.getHostActivity(), fragment.buildListSchema(), null);
            }
            return;
        }

        fragment.getHostActivity().finish();
    }

}
