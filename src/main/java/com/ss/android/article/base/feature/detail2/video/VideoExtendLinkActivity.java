/*
 * Full-screen page showing a video's extended link in a web view. onCreate reads the link and a
 * log extra from the intent, and bindLink wires the title, close button, web settings and loading
 * clients before loading the link's URL. The web view is paused and resumed with the activity and
 * torn down in onDestroy; a shared main-thread handler runs the delayed loading indicator task
 * posted by the web view client.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.common.app.WebViewHelper;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.newmedia.webview.WebViewSettingsHelper;

public class VideoExtendLinkActivity extends com.ss.android.newmedia.activity.SwipeBackActivity
{

	private WebView webView;
	LoadingFlashView loadingView;
	/**
	 * Bound to the main looper so the loading task touches views on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable hideLoadingTask = new ExtendShowLoadingRunnable(this);
	private ArticleInfo.VideoExtendLink videoLink;
	private String logExtra;

	/**
	 * videolink must be non-null; its fields are read without a check.
	 */
	private void bindLink(ArticleInfo.VideoExtendLink videolink)
	{
		TextView textView = (TextView) findViewById(R.id.video_extend_link_title);
		ImageView imageView = (ImageView) findViewById(R.id.video_extend_link_close);
		webView = (WebView) findViewById(R.id.video_extend_link_webview);
		loadingView = (LoadingFlashView) findViewById(R.id.video_extend_link_loading);
		textView.setText(videolink.wapTitle);
		imageView.setOnClickListener(new FinishClickListener(this));
		// Settings are applied before the clients and the URL load so the first page uses them.
		WebViewSettingsHelper.from(this).apply(webView);
		webView.setWebChromeClient(new ExtendLinkChromeClient(this));
		webView.setWebViewClient(new ExtendLinkWebViewClient(this));

		LoadUrlUtils.loadUrl(webView, videolink.url);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_video_extend_link;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		Intent intent = getIntent();
		logExtra = intent.getStringExtra("arg_log_extra");
		videoLink = (ArticleInfo.VideoExtendLink) intent.getParcelableExtra("arg_video_extend_link");
		bindLink(videoLink);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Loading a blank page before destroying clears the displayed content; any failure
			// during teardown is swallowed so super.onDestroy still runs.
			webView.stopLoading();
			LoadUrlUtils.loadUrl(webView, "about:blank");
			WebViewHelper.destroyWebView(webView);
		} catch (Throwable ex)
		{
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// Pausing stops the web view's activity while the page is hidden; errors are ignored.
			webView.onPause();
		} catch (Throwable ex)
		{
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			webView.onResume();
		} catch (Throwable ex)
		{
		}
	}
}
