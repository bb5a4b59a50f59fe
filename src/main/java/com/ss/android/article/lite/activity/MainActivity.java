/*
 * Makes each newly created MainActivity finish any other live instance that is still reachable
 * through a static set of weak references. It then records itself as the only entry, and removes
 * that entry when destroyed.
 */
package com.ss.android.article.lite.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.article.base.feature.main.ArticleMainActivity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends ArticleMainActivity {
    /**
     * This set is static, so it is shared by every instance; weak references keep it from holding
     * finished activities in memory.
     */
    private static Set<WeakReference<MainActivity>> sActivities =
            new HashSet<>();
    private WeakReference<MainActivity> selfRef = new WeakReference<>(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Kill non-singleton
        try {
            // A reference whose activity was already collected returns null and is skipped, and
            // the current instance is never finished.
            for (WeakReference<MainActivity> maWeakRef : sActivities) {
                if (maWeakRef != null) {
                    Activity ma = maWeakRef.get();
                    if (ma != null && ma != this) {
                        ma.finish();
                    }
                }
            }
            // Clearing before adding leaves the set holding only this instance's reference.
            sActivities.clear();
            sActivities.add(selfRef);
        } catch (Throwable tr) {
            // Ignore
        }
        // Every Throwable above is caught, so the base onCreate still runs even if the cleanup
        // failed.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removal after super.onDestroy is also guarded, so a failure here cannot break
            // teardown.
            sActivities.remove(selfRef);
        } catch (Throwable tr) {
            // Ignore
        }
    }
}
