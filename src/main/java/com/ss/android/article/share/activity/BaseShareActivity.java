/*
 * Base screen for composing a text post to a third-party platform. init reads the intent through
 * parseIntent and finishes if that fails; otherwise it sets the title and an input box capped at
 * 120 characters with a live remaining-count label. The send button calls the subclass's doShare,
 * which posts in the background with mHandler. handleMsg treats what 10 as success and 11 as
 * failure. A failed bind on the authorize screen (request 10005) sets mNeedRebind, and the next
 * onResume starts a rebind if the platform is still unbound.
 */
package com.ss.android.article.share.activity;

import android.app.Activity;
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
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.UtmMedia;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.newmedia.activity.SwipeBackActivity;

/**
 * 第三方分享页面
 */
public abstract class BaseShareActivity extends SwipeBackActivity implements WeakHandler.IHandler {

    protected AccountManager2 mAccount;
    /**
     * Subclasses pass this to their post tasks; the results arrive in handleMsg.
     */
    protected WeakHandler mHandler = new WeakHandler(this);
    protected boolean mHasMedia;
    protected String mText;
    protected String mPlatform;
    private View mContentView;
    private TextView mMediaHint;
    private TextView mSendView;
    protected EditText mInputView;
    protected ProgressBar mProgressBar;
    private int mTitleRes;
    protected UtmMedia mUtm;
    protected String mUtmSource;
    protected String mUtmMedium;
    protected String mUtmCampaign;
    /**
     * Form key for the typed text; subclasses replace the value read here with their own default
     * when it is empty.
     */
    protected String mContentKey;
    protected BaseShareContent mShareContent;
    
    /**
     * Set in onActivityResult from the authorize screen's repeat-bind flag, then consumed and
     * reset in onResume.
     */
    private boolean mNeedRebind = false;

    /**
     * Maps three platform keys to short names; any other value, including null, gives null. For
     * example, "qq_weibo" gives "txweibo".
     */
    public static String toPlatformName(String platform) {
        String name = null;
        if ("sina_weibo".equals(platform)) {
            name = "sinaweibo";
        } else if ("qq_weibo".equals(platform)) {
            name = "txweibo";
        } else if ("renren_sns".equals(platform)) {
            name = "renren";
        }
        return name;
    }

    public BaseShareActivity() {
    }

    @Override
    protected int getDayBackgroundRes() {
        return ShareConstants.color.share_page_day_background;
    }

    @Override
    protected int getNightBackgroundRes() {
        return ShareConstants.color.share_page_night_background;
    }

