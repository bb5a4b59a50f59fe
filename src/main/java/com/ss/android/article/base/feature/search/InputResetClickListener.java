/*
 * Tap handler on the search box that writes its own text back and restores the caret read
 * beforehand. Text-change listeners such as SearchTextWatcher then fire again even though the text
 * is unchanged.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

final class InputResetClickListener implements android.view.View.OnClickListener{
    final SearchFragment fragment;

    InputResetClickListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        String text = fragment.searchInput.getText().toString();
        int pos = fragment.searchInput.getSelectionStart();
        fragment.searchInput.setText(text);
        fragment.searchInput.setSelection(pos);
    }
    
}
