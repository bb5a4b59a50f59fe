/*
 * Dialog callback that undoes the forced-visible suggestion dropdown set by onClearHistory. When
 * the clear-history dialog is dismissed it turns that flag off again; show and cancel events are
 * ignored.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

final class DropdownDismissListener implements DialogCallback{
    final SearchFragment fragment;

    DropdownDismissListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.searchInput != null) {
            fragment.searchInput.setDropDownAlwaysVisiable(false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
    
}
