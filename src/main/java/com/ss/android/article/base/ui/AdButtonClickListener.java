/*
 * Passes every click on any view it is attached to straight into the layout's handleClick method.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class AdButtonClickListener implements View.OnClickListener {

    final AdButtonLayout layout;

    AdButtonClickListener(AdButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.handleClick();
    }
}
