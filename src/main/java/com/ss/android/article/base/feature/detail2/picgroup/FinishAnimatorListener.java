/*
 * Animator listener that closes the detail activity when the swipe-out animation ends, reaching
 * the fragment through the owning SwipeListener.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.animation.Animator;

class FinishAnimatorListener implements Animator.AnimatorListener {
    final SwipeListener outer;

    FinishAnimatorListener(SwipeListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The finish is skipped if the activity is already finishing, which avoids a second finish
        // call.
        if(outer.host.isActivityFinishing()) return;
        outer.host.getDetailActivity().finish();
        // Zero animation ids after finish suppress the default exit transition, since the swipe
        // already moved the page away.
        outer.host.getDetailActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
