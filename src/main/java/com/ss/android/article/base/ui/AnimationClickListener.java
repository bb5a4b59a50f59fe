/*
 * Wraps a click listener so clicks are dropped while the image view's animating flag is set;
 * otherwise it starts the view's hide animation and then passes the click on.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class AnimationClickListener implements View.OnClickListener {
    final AnimationImageView imageView;
    final View.OnClickListener listener;
    AnimationClickListener(AnimationImageView imageView, View.OnClickListener clickListener) {
        this.imageView = imageView;
        this.listener = clickListener;
    }

    @Override
    public void onClick(final View view) {
        if(!imageView.animating) {
            imageView.playHideAnimation();
            listener.onClick(view);
        }
    }
}
