/*
 * Maps a transition type code to a pair of animation resources and applies it to an activity, with
 * one method for opening and one for finishing. Code 0 and unknown codes give the default pair, 1
 * disables animation, 2 selects slide and 3 selects fade. TransitionActivity instances receive the
 * pair through superOverridePendingTransition, and other activities through the platform
 * overridePendingTransition.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.Activity;

import com.ss.android.common.R;
import com.ss.android.newmedia.activity.TransitionActivity;

public class ActivityTransitionHelper {

    /**
     * These are mutable statics, so any resource can be reassigned at runtime and every later call
     * picks up the new value.
     */
    public static int defaultEnterAnim = R.anim.default_enter;
    public static int defaultExitAnim = R.anim.default_exit;
    public static int defaultFinishEnterAnim = R.anim.default_finish_enter;
    public static int defaultFinishExitAnim = R.anim.default_finish_exit;
    public static int slideEnterAnim = R.anim.slide_enter;
    public static int slideExitAnim = R.anim.slide_exit;
    public static int slideFinishEnterAnim = R.anim.slide_finish_enter;
    public static int slideFinishExitAnim = R.anim.slide_finish_exit;
    public static int fadeEnterAnim = R.anim.fade_enter;
    public static int fadeExitAnim = R.anim.fade_exit;
    public static int fadeFinishEnterAnim = R.anim.fade_finish_enter;
    public static int fadeFinishExitAnim = R.anim.fade_finish_exit;
    /**
     * overridePendingTransition treats 0 as no animation.
     */
    public static int noAnim = 0;

    public static void overrideFinishTransition(Activity activity, int transitionType) {
        // A null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        int finishEnterAnim;
        int finishExitAnim;
        // For example, type 2 picks slideFinishEnterAnim and slideFinishExitAnim, while a type of
        // 7 falls to the default case just like 0.
        switch (transitionType) {
            case 0:
                finishEnterAnim = defaultFinishEnterAnim;
                finishExitAnim = defaultFinishExitAnim;
                break;

            case 1:
                finishEnterAnim = noAnim;
                finishExitAnim = noAnim;
                break;

            case 2:
                finishEnterAnim = slideFinishEnterAnim;
                finishExitAnim = slideFinishExitAnim;
                break;

            case 3:
                finishEnterAnim = fadeFinishEnterAnim;
                finishExitAnim = fadeFinishExitAnim;
                break;

            default:
                finishEnterAnim = defaultFinishEnterAnim;
                finishExitAnim = defaultFinishExitAnim;
        }

        // A TransitionActivity is routed through its own superOverridePendingTransition method
        // instead of overridePendingTransition.
        if (activity instanceof TransitionActivity) {
            TransitionActivity transitionActivity = (TransitionActivity) activity;
            transitionActivity.superOverridePendingTransition(finishEnterAnim, finishExitAnim);
        } else {
            activity.overridePendingTransition(finishEnterAnim, finishExitAnim);
        }
    }

    /**
     * Same mapping as overrideFinishTransition but for the opening pair: for example, type 3
     * applies fadeEnterAnim and fadeExitAnim.
     */
    public static void overrideEnterTransition(Activity activity, int transitionType) {
        if (activity == null) {
            return;
        }
        int openEnterAnim;
        int openExitAnim;
        switch (transitionType) {
            case 0:
                openEnterAnim = defaultEnterAnim;
                openExitAnim = defaultExitAnim;
                break;

            case 1:
                openEnterAnim = noAnim;
                openExitAnim = noAnim;
                break;

            case 2:
                openEnterAnim = slideEnterAnim;
                openExitAnim = slideExitAnim;
                break;

            case 3:
                openEnterAnim = fadeEnterAnim;
                openExitAnim = fadeExitAnim;
                break;

            default:
                openEnterAnim = defaultEnterAnim;
                openExitAnim = defaultExitAnim;
        }

        if (activity instanceof TransitionActivity) {
            TransitionActivity transitionActivity = (TransitionActivity) activity;
            transitionActivity.superOverridePendingTransition(openEnterAnim, openExitAnim);
        } else {
            activity.overridePendingTransition(openEnterAnim, openExitAnim);
        }
    }
}
