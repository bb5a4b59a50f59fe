/*
 * Applies a finished network load of video PGC accounts to SubscribedVideoPgcManager. It replaces
 * the account list, stores the scheme and prompt both in memory and in preferences, marks loading
 * done and data loaded, then dispatches TYPE_PGC_DATA_CHANGED. NetLoadTask posts it to the
 * manager's handler, so these fields change on that handler's thread.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.SharedPreferences;

import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

import java.util.List;

class NotifyDataRunnable implements Runnable {


    final SubscribedVideoPgcManager owner;
    final List pgcs;
    final String scheme;
    final String prompt;

    NotifyDataRunnable(SubscribedVideoPgcManager owner,
                       List pgcs, String scheme, String prompt) {
        this.owner = owner;
        this.pgcs = pgcs;
        this.scheme = scheme;
        this.prompt = prompt;
    }

    @Override
    public void run() {
        owner.mPgcList.clear();
        owner.mPgcList.addAll(pgcs);
        owner.mScheme = this.scheme;
        owner.mPrompt = this.prompt;
        SharedPreferences.Editor editor = owner.mPrefs.edit();
        editor.putString("video_pgc_users_prompt", this.prompt);
        editor.putString("video_pgc_users_scheme", this.scheme);
        SpEditorUtils.apply(editor);
        owner.mLoading = false;
        owner.mLoaded = true;
        // Dispatched last, so listeners read the already updated list, strings and flags.
        StatTracker.dispatch(BaseAppData.TYPE_PGC_DATA_CHANGED);
    }
}
