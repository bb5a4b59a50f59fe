/*
 * Runs the picture-group detail overlay and the page controls around it. The constructor wires the
 * fragment's click listener to the close, share and bottom bar views. showAnimated and
 * hideAnimated play cached animations, and initAnimationListeners must run first so their
 * listeners can flip the shared detailVisible and animating flags. setSource switches the title
 * bar and impression tracking to match the kind of slide now shown. Impressions go through an
 * ActionGroup created in bindActionList; attachAction and detachAction resume or pause it, and
 * isActive gates reporting.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.impression.ImpressionAdapter;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.view.ImageSaveDialog;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.detail2.event.TitleBarAdEvent;
import com.ss.android.article.base.feature.detail2.picgroup.PicGroupDetailFragment;
import com.ss.android.article.base.feature.detail2.picgroup.view.PictureDetailLayout;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.ImageLoader;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.resource.base.Anims;
import com.ss.android.resource.base.Colors;
import com.ss.android.resource.base.Drawables;
import com.ss.android.resource.base.Ids;
import com.ss.android.resource.base.Strings;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicGroupDetailPanel implements ImpressionAdapter {

    /**
     * Package-private so the animation listeners can reach the title bar and activity state.
     */
    PicGroupDetailFragment fragment;
    private Animation.AnimationListener showListener;
    private Animation.AnimationListener hideListener;
    private List<ActionBaseCell> actionItems;

    //是否已经展开详情页面
    public boolean detailVisible = false;
    //是否正在动画
    public boolean animating = false;
    public PictureDetailLayout detailLayout;
    protected ImageLoader imageLoader;
    //是否能显示遮障
    public boolean canShowDetail = true;
    //是否有滑屏
    public boolean hasSlideOver = false;
    /**
     * Index of the current picture, written by setPicPosition.
     */
    public int currentIndex;
    /**
     * When true, reportSlideOver counts one extra shown picture.
     */
    public boolean pictureShown;

    public String source;

    /**
     * Set by callers; ShowAnimationListener refreshes the comment state at the end of the show
     * animation and then clears this.
     */
    public boolean pendingResume = false;
    /**
     * Highest picture index reached so far; it never goes down.
     */
    public int maxPosition = 0;
    public int totalPics = 0;


    /**
     * Impression group, created at most once, by the first bindActionList call that has a
     * non-empty source.
     */
    private ActionGroup actionRequest;
    private String actionSource;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Last night-mode value applied by updateTheme. It starts false, so a first call in day mode
     * restyles nothing.
     */
    private boolean nightMode;

    private ArticleInfo articleInfo;
    private Resources resources;
    private AppData appConfig;

    // ui views
    private View detailView;
    public RelativeLayout headerLayout;
    public LinearLayout bottomBar;
    public View backView;
    public View shareView;
    public View nightView;
    public TextView slideText;
    public ImageView closeButton;
    public ImageView shareButton;

    public PicGroupDetailPanel(PicGroupDetailFragment fragment,
        Resources resources,
        View rootView,
        View detailView,
        ImageLoader imageLoader,
        View.OnClickListener listener) {
        this.fragment = fragment;
        this.appConfig = AppData.getInstance();
        this.imageLoader = imageLoader;
        this.detailView = detailView;
        this.resources = resources;

        headerLayout = (RelativeLayout) rootView.findViewById(Ids.header_layout);
        bottomBar = (LinearLayout) rootView.findViewById(Ids.bottom_bar);

        backView = rootView.findViewById(Ids.back_view);
        DetailViewStyler.updateBackgroundColor(1, backView);
        shareView = rootView.findViewById(Ids.share_view);
        nightView = rootView.findViewById(Ids.night_view);
        slideText = (TextView) rootView.findViewById(Ids.slide_text);

        closeButton = (ImageView) headerLayout.findViewById(Ids.close_button);
        shareButton = (ImageView) headerLayout.findViewById(Ids.share_button);

        closeButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        bottomBar.setOnClickListener(listener);
    }

    /**
     * A ViewStub can inflate only once, so the stub is inflated only while detailLayout is null.
     * Later calls reuse that layout and only replace its callback and label.
     */
    public PictureDetailLayout inflateDetailLayout(View rootView, PictureDetailLayout.PictureCallback callback, String detailLabel) {
        if (detailLayout == null) {
            ViewStub infoPanel = (ViewStub) rootView.findViewById(Ids.detail_stub);
            detailLayout = (PictureDetailLayout) infoPanel.inflate();
        }

        PictureDetailLayout result = detailLayout;
        if (result == null) {
            return null;
        }
        else {
            detailLayout.setCallback(callback);
            detailLayout.setGoDetailLabel(detailLabel);
            return detailLayout;
        }
    }

    /**
     * Example: index 5 followed by index 2 leaves maxPosition at 5 and currentIndex at 2. max is
     * stored unchanged as totalPics.
     */
    public void setPicPosition(int max, int index) {
        currentIndex = index;
        maxPosition = maxPosition > index ? maxPosition : index;
        totalPics = max;
    }

    /**
     * hasSlideOver is set before the activity check, so isActive sees the new value even when the
     * activity is gone. Only value 3 sets it true.
     */
    public void setSource(int slidesNum, String source) {
        hasSlideOver = slidesNum == 3;
        this.source = source;

        // A gone activity skips the title bar updates and the TitleBarAdEvent.
        if (fragment.isActivityGone()) {
            return;
        }

        switch (slidesNum) {
            case 0:
            case 1: {
                // More and share appear only when the overlay can show and is neither open nor
                // mid-animation.
                if (canShowDetail && !detailVisible && !animating) {
                    fragment.getTitleBar().setMoreVisible(true);
                    fragment.getTitleBar().setShareVisible(true);
                } else {
                    fragment.getTitleBar().setMoreVisible(false);
                    fragment.getTitleBar().setShareVisible(false);
                }
                // Impressions pause on these slides and resume only in case 3 or in hideDetail.
                detachAction();
                break;
            }
            case 2: {
                fragment.getTitleBar().setShareVisible(false);

                // Uses the embedded ad's own title when it is non-empty; otherwise falls back to
                // the string resource.
                if (articleInfo != null && articleInfo.embeddedAd != null
                    && !StringUtils.isEmpty(articleInfo.embeddedAd.title)) {
                    fragment.getTitleBar().setTitle(articleInfo.embeddedAd.title);
                } else {
                    fragment.getTitleBar().setTitle(fragment.getStringById(Strings.ad_page_title));
                }

                fragment.showEmbeddedAd();
                detachAction();
                break;
            }
            case 3: {
                fragment.getTitleBar().setShareVisible(true);
                fragment.getTitleBar().setTitle(fragment.getStringById(Strings.album_page_title));
                attachAction();
                break;
            }
            default:
                break;
        }
        // Posted for every slidesNum that gets this far, including values outside 0 to 3.
        MessageBus.post(new TitleBarAdEvent(1, slidesNum));
    }

    public void setArticleInfo(ArticleInfo info) {
        articleInfo = info;
    }

    /**
     * detailFragment is only null-checked; the animation runs on this panel's own fragment.
     */
    public void showDetailIfReady(PicGroupDetailFragment detailFragment) {
        if (detailFragment == null || appConfig == null) {
            return;
        }
        showAnimated();
    }

    public void showDialog(String pictureUrl) {
        if (fragment != null && fragment.isViewValid() && !StringUtils.isEmpty(pictureUrl)) {
            ImageSaveDialog imageSaveDialog =
                new ImageSaveDialog(fragment.getHostActivity(), pictureUrl);
            imageSaveDialog.show();
        }
    }

    /**
     * Example: maxPosition 4 with pictureShown true gives show_pic 4 + 1 + 1 = 6. all_pic is
     * totalPics from the last setPicPosition.
     */
    public void reportSlideOver(String source, long position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("show_pic", maxPosition + 1 + (pictureShown ? 1 : 0)); //序号从0开始，打印需要加1
            jsonObject.put("all_pic", totalPics);
        } catch (JSONException e) {
        }
        AdEventTracker.onEvent(fragment.getHostActivity(),
                "slide_over", source, position, 0L, jsonObject);
    }

    /**
     * Only the first call builds the cells, so later calls with other lists change nothing.
     * actionSource is saved together with the group, so refreshAction needs both.
     */
    public void bindActionList(String source, List<Article> articleList){
        if (actionRequest == null && !StringUtils.isEmpty(source)) {
            actionSource = source;
            actionRequest = ActionGroupManager.getInstance().createGroup(12, source, null);
        }
        if (actionItems == null) {
            actionItems = new ArrayList<>();
            // Each article becomes one cell, initialised with 37 and a url built from its groupId
            // and itemId.
            for (Article article : articleList) {
                ActionBaseCell actionCell = new ActionBaseCell();
                String url = ArticleUrlBuilder.build(article.groupId, article.itemId);
                actionCell.init(37, url);
                actionItems.add(actionCell);
            }
        }
    }

    /**
     * When the activity is gone, this returns early and leaves animating and detailVisible
     * unchanged.
     */
    public void hideDetail(boolean animateBar) {
        if (fragment.isActivityGone()) {
            return;
        }

        animating = false;
        detailVisible = false;
        ToastUtils.setViewVisibility(detailView, View.GONE);
        fragment.getTitleBar().setDetailShowing(false);
        // The pictures are visible again, so impressions resume; isActive now passes the
        // detailVisible check.
        attachAction();

        if (detailLayout != null) {
            // Puts the layout back into its loading state until the next show animation ends.
            detailLayout.setLoadingState(true);
        }

        // HideAnimationListener passes false because it already started the color change; callers
        // that skip the animation pass true.
        if (animateBar) {
            fragment.getTitleBar().getColorAnimator().animateTo(Colors.bar_detail_hidden, 300);
        }
    }

    /**
     * detailLayout is hidden only when visible and scrolling are both true. Example: visible false
     * hides the bars, back and share views but shows detailLayout.
     */
    public void updateViewsVisibility(boolean visible, boolean scrolling) {
        ToastUtils.setViewVisibility(bottomBar, visible ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(headerLayout, visible ? View.VISIBLE : View.GONE);

        ToastUtils.setViewVisibility(backView, visible ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(shareView, visible ? View.VISIBLE : View.GONE);

        if (detailLayout != null) {
            ToastUtils.setViewVisibility(detailLayout, visible && scrolling ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Impressions count only on album slides (hasSlideOver), while the page is resumed and the
     * overlay is closed.
     */
    @Override
    public boolean isActive() {
        return !fragment.isActivityGone()
            && fragment.isPageResumed()
            && hasSlideOver
            && !detailVisible;
    }

    @Override
    public boolean isVisible(int offset, ActionBaseCell actionCell) {
        // Ignores the offset and the cell, so every item shares the panel-wide state.
        return isActive();
    }

    @Override
    public List<ActionBaseCell> getImpressionItems() {
        // Null until bindActionList has run.
        return actionItems;
    }

    /**
     * Each listener is created once and reused across animations.
     */
    public void initAnimationListeners() {
        if (showListener == null) {
            showListener = new ShowAnimationListener(this);
        }

        if (hideListener == null) {
            hideListener = new HideAnimationListener(this);
        }
    }

    /**
     * Restyles only when the night-mode flag differs from the last value applied. Each color or
     * drawable goes through ThemeResolver.resolve with that flag.
     */
    public void updateTheme() {
        boolean nightMode = appConfig.isSystemDialogEnabled();
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            int bgColor = fragment.getHostResources().getColor(ThemeResolver.resolve(Colors.detail_background, nightMode));
            DetailViewStyler.applyBackgroundColorWithDefault(1, backView, bgColor);
            shareView.setBackgroundResource(ThemeResolver.resolve(Colors.share_view_background, nightMode));
            bottomBar.setBackgroundColor(resources.getColor(ThemeResolver.resolve(Colors.bottom_bar_background, nightMode)));

            slideText.setBackgroundResource(ThemeResolver.resolve(Drawables.slide_text_background, nightMode));
            slideText.setTextColor(resources.getColor(ThemeResolver.resolve(Colors.slide_text, nightMode)));

            nightView.setBackgroundColor(resources.getColor(ThemeResolver.resolve(Colors.night_view_background, nightMode)));
            headerLayout.setBackgroundResource(ThemeResolver.resolve(Drawables.header_background, nightMode));

            if (closeButton != null) {
                closeButton.setImageResource(ThemeResolver.resolve(Drawables.ic_close, nightMode));
            }
            if (shareButton != null) {
                shareButton.setImageResource(ThemeResolver.resolve(Drawables.ic_share, nightMode));
            }
        }
    }

    public void attachAction() {
        if (actionRequest != null) {
            actionRequest.resumeImpressions(this);
        }
    }

    public void detachAction() {
        if (actionRequest != null) {
            actionRequest.pauseImpressions(this);
        }
    }

    /**
     * Hands the collected impressions to ActionGroupManager under the saved source and clears
     * them; nothing happens before bindActionList has created the group.
     */
    public void refreshAction() {
        if (actionRequest != null
            && !StringUtils.isEmpty(actionSource)) {
            ActionGroupManager.getInstance().packAndClearImpressions(actionRequest, actionSource);
        }
    }

    /**
     * The animation is loaded once and cached, but the listener is set again on each call.
     */
    public void hideAnimated() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(fragment.getHostActivity(),
                Anims.detail_hide);
        }

        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(hideListener);
            detailView.startAnimation(hideAnimation);
        }
    }

    /**
     * The view is made visible before the animation starts so the animation is seen, and the more
     * and share buttons are hidden while the overlay opens.
     */
    public void showAnimated() {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(fragment.getHostActivity(),
                Anims.detail_show);
        }

        ToastUtils.setViewVisibility(detailView, View.VISIBLE);
        fragment.getTitleBar().setMoreVisible(false);
        fragment.getTitleBar().setShareVisible(false);

        if (showAnimation != null) {
            showAnimation.setAnimationListener(showListener);
            detailView.startAnimation(showAnimation);
        }
    }
}
