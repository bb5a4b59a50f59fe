package com.ss.android.newmedia.activity.browser;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.ss.android.newmedia.adbrowser.BrowserFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app browser's page (BrowserFactory) with what the page may set on the browser around it:
 * the menu's buttons, the back button's look, the status bar's text colour and whether back walks
 * the page's history.
 */
public class BaseBrowserFragment extends BrowserFactory {
    protected final List<BrowserActivity.OperationButton> operationButtons = new ArrayList<>();
    protected boolean historyDisabled;

    /**
     * The buttons the page asks the browser's menu to offer.
     */
    public void setOperationButtons(List<BrowserActivity.OperationButton> buttons) {
        operationButtons.clear();
        if (buttons != null) {
            operationButtons.addAll(buttons);
        }
    }

    public List<BrowserActivity.OperationButton> getOperationButtons() {
        return operationButtons;
    }

    public void setHistoryDisabled(boolean disabled) {
        historyDisabled = disabled;
    }

    /**
     * Goes one page back in the page's history; false when there is none (or the page turned it
     * off).
     */
    public boolean goBack() {
        if (!historyDisabled && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setBackButtonIcon(String icon) {
        if (getActivity() instanceof BrowserActivity) {
            ((BrowserActivity) getActivity()).setBackButtonIcon(icon);
        }
    }

    public void setBackButtonColor(String color) {
        if (getActivity() instanceof BrowserActivity) {
            ((BrowserActivity) getActivity()).setBackButtonColor(color);
        }
    }

    public void setBackButtonPosition(String position) {
        if (getActivity() instanceof BrowserActivity) {
            ((BrowserActivity) getActivity()).setBackButtonPosition(position);
        }
    }

    public void setStatusBarBlackText(boolean black) {
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
