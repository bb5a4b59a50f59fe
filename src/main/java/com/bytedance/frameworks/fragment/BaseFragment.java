package com.bytedance.frameworks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bytedance.frameworks.ui.helper.FragmentHelper;

import icepick.Icepick;

/**
 * <p><strong>继承自Fragment的基类</strong></p>
 * <p>继承自{@link android.support.v4.app.Fragment} 主要目的</p>
 * <ul>
 *     <li>在 attach 时创建与宿主 context 绑定的 {@link FragmentHelper}</li>
 *     <li>集成 ${@link Icepick}, 提供便利的状态保持与恢复 </li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {
    private FragmentHelper helper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper is rebuilt only when missing or bound to a different context object (an
        // identity comparison). Reattaching with the same context keeps it.
        if (helper == null || helper.getBaseContext() != context) {
            helper = new FragmentHelper(context, this);
        }
    }

    public boolean isActivityFinishing() {
        // A null from getActivity() also counts as finishing, so callers get true rather than a
        // NullPointerException.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after super, on the same bundle that onSaveInstanceState writes into.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }
}
