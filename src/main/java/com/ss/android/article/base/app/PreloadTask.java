/*
 * Background preload of one article's detail: when the network is up and the local store lacks
 * usable detail, it requests the detail from the server.
 */
package com.ss.android.article.base.app;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

class PreloadTask extends JsonHelper {
	final Article article;
	final AppData owner;

	PreloadTask(AppData owner, Article article) {
		this.owner = owner;
		this.article = article;
	}

	@Override
	public void run() {
		try {
			if (!NetworkUtils.isNetworkAvailable(owner.mContext)) {
				return;
			}
			ArticleDataStore store = ArticleDataStore
					.getInstance(owner.mContext);
			ArticleDetail detail = store.getArticleDetail(article, true);
			// Cached detail counts as usable if it has a non-empty summary or a valid feed ad; in
			// that case nothing is fetched.
			if (detail != null
					&& (!StringUtils.isEmpty(detail.summary) || (detail.feedAd != null && detail.feedAd.isValid()))) {
				return;
			}
			// The third argument is true when there is no cached detail or it has no feed ad; any
			// Throwable here is swallowed.
			ArticleQueryThread.requestArticleDetail(store, article,
					detail == null || detail.feedAd == null, null);
		} catch (Throwable e) {
			// ignore
		}
	}
}
