package com.ss.android.common.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that tells callers whether its views are still valid and whether it is resumed.
 */
public class BaseFragment extends Fragment implements ForwardHost {
    protected boolean mStatusActive = false;
    protected boolean mStatusDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mStatusDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mStatusActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mStatusActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mStatusActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mStatusDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mStatusDestroyed = true;
    }

    @Override
    public boolean isViewValid() {
        return !this.mStatusDestroyed;
    }

    @Override
    public boolean isActive() {
        return this.mStatusActive;
    }
}
