package com.bytedance.frameworks.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import icepick.Icepick;

import im.quar.autolayout.utils.AutoLayoutHelper;

/**
 * <p><strong>继承自 {@link android.support.v7.app.AppCompatActivity} 的基类</strong></p>
 * <p>在 {@link BaseActivity} 中，我们做了以下工作</p>
 * <ul>
 *     <li>集成了{@link android.support.v7.app.AppCompatActivity}的功能</li>
 *     <li>集成了{@link Icepick}, 提供了便利的状态保持与恢复</li>
 *     <li>集成了{@link AutoLayoutHelper}, 你无需修改任何代码，即可使用基于宽度适配的AutoLayout</li>
 *     <li>提供了 {@link #postToDecorView(Runnable)}  用于 window 的 runOnUiThread</li>
 * </ul>
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * 相当于 runOnUiThread, 但区别在于，此方法总是将 runnable post 到 decor view 所在的主线程
     * @param runnable the runnable you want to call on ui thread
     *
     * @see #runOnUiThread(Runnable)
     */
    protected void postToDecorView(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs later. runOnUiThread runs it
        // at once when already on the UI thread.
        getWindow().getDecorView().post(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are restored after super.onCreate. In TemplateActivity this happens after
        // initViews and prepare.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A null result means AutoLayoutHelper does not handle this tag, so normal inflation takes
        // over.
        View view = AutoLayoutHelper.createAutoLayoutView(name, context, attrs);
        return view != null ? view : super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Added after super so the Icepick entries go into the same bundle the framework keeps.
        Icepick.saveInstanceState(this, outState);
    }

}
