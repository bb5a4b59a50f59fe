/*
 * Fixes the order of the fragment's view setup. onCreateView inflates the layout, binds views and
 * runs afterInflate. onViewCreated then runs initData, initListeners and startWork in turn, each
 * only while the halted flag is still false.
 */
package com.bytedance.frameworks.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * <p>TemplateFragment 是最为基本的模板类，实现了初始化流程的模板方法</p>
 */
public abstract class TemplateFragment extends BaseFragment {
    private boolean halted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset on every view creation, so a fragment whose view is recreated starts the chain
        // afresh.
        halted = false;

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; container only supplies layout params.
        View view = inflater.inflate(getLayoutId(), container, false);

        bindViews(view);
        afterInflate(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!halted) {
            initData();
            if (!halted) {
                initListeners(view, savedInstanceState);
                if (!halted) {
                    startWork(view);
                }
            }
        }
    }

    /**
     * 获取自定义的 contentViewId
     *
     * @return content view id.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindViews(View contentView);

    protected abstract void initData();

    protected abstract void initListeners(View contentView, Bundle savedInstanceState);

    protected abstract void startWork(View contentView);

    /**
     * 在布局加载并绑定视图之后、返回视图之前调用
     *
     * @param savedInstanceState
     */
    protected void afterInflate(Bundle savedInstanceState) {

    }

}
