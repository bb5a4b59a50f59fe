/*
 * Comment and share editor dialog: callers open it for an article, it restores any matching
 * in-memory draft into the input, and the submit button either sends right away or first starts
 * login and sends once onAccountRefresh reports success. Sending starts a ShareTask that reports
 * back through the inherited handler. On success the result lands in showMessageError and on
 * failure in showErrorToast, and both end the non-cancellable progress state. Drafts live in two
 * static slots shared by every instance, one per draft mode; they are written on dismiss and
 * cleared after a send.
 */
package com.ss.android.action.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.action.R;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.action.comment.task.ShareTask;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.newmedia.adbrowser.DialogCallback;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.theme.DialogFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentWriteDialog extends CommentDialog {


    /**
     * Receives the ActionRecord result of a successful send, and only when the result message
     * carries one.
     */
    public static interface OnReplySentListener {
        void onReplySent(ActionRecord attachment);
    }

    /**
     * Called right after a send is started; submit passes null for imageUrl.
     */
    public static interface OnCommentPostListener {
        void onPosted(String from, ArrayList<String> imageUrl, long gid, long itemId);
    }

    /**
     * Draft slots shared by every instance, one per draft mode; each holds digest(id) + "---" +
     * text, so only the latest draft per mode survives.
     */
    private static String commentDraft = null;
    private static String shareDraft = null;
    protected EditText inputView;
    protected TextView titleView;
    protected TextView counterView;
    protected View inputContainer;
    protected View footerView;
    protected View submitButton;
    protected View cancelButton;
    /**
     * Bound used to truncate restored drafts and to compute the remaining-characters counter; it
     * is enforced as an input filter only when allowLongText is false.
     */
    protected int maxLength = 400;
    protected boolean allowLongText = true;
    /**
     * Assigned in initAccount during the super constructor; because the field has no initializer,
     * that value survives this class's field initialisation.
     */
    InputMethodManager inputMethodManager;
    protected Article targetItem;
    /**
     * Wrapped in a DialogCallbackWeakRef and registered as both show and dismiss listener in the
     * constructor.
     */
    private DialogCallback keyboardListener = new CommentDialogListener(this);
    private boolean recommendToFans;
    protected long sourceId = 0;
    /**
     * Appended to the outgoing text once in submit and then cleared.
     */
    private ActionRecord attachment;
    OnReplySentListener resultListener;
    long itemId = 0;
    long groupId = 0;
    private Activity hostActivity;

    protected View progressView;

    final boolean shareMode;
    OnCommentPostListener postListener;
    /**
     * One-shot flag: onDialogShown reads it for cursor placement and then resets it.
     */
    boolean cursorAtStart = false;
    public int forwardType = -1;
    public long forwardId = -1L;
    /**
     * Holds a draft resolved before onCreate created the input; onCreate applies it and then
     * clears it.
     */
    String pendingDraft = null;
    /**
     * Set when submit has to wait for login; onAccountRefresh sends only when this is true and the
     * refresh succeeded.
     */
    private boolean pendingSubmit;
    // 0: no draft, 1: draft keyed by the article's group id, 2: draft keyed by itemId
    private int draftMode = 0;

    public CommentWriteDialog(Activity ownerActivity, boolean shareMode) {
        super(ownerActivity, R.style.comment_dialog);
        hostActivity = ownerActivity;
        this.shareMode = shareMode;
        DialogCallbackWeakRef dialogCallbackWeakRef = new DialogCallbackWeakRef(keyboardListener);
        setOnShowListener(dialogCallbackWeakRef);
        setOnDismissListener(dialogCallbackWeakRef);
    }


    /**
     * Returns the stored draft body only when its prefix matches the digest of the current id, and
     * otherwise returns the given text unchanged. For example, with groupId 42 and a stored draft
     * of digest("42") + "---hi", the result is "hi", while a draft saved for another group leaves
     * the text as it was. Mode 1 keys on the article's group id and needs a non-null article; mode
     * 2 keys on itemId.
     */
    private String resolveDraft(String text, Article detail) {
        switch (draftMode) {
            case 1:
                if (detail != null) {
                    long id = detail.groupId;
                    String draft = getCommentDraft();
                    String gid = DigestUtils.digest(String.valueOf(id));
                    if (!StringUtils.isEmpty(draft) && draft.startsWith(gid + "---"))
                        text = draft.substring((gid + "---").length());
                }
                break;
            case 2:
                String draft = getShareDraft();
                String itemIdpat = DigestUtils.digest(String.valueOf(itemId));
                if (!StringUtils.isEmpty(draft) && draft.startsWith(itemIdpat + "---"))
                    text = draft.substring((itemIdpat + "---").length());
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Stores the ids first because resolveDraft and later submit read them. Before the first show
     * onCreate has not run and inputView is null, so the draft is parked in pendingDraft; show()
     * then triggers onCreate, which applies it.
     */
    private void showDialog(String text, Article detail, long groupId, String impId, long itemId) {
        this.itemId = itemId;
        this.groupId = groupId;
        this.targetItem = detail;
        pendingDraft = null;
        if (inputView != null)
            setInitialText(resolveDraft(impId, detail));
        else {
            pendingDraft = resolveDraft(impId, detail);
        }
        show();
    }

    /**
     * Null becomes empty and longer text is cut to maxLength: 450 restored characters with the
     * default 400 keep the first 400. The counter and submit state are refreshed afterwards.
     */
    private void setInitialText(String text) {
        if (text == null) text = "";
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        inputView.setText(text);
        updateCounter();
    }

    private static void setCommentDraft(String text) {
        commentDraft = text;
    }

    private static void setShareDraft(String text) {
        shareDraft = text;
    }


    /**
     * Clears pendingSubmit first so a later account refresh cannot send a second time. Empty input
     * and a missing network each stop with a toast and leave the dialog editable.
     */
    private void submit() {
        pendingSubmit = false;
        String text = inputView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            inputView.setText("");
            ToastUtils.showToast(context, R.drawable.toast_icon_error, R.string.comment_empty);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.drawable.toast_icon_error, R.string.network_unavailable);
        } else {
            // The progress overlay together with setCancelable(false) locks the dialog until the
            // handler delivers a result; showMessageError or showErrorToast then undo both.
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            progressView.setVisibility(View.VISIBLE);
            setCancelable(false);
            String from = shareMode ? "share" : "comment";
            if (attachment != null) {
                text += attachment.toShareText(accountSession);
                attachment = null;
            }
            // The task reports through handler, so its results pass through dispatchMessage and
            // are dropped if the dialog has been collected or deactivated.
            ShareTask action = new ShareTask(context, handler, accountHelper.getPickedPlatforms(), text, targetItem, groupId, from, shareMode, 0, itemId);
            action.setSourceId(sourceId);
            action.setForward(forwardType, forwardId);
            action.setRecommendToFans(recommendToFans);
            action.start();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("recommend_to_fans", recommendToFans ? 1 : 0);
                extJson.put("media_id", accountSession.getMediaId());
                extJson.put("uid", accountSession.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // targetItem is non-null here, because submit is reached only through
            // onSubmitClicked's non-null branch or a pending submit that was set in that branch.
            AdEventTracker.onEvent(context, "xiangping", "write_confirm", targetItem.groupId, targetItem.itemId,extJson);

            if (postListener != null) {
                postListener.onPosted(from, null, targetItem.groupId, itemId);
            }
            clearDraft();
        }
    }

    /**
     * Empties only the slot of the current draft mode and leaves draftMode itself unchanged.
     */
    private void clearDraft() {
        switch (draftMode) {
            case 1:
                setCommentDraft((String) null);
                break;
            case 2:
                setShareDraft(null);
                break;
            default:
                break;
        }
    }


    private static String getCommentDraft() {
        return commentDraft;
    }

    private static String getShareDraft() {
        return shareDraft;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_write_dialog;
    }

    /**
     * Replaces the base toast entirely. Codes 105 and 108 unbind the cached platforms and report
     * an expired session or platform to the account manager. Every code then unlocks the dialog,
     * hides progress, re-checks the submit button and shows the send-failed toast.
     */
    @Override
    protected void showErrorToast(int errorCode) {
        if (errorCode == 105) {
            resetModelFlags();
            if (accountSession != null)
                accountSession.onSessionExpired();
        } else if (errorCode == 108) {
            resetModelFlags();
            if (accountSession != null)
                accountSession.onPlatformExpired(context);
        }
        setCancelable(true);
        progressView.setVisibility(View.GONE);
        updateSubmitState();
        com.ss.android.common.util.ToastUtils.showToast(context, R.string.comment_send_failed, R.drawable.toast_icon_error);
    }


    @Override
    protected void initAccount(Activity ownerActivity) {
        super.initAccount(ownerActivity);
        inputMethodManager = (InputMethodManager) ownerActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    public void setAttachment(ActionRecord attachment) {
        this.attachment = attachment;
    }

    public void setResultListener(OnReplySentListener resultListener) {
        this.resultListener = resultListener;
    }


    public void openComment(Article detail, long groupId, String impId, long itemId) {
        showDialog("comment", detail, groupId, impId, itemId);
    }

    public void setHint(String hint) {
        if (inputView != null)
            inputView.setHint(hint);
    }

    public void setCursorAtStart(boolean cursorAtStart) {
        this.cursorAtStart = cursorAtStart;
    }

    /**
     * Resumes a send that onSubmitClicked deferred for login; a failed refresh leaves
     * pendingSubmit set for the next successful one.
     */
    @Override
    public void onAccountRefresh(boolean success, int apiError) {
        super.onAccountRefresh(success, apiError);
        if (success && pendingSubmit) submit();
    }

    /**
     * Must be set before opening, because showDialog reads it when resolving the draft; saveDraft
     * resets it to 0 after storing, so each open that should keep a draft needs a new call.
     */
    public void setDraftMode(int mode) {
        draftMode = mode;
    }

    /**
     * Handles a finished send: it unlocks the dialog and empties the input before dismissing, so
     * the dismiss callback's saveDraft sees empty text and stores nothing.
     */
    @Override
    protected void showMessageError(Message msg) {
        setCancelable(true);
        progressView.setVisibility(View.GONE);
        inputView.setText("");
        updateSubmitState();
        if (isShowing()) {
            dismiss();
        }
        if (shareMode)
            com.ss.android.common.util.ToastUtils.showToast(context, R.string.share_success, R.drawable.toast_icon_done);

        // When arg1 is 108 the account manager is told the platform expired and, given an
        // ActionRecord result, syncs that record's expiredPlatforms list.
        if (msg.obj != null) {
            ActionRecord attachment = null;
            if (msg.obj instanceof ActionRecord) {
                attachment = (ActionRecord) msg.obj;
            }
            if (msg.arg1 == 108 && accountSession != null) {
                accountSession.onPlatformExpired(context);
                if (attachment != null && accountSession != null) {
                    accountSession.syncPlatforms(attachment.expiredPlatforms, context);
                }
            }
            // Listener exceptions are swallowed so they cannot escape the handler callback.
            try {
                if (resultListener != null) {
                    if (attachment != null) {
                        resultListener.onReplySent(attachment);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void setRecommendToFans(boolean recommendToFans) {
        this.recommendToFans = recommendToFans;
    }

    @Override
    protected void onMessageHandled(Message msg) {}

    /*
     * 只更新draft，不写SP
     */
    protected void saveDraft() {
        // Called from the dismiss callback. Draft mode 0 or empty input store nothing; otherwise
        // the text is prefixed with the digest of the keyed id so that resolveDraft can match it
        // later. Mode 1 reads targetItem.groupId and therefore needs a target article.
        if(draftMode==0) return;
        String text = null;
        if (inputView != null) {
            text = inputView.getText().toString();
        }
        if (StringUtils.isEmpty(text)) return;
        switch (draftMode) {
            case 1:
                setCommentDraft(DigestUtils.digest(String.valueOf(targetItem.groupId)) + "---" + text);
                break;
            case 2:
                setShareDraft(DigestUtils.digest(String.valueOf(itemId)) + "---" + text);
                break;
            default:
                break;
        }
        // Resetting to 0 stops later dismisses from overwriting the draft until setDraftMode is
        // called again.
        draftMode = 0;
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Runs from the show callback. The footer is made visible only in night mode and only when
     * isToolbarVisible is true. The cursor goes to the end of any text unless cursorAtStart asks
     * for position 0, and the soft keyboard is then requested.
     */
    protected void onDialogShown() {
        int toolbarVisibility = DialogFactory.isNightMode() ? View.VISIBLE : View.GONE;
        if (isToolbarVisible() && footerView != null)
            footerView.setVisibility(toolbarVisibility);
        if (inputView != null) {
            inputView.requestFocus();
            int pos = StringUtils.isEmpty(inputView.getText().toString()) ? 0 : inputView.getText().length();
            inputView.setSelection(cursorAtStart ? 0 : pos);
            inputMethodManager.showSoftInput(inputView, 0);
        }
        // Outside share mode, a positive itemId selects the item comment title.
        if (!shareMode && titleView != null) {
            if (itemId > 0)
                titleView.setText(R.string.title_item_comment);
            else
                titleView.setText(R.string.title_comment);
        }
        cursorAtStart = false;
    }
    /**
     * Logs the cancel event on every click, but closes the dialog only while no send is in
     * progress, that is, while the progress view is not visible.
     */
    void onCancelClicked(){
        long gid = targetItem != null ? targetItem.groupId : 0;
        AdEventTracker.onEvent(context, "comment", "write_cancel", gid, 0);
        if (progressView.getVisibility() != View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            dismiss();
        }

    }
    /**
     * Shows the characters left, clamped at 0: with maxLength 400 and 410 characters typed it
     * shows 0, which can happen when allowLongText leaves the input unfiltered.
     */
    protected void updateCounter() {
        int remain = maxLength - inputView.getText().length();
        if (remain < 0) remain = 0;
        counterView.setText(String.valueOf(remain));
        updateSubmitState();
    }

    /**
     * Enables submit when the trimmed text is non-empty or some cached platform is both bound and
     * expired; with no target article the button is disabled. It needs modelItems from onCreate.
     */
    void updateSubmitState() {
        if (targetItem != null) {
            boolean anyBound = false;
            for (SharePlatform model : modelItems) {
                if (model.isBound && model.isExpired) {
                    anyBound = true;
                    break;
                }
            }
            int text_len = inputView.getText().toString().trim().length();
            boolean canSubmit = text_len > 0 || anyBound;
            submitButton.setEnabled(canSubmit);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Without a target the dialog just closes. A logged-out user triggers login with pendingSubmit
     * set, and onAccountRefresh sends once login succeeds.
     */
    public void onSubmitClicked() {
        if (targetItem == null)
            dismiss();
        else if (!accountSession.isLogin()) {
            pendingSubmit = true;
            Bundle bundle = new Bundle();
            bundle.putString("extra_title_type", "title_post");
            bundle.putString("extra_source", "post_comment");
            bundle.putString("extra_from", "comment");
            accountSession.login(hostActivity, bundle);
        } else submit();
    }


    /**
     * Logs the same cancel event as the cancel button, after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        long gid = targetItem != null ? targetItem.groupId : 0;
        AdEventTracker.onEvent(context, "comment", "write_cancel", gid, 0);
    }

    /**
     * Binds views after the base onCreate has set the layout and loaded the platforms, so
     * updateSubmitState can read modelItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Asks for the soft keyboard to be shown whenever this window gets input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        footerView = findViewById(R.id.comment_footer);
        progressView = findViewById(R.id.comment_progress);
        inputView = (EditText) findViewById(R.id.comment_input);
        counterView = (TextView) findViewById(R.id.comment_counter);
        inputContainer = findViewById(R.id.comment_input_container);
        submitButton = findViewById(R.id.comment_submit);
        cancelButton = inputContainer.findViewById(R.id.comment_cancel);
        titleView = (TextView) findViewById(R.id.comment_title);
        if (shareMode)
            titleView.setText(R.string.title_share);
        else
            titleView.setText(R.string.title_comment);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // With allowLongText false, the input itself refuses text beyond maxLength.
        if (!allowLongText) {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
            inputView.setFilters(inputFilters);
        }
        inputView.addTextChangedListener(new CommentTextWatcher(this));

        // A failure while reading the configured hint is ignored, and the layout's own hint stays
        // in place.
        try {
            String hint = ArticleActionManager.getInstance().getCommentHint();
            if (!StringUtils.isEmpty(hint))
                inputView.setHint(hint);
        } catch (Exception e) {

        }

        updateSubmitState();

        // The progress overlay consumes every touch, so the views under it can't be used while a
        // send runs.
        progressView.setOnTouchListener(new TouchConsumeListener(this));
        // Applies a draft resolved before the views existed; a null pendingDraft yields empty
        // input. It runs last so the counter and watcher are already in place.
        setInitialText(pendingDraft);
        pendingDraft = null;
    }



}
