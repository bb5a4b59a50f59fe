/*
 * Click listener whose onClick does nothing; the BrowserFactory it receives is stored but ignored
 * by onClick.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final BrowserFactory browserFactory;
    
    EmptyClickListener(BrowserFactory bf) {
        this.browserFactory = bf;
    }
    
    @Override
    public void onClick(View v) {
        
    }
}