    @Override
    protected int getLayout() {
        return ShareConstants.layout.share_activity;
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s) {
                // Shows 120 minus the current length; for example, 30 typed characters shows 90.
                mCountView.setText(String.valueOf(120 - s.length()));
            }
        }
    };

    TextView mCountView;

    private final View.OnClickListener mClickListener = new SendClickListener(this);

    @Override
    public void handleMsg(Message msg) {
        // Drops results that arrive after the views are no longer valid, such as when the screen
        // closed while a post was running.
        if (!isViewValid()) return;
        
        switch (msg.what) {
        // Success hides the progress bar, shows a toast and closes the screen.
        case 10:
            mProgressBar.setVisibility(View.GONE);
            ToastUtils.showToast(BaseShareActivity.this, ShareConstants.string.share_post_success, ShareConstants.drawable.share_success_icon);
            finish();
            break;
        case 11:
            mProgressBar.setVisibility(View.GONE);
            // arg1 carries the failure code. 105 expires the session. 101, and 108 when obj names
            // this platform, refresh the user info, invalidate the platform and return without the
            // failure toast. Every other case falls through to the toast.
            if ((msg.arg1 == 105)) {
                if (null != mAccount)
                    mAccount.onSessionExpired();
            } else if (msg.arg1 == 108) {
                if (msg.obj instanceof String) {
                    String bindedPlatform = (String)msg.obj;
                    // Uses contains rather than equals, so an obj string that includes the
                    // platform key among other text still matches.
                    if (!StringUtils.isEmpty(bindedPlatform) && bindedPlatform.contains(mPlatform)) {
                        mAccount.refreshUserInfo(this);
                        mAccount.invalidatePlatform(mPlatform, this);
                        return;
                    }
                }
            } else if (msg.arg1 == 101) {
                if (null != mAccount) {
                    mAccount.refreshUserInfo(this);
                    mAccount.invalidatePlatform(mPlatform, this);
                }
                return;
            } else if (msg.arg1 == 105) {
                if (null != mAccount)
                    mAccount.onSessionExpired();
            }
            ToastUtils.showToast(BaseShareActivity.this, ShareConstants.string.share_post_failed, ShareConstants.drawable.share_fail_icon);
            break;
        }
    }
    
    protected abstract void doShare();
    
    /**
     * Empty hook; RepostActivity calls it just before posting.
     */
    public void onPlatformChanged(String platform) {
        
    }
    
    /**
     * mTitleRes is set by parseIntent, so this must run only after parseIntent succeeded.
     */
    private void initTitle() {
        mSendView = (TextView)findViewById(ShareConstants.id.share_send_btn);

        String platformName = getString(mTitleRes);
        mTitleView.setText(String.format(getString(ShareConstants.string.share_title_format), platformName));
    }

    /**
     * mSendView is looked up in initTitle, so initViews must run after it or the click listener
     * line would fail.
     */
    private void initViews() {
        mContentView = findViewById(ShareConstants.id.share_content_view);
        mMediaHint = (TextView)findViewById(ShareConstants.id.share_media_hint);
        mInputView = (EditText)findViewById(ShareConstants.id.share_input);
        mCountView = (TextView)findViewById(ShareConstants.id.share_text_count);
        mProgressBar = (ProgressBar)findViewById(ShareConstants.id.share_progress);

        mInputView.addTextChangedListener(mTextWatcher);
        // Caps the input at 120 characters to match the counter's starting value.
        mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });
        mCountView.setText(String.valueOf(120));
        mInputView.requestFocus();
        mSendView.setOnClickListener(mClickListener);

        if (mHasMedia) {
            mMediaHint.setText(ShareConstants.string.share_media_hint);
        }

        if (!StringUtils.isEmpty(mText)) {
            mInputView.setText(mText);
            // Places the cursor after the prefilled text.
            mInputView.setSelection(mInputView.getText().toString().length());
        }
    }

    /**
     * Fills the content, platform, content key and utm fields before the platform check, so they
     * are set even when false is returned. It returns true only for the five known platforms, each
     * of which picks a title string, and returns false for a null intent. Missing share_content
     * leaves mHasMedia false and mText empty.
     */
    protected boolean parseIntent() {
        boolean success = false;
        
        Intent intent = getIntent();
        if (intent == null)
            return success;

        mAccount = AccountManager2.getInstance();
        mShareContent = (BaseShareContent)intent.getSerializableExtra("share_content");
        mHasMedia = (mShareContent != null && mShareContent.getMedia() != null);
        mText = mShareContent != null ? mShareContent.getText() : "";
        mPlatform = intent.getStringExtra("platform");
        mContentKey = intent.getStringExtra("content_key");
        mUtm = (UtmMedia)intent.getSerializableExtra("utm");

        // Utm values are read only when the extra is present; otherwise the three fields stay
        // null.
        if (mUtm != null) {
            mUtmSource = mUtm.getMap().get("utm_source");
            mUtmMedium = mUtm.getMap().get("utm_medium");
            mUtmCampaign = mUtm.getMap().get("utm_campaign");
        }

        if ("sina_weibo".equals(mPlatform)) {
            mTitleRes = ShareConstants.string.share_platform_sina_weibo;
        } else if ("qzone_sns".equals(mPlatform)) {// 分享到qzone
            mTitleRes = ShareConstants.string.share_platform_qzone;
        } else if ("qq_weibo".equals(mPlatform)) {// 分享到tencent
            mTitleRes = ShareConstants.string.share_platform_qq_weibo;
        } else if ("renren_sns".equals(mPlatform)) {// 分享到renren
            mTitleRes = ShareConstants.string.share_platform_renren;
        } else if ("kaixin_sns".equals(mPlatform)) {// 分享到kaixin
            mTitleRes = ShareConstants.string.share_platform_kaixin;
        } else {
            return success;
        }
        
        success = true;

        return success;
    }

    @Override
    protected void init() {
        super.init();

        // A failed parse closes the screen before any view setup, so initTitle and initViews never
        // run on unparsed state.
        if (!parseIntent()) {
            finish();
            return;
        }

        initTitle();
        initViews();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 10005 is the request code the subclasses use when they open the authorize screen.
            // Only a canceled result that carries data updates the rebind flag.
            case 10005:
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        mNeedRebind = data.getBooleanExtra("repeat_bind_error", false);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The rebind runs only if the platform is still unbound. The flag is cleared in every
        // case, so it acts at most once per result.
        if (mNeedRebind) {
            if (!mAccount.isPlatformBound(mPlatform)) {
                AccountManager2.startRebind(this, true);
            }
        }
        mNeedRebind = false;
    }
}
