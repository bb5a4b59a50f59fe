/*
 * Bottom-anchored dialog that collects comment or reply text for an update, enforces a
 * 400-character limit, and sends it on a CommentActionThread. Show and dismiss events come through
 * CommentDialogListener into handleShow and handleDismiss, which restore and save per-update
 * drafts in two static slots chosen by draftMode. Submitting while logged out opens login and
 * keeps the account listener registered, so that onAccountRefresh resubmits. Results return as
 * messages to DialogHandler: code 1005 goes to success handling, 1006 to failure, and every path
 * restores cancelability and hides the progress view.
 */
package com.ss.android.article.base.feature.update.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.v2.AccountService;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.feature.update.presenter.CommentActionThread;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.ui.ImeFrameLayout;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.adbrowser.DialogCallback;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;

public class CommentDialog extends Dialog implements AccountListener, ImeFrameLayout.OnImeEventListener {
    /**
     * The comment being edited; submitComment overwrites its content, and for forwards its
     * forwardText, just before each send.
     */
    private UpdateComment comment;
    private DismissCallback dismissCallback;
    private ImeFrameLayout imeFrameLayout;
    private ViewGroup inputContainer;
    private EditText editText;
    private TextView submitView;
    private View dividerView;
    private View progressView;
    private TextView countView;
    private InputMethodManager inputMethodManager;
    private CommentSentListener sentListener;
    private Context context;
    private Resources resources;
    private boolean nightMode;
    /**
     * Cleared by onStop only when the owning activity is finishing; after that, result messages
     * just reset progress and cancelability.
     */
    private boolean isActive = true;
    protected AccountManager2 accountManager;
    /**
     * Set by showComment for replies and consumed by the next handleShow, which resets it, so a
     * later plain show() puts the cursor at the end.
     */
    private boolean cursorAtStart = false;

    // 1 = comment draft, 2 = reply draft, 0 = no draft to keep
    private int draftMode = 0;
    /**
     * The slots are static, so a draft outlives this dialog instance; each slot holds one draft,
     * and saving a draft for another update replaces the earlier one.
     */
    private static String pendingCommentDraft = null;
    private static String pendingReplyDraft = null;
    // Set while login opened by onSubmitClick is pending, so a dismiss keeps the account listener.
    private boolean loginPending = false;
    // Forward text of forwardComment as it was before the first send of that comment.
    private UpdateComment forwardComment;
    private String forwardTextBeforeSend;

    public interface DismissCallback {
        void onDismiss();
    }

    public interface CommentSentListener {
        void onCommentSent(UpdateComment comment);
    }

    /**
     * Passed to CommentActionThread, which delivers send results here as messages.
     */
    protected Handler handler = new DialogHandler(this);

    private DialogCallback dialogCallback = new CommentDialogListener(this);
    private AppData appData = AppData.getInstance3();

    /**
     * The activity is also made the owner, which initInputMethod relies on. If the activity
     * implements CommentSentListener it becomes the default sent listener, which setSentListener
     * can replace. The account listener is registered from this point on.
     */
    public CommentDialog(Activity context) {
        super(context);
        this.context = context;
        accountManager = AccountManager2.getInstance();
        // This listener is removed after a send starts in submitComment, or on dismiss.
        accountManager.addAccountListener(this);
        resources = this.context.getResources();
        setOwnerActivity(context);
        if (context instanceof CommentSentListener) {
            sentListener = (CommentSentListener) context;
        }
        DialogCallbackWeakRef weakRef = new DialogCallbackWeakRef(dialogCallback);
        setOnShowListener(weakRef);
        setOnDismissListener(weakRef);
    }

