package com.bytedance.frameworks.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p><strong>Activity 模板类</strong></p>
 * <p>该类将 Activity 中通用的加载流程抽象出来，实现了模板方法，并且提供相应扩展方法</p>
 *
 */

public abstract class TemplateActivity extends BaseActivity {
    /**
     * Set only by halt(). Once true, the steps of onCreate that have not run yet are skipped.
     */
    private boolean halted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared at the start of every onCreate, so only a halt() during this pass counts.
        halted = false;
        // Calls super because the setContentView overloads in this class always throw.
        super.setContentView(getContentViewLayoutId());
        initViews();
        prepare(savedInstanceState);
        // Runs after initViews and prepare. State restored in BaseActivity.onCreate is therefore
        // not yet in place when those two run.
        super.onCreate(savedInstanceState);
        // Checked again before each step. A halt() in initData stops initEvents and startWork, and
        // a halt() in initViews or prepare stops all three.
        if (!halted) {
            initData();
            if (!halted) {
                initEvents();
                if (!halted) {
                    startWork();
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
    protected abstract int getContentViewLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initEvents();

    protected abstract void startWork();

    protected void prepare(Bundle savedInstanceState) {

    }

    protected void halt() {
        halted = true;
    }

    /*********************** super method override *****************************/

    /**
     * @deprecated You should init content view by {@link #getContentViewLayoutId()}
     * @param layoutResID use getContentViewLayoutId to get it.
     */
    @Override
    @Deprecated
    public void setContentView(int layoutResID) {
        // Throwing forces the content view to come only from getContentViewLayoutId in onCreate.
        throw new RuntimeException("You should init content view by getContentViewLayoutId()");
    }

    /**
     * @deprecated You should init content view by {@link #getContentViewLayoutId()}
     */
    @Override
    @Deprecated
    public void setContentView(View view) {
        throw new RuntimeException("You should init content view by getContentViewLayoutId()");
    }

    /**
     * @deprecated You should init content view by {@link #getContentViewLayoutId()}
     */
    @Override
    @Deprecated
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("You should init content view by getContentViewLayoutId()");
    }
}
