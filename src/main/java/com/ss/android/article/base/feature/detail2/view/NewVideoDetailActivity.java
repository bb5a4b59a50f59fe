package com.ss.android.article.base.feature.detail2.view;

/**
 * The detail screen opened for video articles (NewDetailActivity.openDetail and the navigator's
 * video intents). The host is the same; the loaded article's video flags make it show
 * VideoDetailFragment.
 */
public class NewVideoDetailActivity extends NewDetailActivity {
}
