/*
 * Runnable that onActivityCreated posts 400 ms after start when no keyword was passed in; it opens
 * the soft keyboard for the search box.
 */
package com.ss.android.article.base.feature.search;

import com.ss.android.account.share.InputUtils;

final class KeyboardShowTask implements Runnable{
    final SearchFragment fragment;

    KeyboardShowTask(SearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputUtils.showSoftInput(fragment.context, fragment.searchInput);
    }
    
}
