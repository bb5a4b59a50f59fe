/*
 * Animator listener that finishes SearchActivity only in onAnimationEnd, so the activity stays on
 * screen while the animation it is attached to runs; the start, repeat and cancel callbacks do
 * nothing.
 */
package com.ss.android.article.base.feature.search;

import android.animation.Animator;

final class ExitAnimatorListener implements android.animation.Animator.AnimatorListener{
    final SearchActivity activity;

    ExitAnimatorListener(SearchActivity activity1){
        activity = activity1;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
    
}
