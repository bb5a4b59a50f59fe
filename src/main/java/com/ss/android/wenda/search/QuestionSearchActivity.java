/*
 * Shows the question search screen by placing a SearchFragment in the layout's fragment container.
 */
package com.ss.android.wenda.search;

import android.os.Bundle;

import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.res.R;

/**
 * Hosts SearchFragment, the question search (extra "api_param" goes on to its requests).
 */
public class QuestionSearchActivity extends TransitionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_search_activity);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // old fragment and a second one would be stacked on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SearchFragment()).commitAllowingStateLoss();
        }
    }
}
