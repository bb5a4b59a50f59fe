package com.ss.android.common.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * 通过WindowManager直接添加/移除View来显示的浮层窗口。
 */
public abstract class WindowPopup {
    protected Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private boolean shown;  // 内容View是否已添加到windowManager中
    private long lastShowTime;
    private View view;  // 被添加到windowManager中的内容View

    /**
     * createLayoutParams runs inside this constructor, before subclass field initialisers, so it
     * must not depend on them. Returning null throws.
     */
    public WindowPopup(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        if (layoutParams == null) {
            throw new NullPointerException("initLayoutParams() can't return null");
        }
    }

    protected abstract WindowManager.LayoutParams createLayoutParams();

    /**
     * 显示window
     * @param contentView   要添加到窗口中的内容View
     * @param posX          window显示的x位置
     * @param posY          window显示的y位置
     * @param token         不为null时作为该window的token
     */
    public void show(View contentView, int posX, int posY, IBinder token) {
        // The short-circuit means the debounce is checked, and its time stamped, only when a show
        // could proceed. dismiss is not debounced, so a dismiss right after a show still removes
        // the window.
        if (shown || isDebounced()) {
            return;
        }

        this.view = contentView;

        if (windowManager != null && view != null) {
            try {
                // A null token keeps whatever token layoutParams already holds.
                if (token != null) {
                    layoutParams.token = token;
                }

                layoutParams.x = posX;
                layoutParams.y = posY;
                windowManager.addView(view, layoutParams);
                // shown is set only after addView succeeds, so a failed add leaves a later show
                // free to retry.
                shown = true;
            } catch (Exception e) {
                // 添加失败时忽略
            }
        }
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    boolean isShowing() {
        return shown;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }

        if (windowManager != null && view != null) {
            try {
                windowManager.removeViewImmediate(view);
                // Cleared only on successful removal. After a failure, dismiss can be tried again.
                shown = false;
            } catch (Exception e) {
                // 移除失败时忽略
            }
        }
    }

    /**
     * 距离上次记录的时间不足20毫秒时返回true，否则记录本次时间并返回false
     * @return 是否需要忽略本次调用
     */
    private boolean isDebounced() {
        boolean debounced = false;
        long curTimes = System.currentTimeMillis();

        // The time is recorded only for calls that pass. With calls at 0, 15 and 25 ms, the call
        // at 15 is dropped and the call at 25 passes, since 25 - 0 >= 20.
        if (curTimes - lastShowTime < 20) {
            debounced = true;
        } else {
            lastShowTime = curTimes;
        }

        return debounced;
    }
}
