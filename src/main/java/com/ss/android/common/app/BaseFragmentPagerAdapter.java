/*
 * Pager adapter that shows one fragment per page and reuses fragments through the fragment manager
 * instead of holding them itself. instantiateItem and destroyItem add, attach or detach fragments
 * on a single transaction opened lazily, and finishUpdate commits that transaction and runs it at
 * once. setPrimaryItem moves menu visibility and the user-visible hint to the current page.
 * Fragments are found again by a tag built from the container id and the item id, which is why
 * saveState keeps nothing.
 */
package com.ss.android.common.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment分页适配器：每个位置的Fragment以tag查找复用，切换时attach/detach，
 * finishUpdate提交事务后立即执行挂起的事务。
 * */

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    protected FragmentTransaction currentTransaction;
    /**
     * Page last made primary; the only fragment this adapter sets menu visibility and the
     * user-visible hint to true on.
     */
    protected Fragment currentFragment;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.currentTransaction = null;
        this.currentFragment = null;
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if(this.currentTransaction != null) {
            try {
                // commitAllowingStateLoss lets the commit through even after the host saved its
                // state; the field is cleared before executing so the next update opens a new
                // transaction.
                this.currentTransaction.commitAllowingStateLoss();
                this.currentTransaction = null;
                this.fragmentManager.executePendingTransactions();    //立即执行挂起的事务
            } catch (IllegalStateException e) {
                // An IllegalStateException, such as a recursive call into
                // executePendingTransactions, is printed and dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        this.getItemId(position);
        String tag = this.makeFragmentTag(container.getId(), position);
        Fragment fragment = null;
        // A fragment already in the manager under this tag, for instance after the host is
        // recreated, is attached again instead of a new one being made through getItem.
        fragment = this.fragmentManager.findFragmentByTag(tag);

        if(fragment != null) {
            this.currentTransaction.attach(fragment);
        } else {
            fragment = this.getItem(position);
            this.currentTransaction.add(container.getId(), fragment, tag);
        }

        // A fragment that is not current gets setMenuVisibility(false) and setUserVisibleHint(false), the pair the current one
        // later gets with true.
        if(fragment != this.currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        // Detaching rather than removing keeps the fragment and its tag in the manager, so
        // instantiateItem can attach it again.
        this.currentTransaction.detach((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if(fragment != this.currentFragment) {
            if(this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }

            if(fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentFragment = fragment;
        }

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment that created it.
        return ((Fragment)object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public long getItemId(int position) {
        return (long)position;
    }

    protected String makeFragmentTag(int viewId, int index) {
        // E.g. container id 7 and position 3 with the default getItemId give android:switcher:7:3;
        // overriding getItemId or getItemIdString changes which stored fragment a position reuses.
        return "android:switcher:" + viewId + ":" + getItemIdString(index);
    }

    protected String getItemIdString(int index) {
        return String.valueOf(getItemId(index));
    }
}
