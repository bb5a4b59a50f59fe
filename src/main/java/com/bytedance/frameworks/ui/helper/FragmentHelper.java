package com.bytedance.frameworks.ui.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Ties a fragment to the context it was attached with. */
public class FragmentHelper {

    private final Context mBaseContext;

    public FragmentHelper(Context context, Fragment fragment) {
        mBaseContext = context;
    }

    /** The context the fragment was attached with. */
    public Context getBaseContext() {
        return mBaseContext;
    }
}
