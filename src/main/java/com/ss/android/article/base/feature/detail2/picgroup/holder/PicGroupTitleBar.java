/*
 * Adds extras to the picture-group title bar. setArticleInfo posts a title bar ad event over
 * MessageBus and adds a tappable section title to container. setArticle hides the ad container
 * when the article does not match that info, and setAdVisible toggles it directly. updateTheme
 * restyles the title, container, divider and ad text when night mode changes.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.detail2.event.TitleBarAdEvent;
import com.ss.android.article.base.feature.detail2.widget.cards.SectionTitleView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.resource.base.Colors;
import com.ss.android.resource.base.Ids;
import com.ss.android.theme.ThemeResolver;

/**
 * 标题栏的广告
 */
public class PicGroupTitleBar {

    private final AppData appConfig;
    public final View rootView;
    public ViewGroup titleBarContainer;
    public ViewGroup container;
    public View divider;
    public TextView adText;
    private View adContainer;
    /**
     * Taken from AppData in the constructor, so updateTheme reacts only to later changes.
     */
    private boolean nightMode = false;

    /**
     * Package-private so AdClickListener can start activities from it.
     */
    final Activity activity;
    public Article article;
    public ArticleInfo articleInfo;

    public PicGroupTitleBar(Activity activity, ViewGroup container, View rootView) {
        this.activity = activity;
        this.appConfig = AppData.getInstance();
        this.nightMode = appConfig.isSystemDialogEnabled();
        this.container = container;
        this.rootView = rootView;

        this.titleBarContainer = (ViewGroup) container.findViewById(Ids.title_bar_container);
        this.divider = rootView.findViewById(Ids.divider);

        adContainer = rootView.findViewById(Ids.ad_container);
        adText = (TextView) adContainer.findViewById(Ids.ad_text);

        DetailViewStyler.updateBackgroundColor(1, this.container);
    }

    /**
     * Latest section title added by addTitleView, or null if none has been added.
     */
    public SectionTitleView titleView;

    /**
     * The event is posted only for a present ad whose isValid() is true. Type 0 carries the ad;
     * setSource in the panel posts type 1 with the slide number.
     */
    private void showTitleBarAd(ArticleInfo info) {
        // ad module
        if (info.titleBarAd != null && info.titleBarAd.isValid()) {
            MessageBus.post(new TitleBarAdEvent(0, info.titleBarAd));
        }
    }

    /**
     * Each call with a section link adds a new SectionTitleView to container, and tapping it
     * routes through AdClickListener.
     */
    private void addTitleView(final ArticleInfo info) {
        if (info.sectionLink != null) {
            // Full width, content height, and 8dp below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int)ToastUtils.dipToPx(activity, 8.0F);
            titleView = new SectionTitleView(activity);
            titleView.setLayoutParams(params);

            container.addView(titleView);
            titleView.setTitleText(info.sectionLink.title);
            titleView.setTitleOnClickListener(new AdClickListener(this, info));
        }
    }

    public void updateTheme() {

        Resources res = activity.getResources();
        boolean nightMode = appConfig.isSystemDialogEnabled();
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;

            if (titleView != null) {
                titleView.applyTheme(nightMode);
            }

            // The container and the divider both use the detail background color for the current
            // mode.
            int divColor = res.getColor(ThemeResolver.resolve(Colors.detail_background, nightMode));
            DetailViewStyler.applyBackgroundColorWithDefault(1, container, divColor);

            divider.setBackgroundResource(ThemeResolver.resolve(Colors.detail_background, nightMode));
            adText.setTextColor(res.getColor(ThemeResolver.resolve(Colors.ad_text, nightMode)));
        }
    }

    /**
     * A null info is stored but posts no ad and adds no title.
     */
    public void setArticleInfo(ArticleInfo data) {
        this.articleInfo = data;
        if (articleInfo != null) {
            showTitleBarAd(data);
            addTitleView(data);
        }
    }

    /**
     * The ad container is hidden if either object is missing or their groupIds differ. Example:
     * info groupId 10 with article groupId 11 hides it. This method never shows the container.
     */
    public void setArticle(Article data) {
        this.article = data;

        // 防止article和article info不一致
        if (articleInfo == null || article == null
            || articleInfo.groupId != article.groupId) {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void setAdVisible(boolean visible) {
        adContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
