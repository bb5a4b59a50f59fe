/*
 * SearchActivity that, when it finishes as the task root, starts the app's launch intent with
 * quick_launch set to false. Leaving search then reopens the app instead of ending the task.
 */
package com.ss.android.article.base.feature.search;

import android.content.Intent;

import com.ss.android.common.util.IntentUtils;

public class SearchActivityAlias extends SearchActivity {

    @Override
    public void finish() {
        if (isTaskRoot()) {
            Intent intent = IntentUtils.getLaunchIntent(this, this.getPackageName());
            super.finish();
            intent.putExtra("quick_launch", false);
            startActivity(intent);
        } else {
            super.finish();
        }
    }
}
