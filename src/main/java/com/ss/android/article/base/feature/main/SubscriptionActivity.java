/*
 * Activity that hosts SubscribeFragment in subscription_content, with a back button and a swipe
 * overlay for leaving the screen.
 */
package com.ss.android.article.base.feature.main;

import android.os.Bundle;
import android.view.View;

import com.ss.android.article.base.feature.subscribe.activity.SubscribeFragment;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.res.R;

/**
 * The user's subscriptions on a screen of their own, left by the back button or a swipe back.
 */
public class SubscriptionActivity extends TransitionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_activity);
        SwipeOverlayFrameLayout swipeOverlay = (SwipeOverlayFrameLayout) findViewById(R.id.swipe_overlay);
        swipeOverlay.setOnSwipeListener(new SwipeBackFinisher(this));
        findViewById(R.id.subscription_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button behaves like the system back key.
                onBackPressed();
            }
        });
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.subscription_content, new SubscribeFragment())
                    .commit();
        }
    }
}
