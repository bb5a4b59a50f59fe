/*
 * Hosts the favorites list: init wires up the title bar, the login banner and the account
 * listener, then handleIntent adds a single FavoriteFragment that loads the items. The fragment
 * calls back into showNoData, hideNoData and updateRightButton, which keeps the empty view and the
 * edit button in step with its list. onResume and onAccountRefresh both run updateLoginBanner,
 * which decides whether to open a login page, show the banner or hide it. loginFromBanner is set
 * by the banner click listener and cleared on the next successful account refresh, so the banner
 * success event is reported once. fromNotification is taken from the launching intent, passed to
 * the splash check on the next resume, then cleared.
 */
package com.ss.android.article.base.feature.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.feature.feed.LoginStateListener;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.article.base.feature.video.BaseVideoActivity;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.res.R;

public class FavoriteActivity extends BaseVideoActivity implements AccountListener,LoginStateListener
{

	protected ImageView loginBanner;
	protected TextView loginBannerText;
	protected View bannerContainer;
	protected TextView bannerDescription;
	AppData appData;
	private AccountManager2 accountService;
	private View tipContainer;
	private NoDataView noDataView;
	/**
	 * updateRightButton clears this whenever it restores the edit label.
	 */
	boolean inEditMode;
	FavoriteFragment favoriteFragment;
	private boolean fromNotification;
	/**
	 * Set by LoginBannerClickListener before it starts login; onAccountRefresh clears it after a
	 * successful refresh and logs the banner success event.
	 */
	boolean loginFromBanner;

	public FavoriteActivity()
	{
		inEditMode = false;
		favoriteFragment = null;
		fromNotification = false;
		loginFromBanner = false;
	}

	final void reportTabEvent(String label)
	{
		AdEventTracker.logEvent(this, "favorite_tab", label);
	}

	private void initViews()
	{
		initTitleBar();
		tipContainer = findViewById(R.id.tip_container);
		loginBanner = (ImageView)findViewById(R.id.login_banner);
		loginBannerText = (TextView)findViewById(R.id.login_banner_text);
		bannerContainer = findViewById(R.id.banner_container);
		bannerDescription = (TextView)findViewById(R.id.banner_description);
		loginBannerText.setOnClickListener(new LoginBannerClickListener(this));
		loginBanner.setOnClickListener(new FavoriteLoginTipListener(this));
	}

	/**
	 * For a logged-out user, the one-time popup flag wins: the login page opens, the flag is
	 * turned off so the popup shows only once, and the banner stays hidden. Otherwise the banner
	 * flag decides. A logged-in user always gets the banner hidden.
	 */
	private void updateLoginBanner()
	{
		if (!accountService.isLogin() && appData.isFavorLoginPopupEnabled())
		{
			AccountService loginService = SingletonRegistry.get(AccountService.class);
			Bundle bundle = AccountBundles.createTitleBundle("title_favor", "favor_popup");
			accountService.showLogin(this, bundle);
			appData.setFavorLoginPopupEnabled(false);
			bannerContainer.setVisibility(View.GONE);
		} else
		if (!accountService.isLogin() && appData.isFavorLoginBannerEnabled())
		{
			bannerContainer.setVisibility(View.VISIBLE);
		} else
		{
			bannerContainer.setVisibility(View.GONE);
		}
	}

	private void initTitleBar()
	{
		mBackBtn.setOnClickListener(new FavoriteBackListener(this));
		mTitleView.setText(R.string.favorite_title);
		mRightBtn.setText(R.string.favorite_edit);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(new FavoriteToggleListener(this));
		// The edit button starts disabled with its default label until the fragment reports that
		// it has items.
		updateRightButton(false, false);
	}

	private void handleIntent()
	{
		Intent intent = getIntent();
		// A missing intent or extra counts as not from a notification; the flag is only raised
		// here or in onNewIntent, and onResume lowers it.
		if (intent != null && intent.getBooleanExtra("from_notification", false))
		{
			fromNotification = true;
		}
		showFragment();
	}

	/**
	 * Without a fragment, resets the edit button and adds one. With a fragment, asks it to push
	 * its state with reset, which restores the edit label and leaves edit mode.
	 */
	private void refreshFragment()
	{
		if (favoriteFragment == null)
		{
			updateRightButton(false, false);
			showFragment();
		} else
		{
			favoriteFragment.updateActivityState(true);
		}
	}

	private void showFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only the first call creates and installs the fragment; later calls just show the
		// existing one, so the container never gets a second copy.
		if (favoriteFragment == null)
		{
			favoriteFragment = new FavoriteFragment();
			transaction.replace(R.id.fragment_container, favoriteFragment);
		}
		transaction.show(favoriteFragment);
		transaction.commit();
	}

	public void hideNoData()
	{
		if (noDataView != null)
		{
			noDataView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAccountRefresh(boolean success, int code)
	{
		if (isViewValid() && success)
		{
			updateLoginBanner();
			if (loginFromBanner)
			{
				loginFromBanner = false;
				reportTabEvent("login_tip_banner_success");
			}
		}
	}

	/**
	 * Disabling or resetting restores the edit label and leaves edit mode; enabling without reset
	 * keeps the current label and mode. For example, (true, false) after items load only enables
	 * the button.
	 */
	public void updateRightButton(boolean enabled, boolean reset)
	{
		if (!enabled || reset)
		{
			mRightBtn.setText(R.string.favorite_edit);
			inEditMode = false;
		}
		mRightBtn.setEnabled(enabled);
	}

	public void showNoData()
	{
		// Built on first use and reused afterwards; the theme is applied on every show so the
		// current theme takes effect.
		if (noDataView == null)
			noDataView = NoDataViewFactory.createView(this, mRootView, NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.NOT_FAVORITE), NoDataViewFactory.TextOption.build(getString(R.string.favorite_empty)), null);
		noDataView.applyTheme();
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDayBackgroundRes()
	{
		return R.color.background_day;
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_favorite;
	}

	@Override
	protected int getNightBackgroundRes()
	{
		return R.color.background_night;
	}

	/**
	 * The account listener added here is removed in onDestroy. Views are bound before handleIntent
	 * adds the fragment, because the fragment's callbacks use the edit button and the root view.
	 */
	@Override
	protected void init()
	{
		super.init();
		appData = AppData.getInstance3();
		accountService = AccountManager2.getInstance();
		accountService.addListener(this);
		initViews();
		handleIntent();
	}

	@Override
	public void onBackPressed()
	{
		if (!isFinishing())
		{
			Intent intent = null;
			// When this activity is the task root, nothing is left behind it after finish, so the
			// app's launch intent is started once the activity has finished.
			if (isTaskRoot())
				intent = IntentUtils.getLaunchIntent(this, getPackageName());
			finish();
			if (intent != null)
				startActivity(intent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (accountService != null)
			accountService.removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// The fragment is refreshed first and the notification flag is read afterwards; the
		// following onResume consumes the flag.
		if (intent != null)
		{
			refreshFragment();
			if (intent.getBooleanExtra("from_notification", false))
				fromNotification = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The notification flag is passed once and then cleared, so later resumes don't pass it
		// again.
		SplashAdActivity.startIfNeeded(this, fromNotification);
		fromNotification = false;
		updateLoginBanner();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Only an empty view that was created drops its background; showNoData reapplies the theme
		// the next time it is shown.
		if (noDataView != null)
			noDataView.clearBackground();
	}
}