    /**
     * Called on every dismiss. While a login started by onSubmitClick is pending, the account
     * listener stays so onAccountRefresh can send after login. With a nonzero draftMode,
     * dismissCallback fires even for empty text, but a draft is stored, and draftMode reset to 0,
     * only when the text is non-empty. Storing needs comment to be non-null, which showComment
     * guarantees. Example: draftMode 1, updateId 42, text "hi" gives the comment slot the digest
     * of "42", then "---", then "hi".
     */
    final void handleDismiss() {
        if (!loginPending) {
            accountManager.removeAccountListener(this);
        }
        if (draftMode != 0) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
            String content = null;
            if (editText != null) {
                content = editText.getText().toString();
            }
            if (!StringUtils.isEmpty(content)) {
                // Drafts are stored as "<digest of update id>---<text>"
                switch (draftMode) {
                    case 1:
                        setPendingCommentDraft(DigestUtils.digest(String.valueOf(comment.updateId)) + "---" + content);
                        break;
                    case 2:
                        setPendingReplyDraft(DigestUtils.digest(String.valueOf(comment.updateId)) + "---" + content);
                        break;
                }
                draftMode = 0;
            }
        }
    }

    /**
     * Re-registers the account listener, which a send or an earlier dismiss may have removed,
     * before the input is refreshed.
     */
    protected void handleShow() {
        accountManager.removeAccountListener(this);
        accountManager.addAccountListener(this);
        if (editText != null && comment != null) {
            if (!TextUtils.isEmpty(comment.replyToUserName)) {
                editText.setHint(String.format(resources.getString(R.string.reply_hint_format), comment.replyToUserName));
            } else {
                 // With no reply target, the manager's shared comment hint is used, but only when
                 // non-empty; otherwise the hint from initViews stays.
                 String defaultReplyHint = ArticleActionManager.getInstance().getCommentHint();
                 if (!StringUtils.isEmpty(defaultReplyHint)) {
                     editText.setHint(defaultReplyHint);
                 }
            }
            // applyDraft gets null as its fallback, so without a matching draft the field is
            // emptied rather than keeping old text.
            editText.setText(applyDraft(null, comment));
        }

        refreshNightMode();
        if (editText != null) {
            editText.requestFocus();
            // Example: a restored draft "hello" puts the cursor at 5 for a comment, or at 0 for a
            // reply.
            int len = StringUtils.isEmpty(editText.getText().toString()) ? 0 : editText.getText().length();
            editText.setSelection(cursorAtStart ? 0 : len);
            inputMethodManager.showSoftInput(editText, 0);
        }
        cursorAtStart = false;
    }

    /**
     * Changes only the comment: draftMode and cursor placement keep their previous values for the
     * next show().
     */
    public void setComment(UpdateComment comment) {
        this.comment = comment;
    }
    
    /**
     * forceShowThread true selects the comment draft slot (mode 1) with the cursor at the end;
     * false selects the reply slot (mode 2) with the cursor at the start.
     */
    public void showComment(UpdateComment comment, boolean forceShowThread) {
        this.comment = comment;
        cursorAtStart = !forceShowThread;
        draftMode = !forceShowThread ? 2 : 1;
        show();
    }

    public void setDismissCallback(DismissCallback dismissListener) {
        this.dismissCallback = dismissListener;
    }
    
    public void setSentListener(CommentSentListener listener) {
        this.sentListener = listener;
    }
    
    /**
     * Needs the owner activity set in the constructor; handleShow uses the manager to raise the
     * keyboard.
     */
    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) getOwnerActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * Runs once from onCreate. The hint here is only a first value, because handleShow sets it
     * again on every show.
     */
    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        imeFrameLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeFrameLayout.setOnImeEventListener(this);
        inputContainer = (ViewGroup) findViewById(R.id.input_container);
        countView = (TextView) findViewById(R.id.text_count);
        editText = (EditText) findViewById(R.id.comment_edit);
        editText.addTextChangedListener(new CommentTextWatcher(this));
        if (comment != null) {
            if (!TextUtils.isEmpty(comment.replyToUserName)) {
                editText.setHint(String.format(resources.getString(R.string.reply_hint_format), comment.replyToUserName));
            } else {
                editText.setHint("");
            }
        }
        progressView = findViewById(R.id.progress);
        dividerView = findViewById(R.id.divider);
        submitView = (TextView) findViewById(R.id.submit_btn);
        submitView.setOnClickListener(new SubmitClickListener(this));
        updateCounter();
        refreshNightMode();
    }
    
    /**
     * nightMode starts false, so colors are applied only when the setting first reads true or
     * later changes; isSystemDialogEnabled serves as the night flag. The null check skips the work
     * before onCreate has built the views.
     */
    private void refreshNightMode() {
        if (imeFrameLayout != null) {
            boolean night = AppData.getInstance3().isSystemDialogEnabled();
            if (nightMode != night) {
                nightMode = night;
                applyNightModeColors();
            }
        }
    }
    
    private void applyNightModeColors() {
        Resources res = context.getResources();
        imeFrameLayout.setBackgroundColor(res.getColor(ThemeResolver.getThemedResId(R.color.dialog_bg, nightMode)));
        editText.setHintTextColor(res.getColor(ThemeResolver.getThemedResId(R.color.edit_hint_text, nightMode)));
        editText.setTextColor(res.getColor(ThemeResolver.getThemedResId(R.color.edit_text, nightMode)));
        ToastUtils.setViewBackground(inputContainer, ThemeResolver.getThemedResId(R.drawable.input_container_bg, nightMode));
        ToastUtils.setViewBackground((View) submitView, ThemeResolver.getThemedResId(R.drawable.submit_btn_bg, nightMode));
        ToastUtils.setViewBackground(dividerView, ThemeResolver.getThemedResId(R.color.divider, nightMode));
        submitView.setTextColor(res.getColorStateList(ThemeResolver.getThemedResId(R.color.submit_btn_text, nightMode)));
        countView.setTextColor(res.getColor(ThemeResolver.getThemedResId(R.color.count_text, nightMode)));
    }
    
    /**
     * Counts raw length, whitespace included. Example: 410 characters gives left = -10, and "-10"
     * is shown; 400 or fewer hides the counter.
     */
    void updateCounter() {
        int left = 400 - editText.getText().length();
        if (left < 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(left));
        } else {
            countView.setVisibility(View.GONE);
        }
        updateSubmitEnabled();
    }
    
    /**
     * Uses trimmed text, so input of only spaces keeps submit disabled.
     */
    private void updateSubmitEnabled() {
        String content = editText.getText().toString().trim();
        if (content.length() > 0) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }
    
    /**
     * Checks run in order: network, comment present, trimmed text empty, trimmed text over 400.
     * Because the limit applies after trimming, 405 characters with 10 trailing spaces pass as
     * 395. On a send, the dialog stays non-cancelable until a result message arrives.
     */
    private void submitComment() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.displayToast(context, R.drawable.toast_icon_warning, R.string.network_unavailable);
        } else if (comment == null) {
            dismiss();
        } else {
            String content = editText.getText().toString();
            if (content != null) {
                content = content.trim();
            }
            if (content == null || content.length() == 0) {
                editText.setText("");
                ToastUtils.displayToast(context, R.drawable.toast_icon_warning, R.string.comment_empty);
            } else if (content.length() > 400) {
                ToastUtils.displayToast(context, R.drawable.toast_icon_warning, R.string.comment_too_long);
            } else {
                progressView.setVisibility(View.VISIBLE);
                setCancelable(false);
                comment.content = content;
                AdEventTracker.onEvent(context, "xiangping", "update_write_confirm");
                // For actionType 1 the typed text is put before the forward text the comment had
                // before its first send. The original is captured once per comment object, so a
                // retry does not stack prefixes. Example: original "//x", send "hi" gives "hi//x";
                // a retry with "hey" gives "hey//x".
                if (comment.actionType == 1) {
                    if (forwardComment != comment) {
                        forwardComment = comment;
                        forwardTextBeforeSend = comment.forwardText;
                    }
                    comment.forwardText = content + forwardTextBeforeSend;
                }
                new CommentActionThread(context, handler, comment).start();
                // The draft is cleared as soon as sending starts, not when the send succeeds.
                clearDraftOnSend();
                // Removed so that later account refreshes do not send the same comment again.
                accountManager.removeAccountListener(this);
            }
        }
    }

    /**
     * Clears only the slot for the current draftMode; mode 0 leaves both slots untouched.
     */
    private void clearDraftOnSend() {
        if (appData != null) {
            switch (draftMode) {
                case 1:
                  setPendingCommentDraft((String) null);
                  break;
                case 2:
                  setPendingReplyDraft((String) null);
                  break;
            }
        }
    }
    
    /**
     * Returns input unless the slot for draftMode starts with the digest of this comment's
     * updateId followed by "---". A draft for another update is ignored and stays in its slot.
     */
    private String applyDraft(String input, UpdateComment comment) {
        String result = input;
        if (comment != null) {
            switch (draftMode) {
                case 1:
                  long id1 = comment.updateId;
                  String cd = getPendingCommentDraft();
                  String p1 = DigestUtils.digest(String.valueOf(id1));

                  if (!StringUtils.isEmpty(cd) && cd.startsWith(p1 + "---")) {
                      result = cd.substring((p1 + "---").length());
                  }
                  break;
                case 2:
                  String rd = getPendingReplyDraft();
                  String p2 = DigestUtils.digest(String.valueOf(comment.updateId));

                  if (!StringUtils.isEmpty(rd) && rd.startsWith(p2 + "---")) {
                      result = rd.substring((p2 + "---").length());
                  }
                  break;
            }
        }
        return result;
    }

    private static String getPendingCommentDraft() {
        return pendingCommentDraft;
    }

    private static void setPendingCommentDraft(String pendingCommentDraft) {
        CommentDialog.pendingCommentDraft = pendingCommentDraft;
    }

    private static String getPendingReplyDraft() {
        return pendingReplyDraft;
    }

    private static void setPendingReplyDraft(String pendingReplyDraft) {
        CommentDialog.pendingReplyDraft = pendingReplyDraft;
    }

    /**
     * Text is cleared before dismiss, so handleDismiss finds nothing and saves no draft.
     * Exceptions thrown by the sent listener are swallowed so they cannot break this flow.
     */
    private void handleSendSuccess(UpdateComment comment) {
        setCancelable(true);
        progressView.setVisibility(View.GONE);
        if (comment != null) {
            editText.setText("");
            updateSubmitEnabled();
            if (isShowing()) {
                dismiss();
            }
            com.ss.android.common.util.ToastUtils.showToast(context, R.string.comment_send_success, R.drawable.toast_icon_success);
            try {
                if (sentListener != null && comment != null) {
                    sentListener.onCommentSent(comment);
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Keeps the typed text and draftMode, so the user can retry; forwardTextBeforeSend stops a
     * retried forward from doubling its prefix.
     */
    private void handleSendFailure(UpdateComment comment) {
        setCancelable(true);
        progressView.setVisibility(View.GONE);
        if (comment != null) {
            int error = comment.errorCode;
            com.ss.android.common.util.ToastUtils.showToast(
                    context, R.string.comment_send_failed, R.drawable.toast_icon_warning);
            updateSubmitEnabled();
        }
    }
    
    /**
     * Any object other than an UpdateComment leaves comment null, and the success and failure
     * handlers then only reset progress and cancelability.
     */
    private void dispatchMessage(Message msg) {
        UpdateComment comment;
        if (!isActive) {
            setCancelable(true);
            progressView.setVisibility(View.GONE);
            return;
        }
        if (msg.obj == null) {
            setCancelable(true);
            progressView.setVisibility(View.GONE);
            return;
        }
        comment = null;
        if (msg.obj instanceof UpdateComment) {
            comment = (UpdateComment)msg.obj;
        }
        switch (msg.what) {
          case 1005:
            handleSendSuccess(comment);
            break;
            
          case 1006:
            handleSendFailure(comment);
            break;
            
          default:
            setCancelable(true);
            progressView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Holds the dialog through a WeakReference, so queued results do not keep a discarded dialog
     * reachable; messages that arrive after it is collected are dropped.
     */
    private static class DialogHandler extends Handler {
        WeakReference<CommentDialog> dialogRef;

        public DialogHandler(CommentDialog d) {
            dialogRef = new WeakReference<CommentDialog>(d);
        }
        
        @Override
        public void handleMessage(Message msg) {
            CommentDialog d = dialogRef.get();
            if (d != null) {
                d.dispatchMessage(msg);
            }
        }
    }

    /**
     * Any main-thread refresh while the listener is registered sends the current text, which is
     * how a send finishes after login. Off-main-thread refreshes are ignored.
     */
    @Override
    public void onAccountRefresh(boolean onMainThread, int clickType) {
        if (onMainThread) {
            loginPending = false;
            submitComment();
        }
    }

    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeChanged() {
        
    }

    /**
     * Hiding the keyboard dismisses the dialog, which runs handleDismiss and may save a draft.
     */
    @Override
    public void onImeHidden() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The window has no title, fills the width at the bottom of the screen and keeps the soft
     * keyboard visible. requestWindowFeature must run before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_window_bg);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initInputMethod();
        initViews();
    }

    @Override
    public void onStop() {
        // Only a finishing activity marks the dialog inactive; an ordinary stop keeps results
        // handled.
        if (((Activity) context).isFinishing()) {
            isActive = false;
        }
    }

    /**
     * A logged-out user gets the login screen with loginPending set; the send then happens from
     * onAccountRefresh rather than here.
     */
    public void onSubmitClick() {
        if (!accountManager.isLogin()) {
            loginPending = true;
            if (context instanceof Activity) {
                Bundle extra = AccountBundles.createTitleBundle("title_post", "post_comment");
                AccountManager2.getInstance().gotoLoginActivity((Activity)context, extra);
            } else {
                SingletonRegistry.get(AccountService.class).startLogin(context);
            }
        } else {
            submitComment();
        }
    }    
}
