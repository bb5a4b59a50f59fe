/*
 * Base dialog for writing comments: the constructor builds an account platform panel for the owner
 * activity, and onCreate inflates the subclass layout, shows the platform list and caches the
 * account manager and its platforms. Background results arrive as Messages on a handler that holds
 * the dialog weakly and forwards them to dispatchMessage, which routes code 1009 to
 * showMessageError and code 1010 to showErrorToast. The active flag is cleared once the owner
 * activity is finishing, and from then on later messages and account refreshes are ignored.
 */
package com.ss.android.action.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ss.android.account.AccountManager2;
import com.ss.android.account.AccountPlatformPanel;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.R;
import com.ss.android.common.app.ForwardHost;

import java.lang.ref.WeakReference;

public abstract class CommentDialog extends Dialog implements AccountPlatformPanel.PanelListener {
    protected Context context;
    /**
     * Cleared in onStop once the owner activity is finishing; while it is false, dispatchMessage
     * returns before looking at any message.
     */
    public boolean active = true;
    public boolean shown;
    protected AccountManager2 accountSession;
    /**
     * Read in onCreate and null until then, so resetModelFlags and any subclass code that loops
     * over it need onCreate to have run.
     */
    protected SharePlatform[] modelItems;
    protected AccountPlatformPanel accountHelper;
    /**
     * Created during construction, so it binds to the Looper of the thread that builds the dialog.
     */
    protected Handler handler = new WeakHandler(this);

    public CommentDialog(Activity ownerActivity, int theme) {
        super(ownerActivity, theme);
        initAccount(ownerActivity);
    }

    /**
     * Holds the dialog through a WeakReference so pending messages don't keep it alive; messages
     * that arrive after it is collected are dropped.
     */
    static class WeakHandler extends Handler {
        WeakReference<CommentDialog> owner;

        public WeakHandler(CommentDialog owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentDialog o = owner.get();
            if (o != null) {
                o.dispatchMessage(msg);
            }
        }
    }


    protected abstract int getLayoutId();

    /**
     * Maps an error code to a message string and falls back to the generic one for unlisted codes;
     * code 105 also unbinds every cached platform before the toast.
     */
    protected void showErrorToast(int errorCode) {
        int errorStringReourceId = R.string.comment_error_default;
        switch (errorCode) {
            case 12:
                errorStringReourceId = R.string.comment_error_12;
                break;
            case 14:
                errorStringReourceId = R.string.comment_error_14;
                break;
            case 15:
                errorStringReourceId = R.string.comment_error_15;
                break;
            case 105:
                resetModelFlags();
                errorStringReourceId = R.string.comment_error_105;
                break;
            default:
                break;
        }
        Toast.makeText(getOwnerActivity(), errorStringReourceId, Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs from the constructor, so a subclass override executes before that subclass's own field
     * initializers; the activity is passed as host only when it implements ForwardHost.
     */
    protected void initAccount(Activity ownerActivity) {
        context = ownerActivity;
        LayoutInflater inflater = LayoutInflater.from(ownerActivity);
        ForwardHost host = (context instanceof ForwardHost) ? (ForwardHost) context : null;
        accountHelper = new AccountPlatformPanel(context, host, this, inflater);
        setOwnerActivity(ownerActivity);
    }

    /**
     * For code 1010 the error code travels in arg1.
     */
    void dispatchMessage(Message msg) {
        if (!active) return;
        switch (msg.what) {
            case 1009:
                showMessageError(msg);
                break;
            case 1010:
                showErrorToast(msg.arg1);
                onMessageHandled(msg);
                break;
            default:
                break;
        }
    }

    protected void onMessageHandled(Message msg) {}


    /**
     * Shows the send-success toast only when the message carries a result object.
     */
    protected void showMessageError(Message msg){
        if (msg.obj != null) {
            Toast.makeText(getOwnerActivity(), R.string.comment_send_success, Toast.LENGTH_SHORT).show();
        }
    }

    void resetModelFlags() {
        for (SharePlatform share : modelItems) share.isBound = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The hide flag is set before the platforms are loaded and drawn into the
        // comment_platforms container.
        accountHelper.setHideQzone(true);
        accountHelper.loadPlatforms();
        accountHelper.showPlatforms((ViewGroup) findViewById(R.id.comment_platforms));
        accountSession = accountHelper.getPlatformManager();
        modelItems = accountSession.getPlatforms(false);
        // Registers for account refresh callbacks, which subclasses use to resume work after
        // login.
        accountSession.addListener(this);
    }

    @Override
    public void onAccountRefresh(boolean success, int apiError) {
        if (!active) return;
    }

    /**
     * Always marks the dialog hidden; message handling is turned off only when the owning activity
     * is finishing.
     */
    @Override
    public void onStop() {
        shown = false;
        if (((Activity) context).isFinishing()) active = false;

    }
}
