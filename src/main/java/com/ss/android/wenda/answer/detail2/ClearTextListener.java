/*
 * Click handler that clears the EditText passed at construction by setting its text to an empty
 * string.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {

    final NewAnswerDetailActivity activity;
    final EditText text;

    ClearTextListener(NewAnswerDetailActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        text.setText("");
    }
}
