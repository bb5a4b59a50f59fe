/*
 * Shows a subclass-built root view as a popup through a WindowPopup attached to a parent view's
 * window, and turns key and touch events on that root view into dismissals. Subclasses supply the
 * popup and root view through two factory methods, both called once from the constructor. If the
 * parent has no window token yet, show stores its request in pendingShow, and WindowTokenListener
 * runs it after the next global layout. Every dismissal passes a result code (-1 plain, -2 back
 * key, -3 outside touch) through notifyDismiss before the popup is removed. Show, dismiss and
 * cancel events are sent to the handler as messages 67, 68 and 69, and handleMsg hands them to the
 * matching listener.
 */
package com.ss.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.collection.WeakHandler;
import java.lang.ref.WeakReference;

public abstract class BaseDialog implements DialogInterface, View.OnKeyListener, android.view.View.OnTouchListener, WeakHandler.IHandler {
    private boolean on; // 为true时不处理按键事件
    private boolean off; // 为true时下一次dismissWithResult不移除窗口
    private boolean touchOutsideDismiss; // 为true时点击窗口外部会关闭
    private final boolean noWindow; // 构造时没有传入可依附的View
    protected WindowPopup windowBase;
    protected ViewGroup rootView;
    private WeakReference<Context> contextRef;
    WeakReference<View> parentViewRef;
    IBinder windowToken;
    Runnable pendingShow;
    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;
    private OnKeyListener keyListener;
    private OnShowListener showListener;
    private boolean contentCreated;
    private WeakHandler handler;

    public BaseDialog() {
        this((View)null);
    }

    public BaseDialog(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /**
     * A null parent sets noWindow, so show never waits for a token and passes null to the popup. A
     * parent that is not yet attached keeps only a weak reference until its layout supplies a
     * token.
     */
    public BaseDialog(View parent) {
        handler = new WeakHandler(this);
        noWindow = parent == null;
        windowToken = noWindow ? null : parent.getWindowToken();
        // 还没有拿到window token时，等布局完成后再取
        if (windowToken == null && !noWindow) {
            parentViewRef = new WeakReference<>(parent);
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new WindowTokenListener(this));
        }

        if (parent != null) {
            contextRef = new WeakReference<>(parent.getContext());
        }

        // createWindowBase and createRootView run here, during construction and before subclass
        // field initializers, so they must not depend on subclass fields.
        setupWindow();
    }

    private void setupWindow() {
        windowBase = createWindowBase();

        if (windowBase == null) {
            throw new NullPointerException("getWindowBase() can't return null");
        }

        rootView = createRootView();

        if (rootView == null) {
            throw new NullPointerException("getRootView() can't return null");
        }

        // The root view must be focusable in touch mode to receive key events, so onKey can handle
        // the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);
        rootView.setOnTouchListener(this);
    }

    public abstract ViewGroup createRootView();

    public abstract WindowPopup createWindowBase();

    /**
     * Listeners and onDismissed are notified before the window is removed. When off is set,
     * removal is skipped once and the flag is reset, so the next call removes the window again.
     */
    public void dismissWithResult(int result) {
        notifyDismiss(result);
        if (!off) {
            windowBase.dismiss();
        } else {
            off = false;
        }

    }

    public boolean isBackBlocked() {
        return false;
    }

    protected void ensureCreated() {
        if (!contentCreated) {
            ensureCreated(null);
        }
    }

    /**
     * onCreateContent runs at most once per dialog, the first time the dialog is shown, whichever
     * path shows it.
     */
    protected void ensureCreated(Bundle savedInstanceState) {
        if (!contentCreated) {
            onCreateContent(savedInstanceState);
            contentCreated = true;
        }
    }

    protected void onCreateContent(Bundle savedInstanceState) {

    }

    public View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * While an attached parent still lacks a token, the request is stored instead of shown. A
     * later call replaces it, so show(10, 20) then show(30, 40) before layout shows only at (30,
     * 40).
     */
    public void show(int x, int y) {
        if (!noWindow && windowToken == null) {
            pendingShow = new ShowRunnable(this, x, y);
        } else {
            ensureCreated();
            windowBase.show(rootView, x, y, windowToken);
            notifyShow();
        }
    }

    public void showDefault() {
        show(0, 0);
    }

    @Override
    public void dismiss() {
        dismissInternal();
    }

    public boolean isWindowShowing() {
        return windowBase.isShowing();
    }

    @Override
    public void cancel() {
        // The cancel message is sent before dismissInternal sends the dismiss message.
        handler.sendEmptyMessage(68);
        dismissInternal();
    }

    public void onDismissed(int result) {
    }

    public void dismissInternal() {
        dismissWithResult(-1);
    }

    public void notifyDismiss(int result) {
        handler.sendEmptyMessage(67);
        onDismissed(result);
    }

    protected void notifyShow() {
        handler.sendEmptyMessage(69);
    }

    @Override
    public void handleMsg(Message msg) {
        switch(msg.what) {
            case 67:
                if (dismissListener != null) {
                    dismissListener.onDismiss(this);
                }
                break;
            case 68:
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                break;
            case 69:
                if (showListener != null)  {
                    showListener.onShow(this);
                }
        }
    }

    /**
     * 先交给keyListener处理，否则按下返回键时关闭窗口
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // When on is set, every key is left unhandled, including back.
        if (!on) {
            if (keyListener != null && keyListener.onKey(this, keyCode, event)) {
                handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A blocked back press is still reported as handled, so it does not reach other
                // handlers.
                if (!isBackBlocked()) {
                    dismissWithResult(-2);
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (touchOutsideDismiss) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Coordinates are relative to the root view, so x = -5 or y equal to its height counts
            // as outside. ACTION_OUTSIDE arrives only if the window's layout params ask for
            // outside touches.
            if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= rootView.getWidth() || y < 0 || y >= rootView.getHeight())) {
                dismissWithResult(-3);
                handled = true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismissWithResult(-3);
                handled = true;
            }
        }
        return handled;
    }
}
