/*
 * Text watcher that writes the remaining character count of a repost into its activity's counter
 * view.
 */
package com.ss.android.article.base.feature.pgc;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 120 characters a repost may have are left.
 */
class RepostTextWatcher implements TextWatcher {
    final PgcRepostActivity activity;

    RepostTextWatcher(PgcRepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed from the whole text after each edit: 100 characters show "20", and 125
        // characters show "-5".
        activity.countText.setText(String.valueOf(120 - s.length()));
    }
}
