/*
 * Text watcher on the search box. After every edit it logs the new text under "suggestion" when
 * debug logging is on, then calls updateButtons so back and search follow whether the trimmed text
 * is empty.
 */
package com.ss.android.article.base.feature.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.bytedance.common.utility.Logger;

final class SearchTextWatcher implements TextWatcher{
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (Logger.debug()) {
            Logger.d("suggestion",
                    (new StringBuilder("afterTextChanged Editable = "))
                            .append(s == null ? "null" : s.toString()).toString());
        }
        fragment.updateButtons();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
}
