package com.ss.android.common.app;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ah;
import android.support.v4.app.x;
import android.support.v4.view.ac;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment分页适配器：每个位置的Fragment以tag查找复用，切换时attach/detach，
 * finishUpdate提交事务后立即执行挂起的事务。
 * */

public abstract class BaseFragmentPagerAdapter extends ac {

    /**
     * Fragments are found again by tag, so getItem runs only when no fragment with that tag exists
     * yet.
     */
    protected final x fragmentManager;
    protected ah currentTransaction;
    protected Fragment currentFragment;

    public BaseFragmentPagerAdapter(x fm) {
        this.currentTransaction = null;
        this.currentFragment = null;
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Parcelable b() {
        return null;
    }

    @Override
    public void b(ViewGroup container) {
        // currentTransaction is cleared only if its call returns; an IllegalStateException is
        // printed and the transaction is kept.
        if(this.currentTransaction != null) {
            try {
                this.currentTransaction.b();
                this.currentTransaction = null;
                this.fragmentManager.b();    //立即执行挂起的事务
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // One transaction is opened lazily and shared by all calls until it is cleared above.
        if(this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.a();
        }

        this.getItemId(position);
        // Tags look like "android:switcher:<viewId>:<itemId>", for example
        // "android:switcher:2131230800:3". Overriding getItemId changes which fragment is reused.
        String tag = this.makeFragmentTag(container.getId(), position);
        Fragment fragment = null;
        fragment = this.fragmentManager.a(tag);

        if(fragment != null) {
            this.currentTransaction.e(fragment);
        } else {
            fragment = this.getItem(position);
            this.currentTransaction.a(container.getId(), fragment, tag);
        }

        // A fragment that is not current gets d_(false) and d(false), the pair the current one
        // later gets with true.
        if(fragment != this.currentFragment) {
            fragment.d_(false);
            fragment.d(false);
        }

        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        if(this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.a();
        }

        this.currentTransaction.d((Fragment)object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Switching moves the pair of calls: false to the old current fragment, true to the new
        // one. Passing the same fragment again does nothing.
        if(fragment != this.currentFragment) {
            if(this.currentFragment != null) {
                this.currentFragment.d_(false);
                this.currentFragment.d(false);
            }

            if(fragment != null) {
                fragment.d_(true);
                fragment.d(true);
            }

            this.currentFragment = fragment;
        }

    }


    @Override
    public boolean a(View view, Object object) {
        return ((Fragment)object).u() == view;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void a(ViewGroup container) {
    }

    public long getItemId(int position) {
        return (long)position;
    }

    protected String makeFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + getItemIdString(index);
    }

    protected String getItemIdString(int index) {
        return String.valueOf(getItemId(index));
    }
}
