/*
 * Handles taps on suggestion rows. It finds the SimpleQuestion at the row's tagged position,
 * passes its mSchema through replaceLocalScheme, then hands the result, with the adapter's
 * context, to AppUtil.isSchemeSupported.
 */
package com.ss.android.wenda.search;

import android.content.Context;
import android.view.View;

import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.wenda.model.SimpleQuestion;
import com.ss.android.wendaui.res.IdRes;

class SchemaClickListener implements View.OnClickListener {
    final SearchSuggestionAdapter adapter;

    SchemaClickListener(SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {

        // getView stores the row position under tag_position on every bind; a missing or
        // non-Integer tag makes the tap do nothing.
        Object tag = view.getTag(IdRes.tag_position);
        if (tag instanceof Integer) {
            int position = ((Integer) tag).intValue();
            SimpleQuestion currentQuestion = adapter.suggestions.get(position);
            String schema = AdsAppBaseActivity.replaceLocalScheme(currentQuestion.mSchema);
            Context context = adapter.context;
            AppUtil.isSchemeSupported(context, schema);
        }
    }
}
