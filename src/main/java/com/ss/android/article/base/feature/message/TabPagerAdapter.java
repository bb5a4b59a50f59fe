/*
 * Pager adapter that serves the activity's prebuilt fragments array, so the page count and order
 * follow that array: reply, digg, notify.
 */
package com.ss.android.article.base.feature.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ss.android.common.app.BaseFragmentPagerAdapter;

class TabPagerAdapter extends BaseFragmentPagerAdapter {
    final MessageTabActvity activity;

    TabPagerAdapter(MessageTabActvity actvity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = actvity;
    }

    @Override
    public int getCount() {
        return this.activity.fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance every time; init fills the array before setting the adapter.
        return this.activity.fragments[position];
    }
}
