/*
 * Lets the user edit and send a repost about a media account to one bound external platform. init
 * parses the action id, media id and text from the Intent. It finishes when there is neither a
 * positive media id nor text; otherwise it sets the title and a 120-character editor prefilled
 * with the text. On submit, submitRepost checks the network and the platform binding. It then
 * either sends the user to AuthorizeActivity or starts ShareMediaAccountTask, whose outcome
 * arrives in handleMsg through messageHandler. A repeat-bind error reported by the authorization
 * screen is acted on in onResume.
 */
package com.ss.android.article.base.feature.pgc;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.common.share.entry.Action;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.activity.SwipeBackActivity;

/**
 * 发送分享到各个媒体的Activity
 * */
public class PgcRepostActivity extends SwipeBackActivity
        implements WeakHandler.IHandler {
    /**
     * Share action from the action_id extra, defaulting to 5. parseIntent maps 4 through 7 to
     * platform keys and leaves platform empty for any other value.
     */
    private int actionId;
    private long mediaId; //媒体ID
    private String repostContent; //转发的文字内容
    private TextView submitButton;
    private View headerView;
    private TextView headerText;
    private EditText contentEdit;
    TextView countText;
    private ProgressBar progressBar;
    private AccountManager2 accountManager;
    private AppData appData;
    /**
     * Platform key that is checked for binding and passed to AuthorizeActivity. It stays empty for
     * unmapped action ids.
     */
    private String platform = "";
    /**
     * Set from the authorization result in onActivityResult and cleared in onResume after one
     * check.
     */
    private boolean repeatBindError = false;

    /**
     * ShareMediaAccountTask posts its result here, and handleMsg ignores it once the views are no
     * longer valid.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * Succeeds when there is a positive media id or non-empty repost text; for example, media id 0
     * with text hello still succeeds. The platform is assigned only on success. accountManager is
     * set here when an Intent exists, and submitRepost and onResume rely on it.
     */
    private boolean parseIntent() {
        boolean succeed = false;
        appData = AppData.getInstance3();
        Intent intent = getIntent();
        if (intent != null) {
            actionId = intent.getIntExtra("action_id", 5);
            accountManager = AccountManager2.getInstance();
            mediaId = intent.getLongExtra("media_id", 0);
            repostContent = intent.getStringExtra("repost_content");
            if (mediaId > 0 || !StringUtils.isEmpty(repostContent)) {
                succeed = true;
                switch (actionId) {
                case 4:
                    platform = "qzone_sns";
                    break;
                case 5:
                    platform = "sina_weibo";
                    break;
                case 6:
                    platform = "qq_weibo";
                    break;
                case 7:
                    platform = "renren_sns";
                    break;
                default:
                    break;
                }
            }
        }
        return succeed;
    }

    private void initTitle() {
        this.submitButton = (TextView)findViewById(R.id.submit);
        // An unknown action id, or one without a text resource, leaves the platform name in the
        // title empty.
        Action action = Action.indexOf(actionId);
        String actionString = "";
        if (action != null && action.textId > 0) {
            actionString = getString(action.textId);
        }
        mTitleView.setText(String.format(getString(R.string.repost_to), actionString));
    }

    private void initViews() {
        headerView = findViewById(R.id.header_layout);
        headerText = (TextView)findViewById(R.id.header_text);
        contentEdit = (EditText)findViewById(R.id.edit_content);
        countText = (TextView)findViewById(R.id.textCount);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        contentEdit.addTextChangedListener(textWatcher);
        // The watcher is added before setText, so it also receives the prefilled repost text.
        contentEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(120)
        });
        countText.setText(String.valueOf(120));
        contentEdit.requestFocus();
        submitButton.setOnClickListener(clickListener);
        // The length filter also applies to setText, so prefilled text longer than 120 characters
        // is cut to 120.
        contentEdit.setText(repostContent);
        // Places the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.getText().toString().length());
    }

    private final TextWatcher textWatcher = new RepostTextWatcher(this);

    private final View.OnClickListener clickListener = new PgcRepostClickListener(this);

    @Override
    protected int getDayBackgroundRes() {
        return R.color.repost_bg;
    }

    @Override
    protected int getLayout() {
        return R.layout.pgc_repost_activity;
    }

    @Override
    protected int getNightBackgroundRes() {
        return R.color.repost_bg_night;
    }

    /**
     * Message 10 is a successful send. It hides the progress bar, logs share_tweibo_done with the
     * group id from msg.obj when the platform key is qq_weibo, shows the success toast and
     * finishes. Message 11 is a failure: the progress bar hides and the screen stays open for
     * another attempt.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
        case 10:
            progressBar.setVisibility(View.GONE);
            if ("qq_weibo".equals(platform)) {
                long groupId = 0;
                // A missing obj, or one that is not a Long, leaves groupId at 0 instead of
                // breaking the success path.
                try {
                    groupId = (Long)msg.obj;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                AdEventTracker.onEvent(this, "pgc_profile", "share_tweibo_done", groupId, 0);
            }
            ToastUtils.showToast(this, R.drawable.down_success, R.string.share_success);
            finish();
            break;
        case 11:
            progressBar.setVisibility(View.GONE);
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.share_fail);
            break;
        default:
            break;
        }
    }

    @Override
    protected void init() {
        super.init();
        if (!parseIntent()) {
            finish();
            return;
        }
        initTitle();
        initViews();
    }

    /**
     * Offline, it only shows a toast. If the user is not logged in or the platform is not bound,
     * it shows a toast and opens AuthorizeActivity with request code 10005. Otherwise it shows
     * progress and sends the trimmed text on a ShareMediaAccountTask thread, whose result arrives
     * in handleMsg.
     */
    final void submitRepost() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.ss_no_network);
        } else if (!accountManager.isLogin() || !accountManager.isPlatformBinded(platform)) {
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.auth_first);
            Intent intent = new Intent(this, AuthorizeActivity.class);
            intent.putExtra("platform", platform);
            startActivityForResult(intent, 10005);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ShareMediaAccountTask sendThread = new ShareMediaAccountTask(this, messageHandler,
                    mediaId, contentEdit.getText().toString().trim());
            sendThread.start();
        }
    }

    /**
     * Only a cancelled authorization that returns data can set repeatBindError. onResume, which
     * runs after this result is delivered, acts on it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 10005:
            if (resultCode == RESULT_CANCELED && data != null) {
                this.repeatBindError = data.getBooleanExtra("repeat_bind_error", false);
            }
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The error handler runs only if the platform is still unbound. The flag is cleared on
        // every resume, so each reported error is acted on at most once.
        if (repeatBindError && !accountManager.isPlatformBinded(platform)) {
            AccountManager2.handleRepeatBindError(this, true);
        }
        repeatBindError = false;
    }

}
