/*
 * Drives a status panel inside a given root view. The constructor looks up its child views. Each
 * show method sets a numeric state, toggles which children are visible, refreshes the header,
 * footer and extra views, and records whether the panel counts as showing. Subclasses supply what
 * the action button does, and getState tells callers which mode was set last.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.android.common.R;

public abstract class AdStatusView {
    public final View footerView;
    public Button actionButton;
    public View extraView;
    public final View headerView;
    protected boolean showing;
    /**
     * hide sets 1, showErrorMessage and showNotice set 2, showContent sets 3, showMessage sets 5
     * and showEmptyState sets 6; it stays 0 until one of them runs.
     */
    protected int state = 0;
    protected View rootView;
    protected View contentView;
    protected TextView linkText;
    protected View retryView;
    protected TextView messageText;
    private boolean initialized;

    public AdStatusView(View view) {
        rootView = view;
        // The action button and link text are dereferenced right away, and messageText, retryView
        // and contentView in the show methods, so the layout must contain them; only the extra,
        // footer and header views may be missing.
        retryView = rootView.findViewById(R.id.status_retry_view);
        messageText = (TextView) rootView.findViewById(R.id.status_message_text);
        actionButton = (Button) rootView.findViewById(R.id.status_action_button);
        actionButton.setOnClickListener(new StatusActionClickListener(this));
        contentView = rootView.findViewById(R.id.status_content_view);
        linkText = (TextView) rootView.findViewById(R.id.status_link_text);
        linkText.setOnClickListener(new DismissClickListener(this));
        extraView = rootView.findViewById(R.id.status_extra_view);
        footerView = rootView.findViewById(R.id.status_footer_view);
        headerView = rootView.findViewById(R.id.status_header_view);
        initialized = true;
    }

    protected abstract void onActionClick();

    public void showErrorMessage(int resId) {
        // This is the same layout as showNotice except that the action button stays visible; the
        // loading, retry and network-error wrappers all come through here.
        state = 2;
        messageText.setText(resId);
        rootView.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        updateOverlays();
        showing = true;
    }

    public void showMessage(String msg) {
        state = 5;
        rootView.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        messageText.setText(msg);
        updateOverlays();
        showing = false;
    }

    public void showEmptyState() {
        // The state guard makes a repeated call do no view work; hide and showContent are guarded
        // the same way.
        if(state != 6) {
            state = 6;
            rootView.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            messageText.setText(R.string.status_empty_message);
            updateOverlays();
            showing = false;
        }
    }

    public void showNotice(int resId) {
        state = 2;
        messageText.setText(resId);
        rootView.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        updateOverlays();
        showing = true;
    }

    public void setLinkText(int resId) {
        linkText.setText(resId);
    }

    public void hide() {
        // Only the root is hidden; child visibilities are kept until the next show call sets them.
        if (state != 1) {
            state = 1;
            rootView.setVisibility(View.GONE);
            showing = false;
        }
    }

    public void showMessageResource(int resId) {
        showMessage(rootView.getContext().getString(resId));
    }

    /**
     * The optional views are null-checked because the layout may omit them.
     */
    protected void updateOverlays() {
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageIfReady(int resId) {
        if (initialized) {
            messageText.setText(resId);
        }
    }

    public void showNetworkError() {
        showErrorMessage(R.string.status_network_error);
    }

    public void showLoading() {
        showErrorMessage(R.string.status_loading);
    }

    public void showRetry() {
        showErrorMessage(R.string.status_retry);
    }


    public void showContent() {
        if (state != 3) {
            state = 3;
            rootView.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.VISIBLE);
            // Only the link text, content and overlays are set here, so retryView and actionButton
            // keep whatever visibility the previous mode gave them.
            contentView.setVisibility(View.GONE);
            updateOverlays();
            showing = false;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void hideAll() {
        // The root, state and showing are left unchanged, so a guarded show method with the same
        // state, such as showContent while state is 3, will not restore these children afterwards.
        linkText.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    public int getState() {
        return state;
    }
}
