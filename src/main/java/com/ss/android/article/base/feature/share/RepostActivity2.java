/*
 * Screen for reposting an item to a bound third-party platform with up to 120 characters of text.
 * init reads the intent and closes the screen unless the intent names a positive item id and one
 * of five known platforms; it then builds the title and the editor. The send button calls
 * sendRepost, which checks the network and the account binding. When bound, it starts a
 * RepostTask; otherwise it opens AuthorizeActivity with request code 10005. Replies arrive on the
 * weak handler: message 10 closes the screen with a success toast, and message 11 shows a failure,
 * reauthorizes or rebinds the platform.
 */
package com.ss.android.article.base.feature.share;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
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
import com.ss.android.article.base.ResourceIds;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.activity.SwipeBackActivity;

public class RepostActivity2 extends SwipeBackActivity implements WeakHandler.IHandler {

    /**
     * WeakHandler lets the repost task post back to handleMsg without the handler keeping this
     * activity reachable.
     */
    protected WeakHandler asyncHandler = new WeakHandler(this);
    protected int type;
    protected int aggrType;
    protected long itemId;
    protected long groupItemId;
    protected String platform;
    protected String repostContent;    /* 转发内容 */
    protected EditText contentEdit;
    protected ProgressBar progressBar;
    protected AccountManager2 accountManager;
    private View headerView;
    private TextView sendButton;
    private int platformNameRes;
    protected long adId;
    protected boolean hasImage;
    private TextView imageHint;
    /**
     * Set from the authorize result and consumed, then cleared, on the next onResume.
     */
    private boolean repeatBindError = false;
    protected String utmSource;
    protected String utmMedium;
    protected String utmCampaign;
    TextView countView;

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Shows how many characters remain out of 120. The LengthFilter caps input at 120, so
            // the shown value stays at 0 or above.
            countView.setText(String.valueOf(120 - contentEdit.getText().length()));
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }};


    /**
     * Returns false, which closes the screen, when there is no intent, when item_id is 0 or less,
     * or when the platform is not one of the five names below. type defaults to 1, and the other
     * extras default to 0, false or null.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            accountManager = AccountManager2.getInstance();
            platform = intent.getStringExtra("platform");
            itemId = intent.getLongExtra("item_id", 0L);
            groupItemId = intent.getLongExtra("group_item_id", 0L);
            aggrType = intent.getIntExtra("aggr_type", 0);
            adId = intent.getLongExtra("ad_id", 0);
            repostContent = intent.getStringExtra("repost_content");
            hasImage = intent.getBooleanExtra("has_image", false);
            type = intent.getIntExtra("type", 1);
            utmSource = intent.getStringExtra("utm_source");
            utmMedium = intent.getStringExtra("utm_medium");
            utmCampaign = intent.getStringExtra("utm_campaign");
            if (itemId > 0) {
                if ("sina_weibo".equals(platform)) {
                    platformNameRes = ResourceIds.string.platform_sina_weibo;
                } else if ("qzone_sns".equals(platform)) {
                    platformNameRes = ResourceIds.string.platform_qzone;
                } else if ("qq_weibo".equals(platform)) {
                    platformNameRes = ResourceIds.string.platform_qq_weibo;
                } else if ("renren_sns".equals(platform)) {
                    platformNameRes = ResourceIds.string.platform_renren;
                } else if ("kaixin_sns".equals(platform)) {
                    platformNameRes = ResourceIds.string.platform_kaixin;
                } else {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Must run after parseIntent, because the title uses platformNameRes, and before initViews,
     * which attaches the listener to the sendButton found here.
     */
    private void initTitle() {
        sendButton = (TextView) findViewById(ResourceIds.id.send_btn);
        String platformName = getString(platformNameRes);
        mTitleView.setText(String.format(getString(ResourceIds.string.repost_title_format),
                platformName));
    }

    private void initViews() {
        headerView = findViewById(ResourceIds.id.header_view);
        imageHint = (TextView) findViewById(ResourceIds.id.image_hint);
        contentEdit = (EditText) findViewById(ResourceIds.id.content_edit);
        countView = (TextView) findViewById(ResourceIds.id.count_view);
        progressBar = (ProgressBar) findViewById(ResourceIds.id.progress_bar);

        contentEdit.addTextChangedListener(textWatcher);
        // The filter and the initial counter both use 120, so a change to the limit must be made
        // in both places.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120) });
        countView.setText(String.valueOf(120));
        contentEdit.requestFocus();
        sendButton.setOnClickListener(clickListener);

        if (hasImage) {
            imageHint.setText(ResourceIds.string.repost_image_hint);
        }

        if (!StringUtils.isEmpty(repostContent)) {
            // The text is set after the watcher is attached, so the counter updates as well; for
            // example, 20 characters show 100. The cursor is then moved after the last character.
            contentEdit.setText(repostContent);
            contentEdit.setSelection(contentEdit.getText().toString().length());
        }
    }

    protected void sendRepost() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this,
                    ResourceIds.drawable.toast_fail_icon,
                    ResourceIds.string.network_unavailable);
        } else if (accountManager.isLogin() && accountManager.isPlatformBound(platform)) {
            // onPlatformBound is an empty hook for subclasses, called before the progress bar and
            // task start.
            onPlatformBound(platform);

            progressBar.setVisibility(View.VISIBLE);
            // Surrounding whitespace is trimmed, so the sent text can be shorter than the counter
            // suggests.
            String content = contentEdit.getText().toString().trim();
            new RepostTask(this, asyncHandler, platform, content, new FeedItemRef(itemId,
                    groupItemId, aggrType), adId, type).start();
        } else {
            ToastUtils.showToast(this,
                    ResourceIds.drawable.toast_fail_icon,
                    ResourceIds.string.platform_not_authorized);
            // Without a binding the user is sent to authorize, and onActivityResult handles the
            // result under the same 10005 request code.
            Intent intent = new Intent(this, AuthorizeActivity.class);
            intent.putExtra("platform", platform);// 增加platform参数
            startActivityForResult(intent, 10005);
        }
    }

    protected void onPlatformBound(String platform) {

    }

    @Override
    protected int getDayBackgroundRes() {
        return ResourceIds.FeedThemeResources.repost_bg_day;
    }

    @Override
    protected int getLayout() {
        return ResourceIds.layout.repost_activity;
    }

    @Override
    protected int getNightBackgroundRes() {
        return ResourceIds.FeedThemeResources.repost_bg_night;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the views are no longer valid are dropped.
        if (!isViewValid()) {
            return;
        }

        switch (msg.what) {
            case 10:
                progressBar.setVisibility(View.GONE);
                ToastUtils.showToast(this,
                        ResourceIds.drawable.toast_done_icon,
                        ResourceIds.string.repost_success);
                finish();
                break;
            case 11:
                progressBar.setVisibility(View.GONE);
                // Error 105 triggers reauthorization and then still falls through to the failure
                // toast below.
                if (msg.arg1 == 105) {
                    if (accountManager != null) {
                        accountManager.reauthorize();
                    }
                } else if (msg.arg1 == 108
                        && msg.obj instanceof String) {
                    String platformName = (String) msg.obj;
                    if (!StringUtils.isEmpty(platformName) && platformName.contains(platform)) {
                        accountManager.resetPlatforms((Context) this);
                        accountManager.bindPlatform(platform, this);

                        break;
                    }
                }
                ToastUtils.showToast(this,
                        ResourceIds.drawable.toast_fail_icon,
                        ResourceIds.string.repost_failed);
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Without a valid intent the screen closes before any view lookup, so initTitle and
        // initViews can rely on platformNameRes being set.
        if (!parseIntent()) {
            finish();
            return;
        }
        initTitle();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the authorize request from sendRepost is handled here. A RESULT_CANCELED result with data
        // records a repeat-bind error for onResume.
        if (requestCode == 10005) {

            if (resultCode == RESULT_CANCELED && data != null) {
                repeatBindError = data.getBooleanExtra("repeat_bind_error", false);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeat-bind handling runs only while the platform is still unbound. The flag is cleared
        // in either case, so it acts at most once per authorize result.
        if (repeatBindError && !accountManager.isPlatformBound(platform)) {
            AccountManager2.handleRepeatBind(this, true);
        }
        repeatBindError = false;
    }

    /**
     * Created with the instance, so it already exists when initViews attaches it to the send
     * button.
     */
    private final View.OnClickListener clickListener = new RepostClickListener(this);
}
