/*
 * Click handler that empties the given EditText; UrlInputDialog attaches it to the clear button of
 * its address dialog.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    final EditText editText;
    final UrlInputDialog owner;

    ClearTextClickListener(UrlInputDialog owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        this.editText.setText("");
    }
}
