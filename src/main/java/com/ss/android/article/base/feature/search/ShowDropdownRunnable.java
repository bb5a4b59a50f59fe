/*
 * Posted 400 ms after onResume; when the fragment is active and the input is empty, it opens the
 * input's dropdown, focuses the input and raises the soft keyboard.
 */
package com.ss.android.article.base.feature.search;

import com.ss.android.account.share.InputUtils;

class ShowDropdownRunnable implements Runnable {
    final WebSearchFragment host;

    ShowDropdownRunnable(WebSearchFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.isActive() && host.searchInput != null && host.searchInput.getText() != null && host.searchInput.getText().length() == 0) {
            host.searchInput.showDropDown();
            host.searchInput.setFocusable(true);
            host.searchInput.setFocusableInTouchMode(true);
            host.searchInput.requestFocus();
            InputUtils.showSoftInput(host.context, host.searchInput);
        }
    }
}
