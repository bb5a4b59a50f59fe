/*
 * Shows a picture group full screen: a ViewPager whose PictureAdapter serves one page per picture,
 * then one embedded ad page if the ad is valid, then one related-recommendation grid page if
 * recommendations exist. A caption panel (bottomLayout with contentText) shows "n/total", an
 * optional icon and the current picture's abstract. setData must run first because it creates the
 * adapter; setBindArticleInfo then adds the ad and recommendations, and each change rebuilds every
 * page. Vertical drags go through canScroll, then scrollTo while the finger moves, then
 * animateScroll to finish, and isTranslating decides whether the caption or the page moves.
 * setPageVisibility switches the host activity's bars, title and logging to match the page type.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.model.PictureCard;
import com.ss.android.article.base.feature.detail.model.RelatedArticle;
import com.ss.android.article.base.feature.detail.presenter.RelatedGridAdapter;
import com.ss.android.article.base.feature.detail.view.ImageSaveDialog;
import com.ss.android.article.base.feature.detail2.event.TitleBarAdEvent;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.ui.GridViewWithHeaderAndFooter;
import com.ss.android.article.base.ui.MarginDrawableSpan;
import com.ss.android.article.base.ui.ZoomImageView;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.common.app.LifecycleMonitorHost;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.Image;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.drawee.ImageControllerBuilder;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.util.AppUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-private because the adapter and the listener classes built with this
 * layout read and write them.
 */
public class PictureDetailLayout extends RelativeLayout {
LinearLayout adLayout;
TextView contentText;
ViewPager viewPager;
ProgressBar progressBar;
NewDetailActivity activity;
PictureAdapter adapter;
/**
 * Zero-based highest pager position made primary, including ad and recommendation positions;
 * reportSlideOver reports it plus one.
 */
int maxShownIndex = 0;
/**
 * Starts true; toggleBottomLayout flips it after starting the fade, and setPageVisibility reads it
 * to restore the bars on picture pages.
 */
boolean isContentVisible = true;
private boolean isAttached = false;
int scrollOffset = 0;
private int bottomLimit = 0;
/**
 * Added to each drag distance to give the caption's translation, so a drag continues from where
 * the caption already sits.
 */
float dragOffset;
float touchSlop;
private final float dragThreshold = 10;
/**
 * True only while the current page is type 3; the scroll methods then move adapter.recommendView
 * instead of an image.
 */
public boolean isRelatedShown;
public boolean isAdShown;
PictureCallback callback;
String goDetailLabel;
Resources resources;
LayoutInflater layoutInflater;
LinearLayout bottomLayout;
Article pictureGroup;
ArticleInfo articleInfo;
ArticleDetail detailModel;
PictureCard embedAd;
/**
 * Keeps reportAdShow to one report for the life of this layout, however often the ad page is
 * revisited.
 */
private boolean adShown;
/**
 * Number of picture pages, set by the adapter; positions at or above it are the ad or
 * recommendation pages and are never pooled.
 */
public int totalPicCount;
int readIndex;
private boolean isOriginal = false;
/**
 * 177dp; the caption can slide down at most viewHeight - topLimit pixels.
 */
int topLimit = 0;
public interface PictureCallback {
void onSlideShown();
void onSlideHidden();
void onActionButtonClick();
void onLastPageSelected();
}
public PictureDetailLayout(Context context) {
super(context);
init(context);
}
public PictureDetailLayout(Context context, AttributeSet attrs) {
super(context, attrs);
init(context);
}
/**
 * A null context returns early and leaves every view field null. Any other context must be a
 * NewDetailActivity, or the cast throws ClassCastException.
 */
private void init(Context context) {
if (context == null) {
return;
}
touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
activity = (NewDetailActivity)context;
isAttached = true;
layoutInflater = LayoutInflater.from(context);
View.inflate(context, R.layout.picture_detail_layout, this);
adLayout = (LinearLayout) findViewById(R.id.ad_layout);
contentText = (TextView) findViewById(R.id.content_text);
viewPager = (ViewPager) findViewById(R.id.viewpager);
progressBar = (ProgressBar) findViewById(R.id.progress_bar);
bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout); ;
resources = context.getResources();
isContentVisible = true;
// Field initializers, including clickListener and the fade listeners, run before any constructor
// body, so bindClickListeners below sees non-null listeners.
contentText.setOnTouchListener(new PictureTouchListener(this));
topLimit = (int)ToastUtils.dip2Px(context, 177);
bottomLimit = (int)ToastUtils.dip2Px(context, 45);
marginPx = (int)ToastUtils.dip2Px(context, 12);
// The page margin is 20 raw pixels, not converted from dp like the limits above.
viewPager.setPageMargin(20);
bindClickListeners();
}
/**
 * Offline, only a toast is shown. Online, the argument is checked only for null; the holder always
 * comes from the adapter's current page, and its existing controller is handed back to the image
 * view, which is shown along with its spinner.
 */
void retryImage(View currentView) {
if (!NetworkUtils.isNetworkAvailable(activity)) {
ToastUtils.showToast(activity, R.drawable.toast_fail_icon, R.string.network_unavailable);
} else if (currentView != null && adapter != null) {
PictureHolder holder = adapter.getCurrentHolder();
if (holder != null && holder.image != null) {
DraweeController controllers = holder.image.getController();
if (controllers != null) {
holder.image.setController(controllers);
holder.setImageVisible(true);
ToastUtils.setViewVisibility(holder.progress, View.VISIBLE);
}
}
}
}
void showImageDialog(ImageInfo info) {
if (activity != null && info != null && activity instanceof Activity) {
final ImageSaveDialog imageSaveDialog = new ImageSaveDialog(activity, info);
imageSaveDialog.show();
}
}
private void bindClickListeners() {
adLayout.setOnClickListener(clickListener);
}
/**
 * View holder stored under tag_picture_holder on picture and ad pages; the recommendation page has
 * none, which getCurrentHolder relies on.
 */
static class PictureHolder {
PictureRecommendBorderLayout recommendBorder;
LinearLayout contentLayout;
ZoomImageView image;
ProgressBar progress;
// 为 true 时图片未显示，需要重新加载
boolean isLoaded;
private PictureHolder() {
}
/**
 * Switches between the image and the retry layout, and keeps isLoaded as the opposite, so
 * setPrimaryItem retries pages left on the retry layout.
 */
void setImageVisible(boolean isImageVisible) {
this.isLoaded = !isImageVisible;
ToastUtils.setViewVisibility(image, isImageVisible ? View.VISIBLE : View.GONE);
ToastUtils.setViewVisibility(contentLayout, isImageVisible ? View.GONE : View.VISIBLE);
}
}
/**
 * Stored as the recommendation view's plain tag; canScroll tests for this type to recognise that
 * page.
 */
private class RecommendHolder {
GridViewWithHeaderAndFooter gridView;
}
/**
 * 12dp; the caption is only moved when topLimit is below viewHeight - marginPx, so a view too
 * short to leave that margin keeps the caption still.
 */
int marginPx = 0;
final void setBottomLayoutVisibility(int visibility) {
bottomLayout.setVisibility(visibility);
}
/**
 * Called after setPageIndex, so the icon sits between the page index and the abstract, with 8dp of
 * right padding.
 */
private void setOriginalIcon(SpannableStringBuilder contentBuilder) {
if (contentBuilder != null) {
// The "icon" text is only a placeholder that the drawable span covers.
int start = contentBuilder.length();
contentBuilder.append("icon");
MarginDrawableSpan span = new MarginDrawableSpan(activity, R.drawable.original_icon);
span.setRightPadding((int)ToastUtils.dip2Px(activity, 8f));
contentBuilder.setSpan(span, start, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
}
}
/**
 * Works only while the current item is a picture (index below the picture count), so on the ad or
 * recommendation page the caption keeps the last picture's text. Example: item 2 of 8 gives "3/8
 * ", then the optional icon, then that picture's abstract.
 */
public void updatePageIndicator() {
if (pictureGroup != null && pictureGroup.relatedArticles != null && pictureGroup.relatedArticles.size() != 0) {
int currentItem = viewPager.getCurrentItem();
if (currentItem < pictureGroup.relatedArticles.size()) {
RelatedArticle relatedArticle = pictureGroup.relatedArticles.get(currentItem);
SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
setPageIndex(contentBuilder);
if (isOriginal) {
setOriginalIcon(contentBuilder);
}
contentBuilder.append(relatedArticle.subAbstract);
contentText.setText(contentBuilder, TextView.BufferType.SPANNABLE);
bottomLayout.getViewTreeObserver()
.addOnGlobalLayoutListener(new PictureLayoutListener(this));
}
}
}
/**
 * The first call creates the adapter, page transformer and page-change listener; later calls only
 * swap the picture list, so listeners are not added twice.
 */
public void setData(final Article pictureGroup) {
if (pictureGroup == null) {
return;
}
this.pictureGroup = pictureGroup;
if (adapter == null) {
adapter = new PictureAdapter(activity, pictureGroup);
viewPager.setAdapter(adapter);
viewPager.setPageTransformer(false, new PicturePageTransformer(this));
viewPager.addOnPageChangeListener(new PicturePageChangeListener(this));
} else {
adapter.updatePictureGroup(pictureGroup);
}
updatePageIndicator();
// If the panel is hidden, toggleBottomLayout flips isContentVisible; the panel is then forced
// VISIBLE regardless.
if (!ToastUtils.isViewVisible(bottomLayout)) {
toggleBottomLayout();
}
setBottomLayoutVisibility(View.VISIBLE);
if (activity.isViewValid()) {
activity.bindUser(pictureGroup.mediaInfo);
}
}
public void showTipDialog(String tip) {
if (activity != null && !StringUtils.isEmpty(tip) && activity instanceof Activity) {
final ImageSaveDialog imageSaveDialog = new ImageSaveDialog(activity, tip);
imageSaveDialog.show();
}
}
public void setProgressVisible(boolean isVisible) {
ToastUtils.setViewVisibility(progressBar, isVisible ? View.VISIBLE : View.GONE);
}
// direction: 0 横向, 2 向上, 3 向下
public boolean canScroll(int direction, float eventY) {
boolean canScroll = true;
PictureHolder holder = adapter.getCurrentHolder();
if (holder != null) {
switch (direction) {
case 0:
canScroll = holder.image.isOriginalScale() && !ViewCompat.canScrollHorizontally(viewPager, -1);
break;
case 2:
canScroll = holder.image.isOriginalScale() && (!contentText.isShown()
|| eventY < bottomLayout.getY()
|| !ViewCompat.canScrollVertically(contentText, -1));
break;
case 3:
canScroll = holder.image.isOriginalScale() && (!contentText.isShown()
|| eventY < bottomLayout.getY()
|| !ViewCompat.canScrollVertically(contentText, 1));
break;
default:
canScroll = false;
break;
}
} else {
// No holder means the recommendation page, where only vertical gestures qualify, and only while
// the grid is scrolled to its top.
View currentView = adapter.currentView;
// 相关推荐
if (currentView != null
&& (currentView.getTag() instanceof RecommendHolder)
&& (direction == 2 || direction == 3)) {
canScroll = !ViewCompat.canScrollVertically(((RecommendHolder)currentView.getTag()).gridView, -1);
} else {
canScroll = false;
}
}
return canScroll;
}
/**
 * When true, drags move contentText; when false, they move the current image or recommendation
 * view. animateScroll clears it at the end of a caption drag.
 */
boolean isTranslating = false;
/**
 * Finishes a drag. In caption mode it snaps or clamps contentText, clears isTranslating and
 * returns false. Otherwise it returns true, and only when a listener is given does it animate the
 * page off screen with it.
 */
public boolean animateScroll(int distance, int curAlpha, Animator.AnimatorListener drawCycleListener) {
boolean isClose = false;
if (isTranslating) {
if (topLimit >= viewHeight - marginPx) {
isTranslating = false;
} else {
// Example: viewHeight 1200, topLimit 400 gives a range of 0..800; with dragOffset 300 and distance
// -100 the position 200 is in range, and the upward drag snaps the caption back to 0, while any
// non-negative distance snaps it fully down to 800.
if (distance + dragOffset >= 0 && distance + dragOffset <= viewHeight - topLimit) {
if (distance < 0) {
ViewCompat.animate(contentText)
.setDuration(200)
.translationY(0)
.start();
} else {
ViewCompat.animate(contentText)
.setDuration(200)
.translationY(viewHeight - topLimit)
.start();
}
} else if (distance + dragOffset < 0 && contentText.getTranslationY() > 0) {
contentText.setTranslationY(0);
} else if (distance + dragOffset > viewHeight - topLimit
&& contentText.getTranslationY() < distance + dragOffset) {
contentText.setTranslationY(viewHeight - topLimit);
}
isTranslating = false;
}
} else {
if (drawCycleListener != null) {
PictureHolder holder = adapter.getCurrentHolder();
if (holder != null) {
// The image travels its own full height in the drag's direction, while the caption always moves
// down by that height and fades out; only the image animation carries the listener.
int targetHeight = holder.image.getHeight();
if (distance < 0) {
targetHeight = -targetHeight;
}
holder.image.animate()
.translationY(targetHeight)
.setListener(drawCycleListener);
bottomLayout.animate()
.translationY(Math.abs(targetHeight))
.alpha(0);
} else if (isRelatedShown && adapter.recommendView != null) {
int targetHeight = adapter.recommendView.getHeight();
if (distance < 0) {
targetHeight = -targetHeight;
}
adapter.recommendView.animate().translationY(targetHeight).setListener(drawCycleListener);
}
}
isClose = true;
}
return isClose;
}
/**
* 滑动图片或者描述到指定位置
* @param distance y轴方向距离
* @param curAlpha 透明度
* @param isDrawing 是否使用动画
* @return 是否处理了图片的滑动
*/
public boolean scrollTo(int distance, int curAlpha, boolean isDrawing) {
boolean hasProcess = false;
if (isTranslating) {
// Caption mode follows the finger, clamped to 0..viewHeight - topLimit, and reports false so the
// caller does not treat it as an image move.
if (topLimit < viewHeight - marginPx) {
if (distance + dragOffset >= 0 && distance + dragOffset <= viewHeight - topLimit) {
contentText.setTranslationY(distance + dragOffset);
} else if (distance + dragOffset < 0 && contentText.getTranslationY() > 0) {
contentText.setTranslationY(0);
} else if (distance + dragOffset > viewHeight - topLimit
&& contentText.getTranslationY() < distance + dragOffset) {
contentText.setTranslationY(viewHeight - topLimit);
}
}
} else {
PictureHolder holder = adapter.getCurrentHolder();
if (holder != null) {
float alpha;
// The panel fades ten times faster than the drag: with a height of 1000, distance 50 gives alpha
// 0.5 and any distance of 100 or more gives 0. Before layout, when the height is 0, the caller's
// 0..255 alpha is used instead.
if (getHeight() != 0) {
alpha = 1.0f - Math.abs(distance) * 10.0f / getHeight();
alpha = Math.max(alpha, 0);
} else {
alpha = curAlpha / 255f;
}
if (isDrawing) {
holder.image.animate()
.setDuration(200)
.translationY(distance);
// The caption slides down by the absolute distance whichever way the image moves; the non-animated
// branch below changes only its alpha.
bottomLayout.animate()
.setDuration(200)
.translationY(Math.abs(distance))
.alpha(alpha);
} else {
holder.image.setTranslationY(distance);
bottomLayout.setAlpha(alpha);
}
} else if (isRelatedShown && adapter.recommendView != null) {
if (isDrawing) {
adapter.recommendView.animate()
.setDuration(200)
.translationY(distance);
} else {
adapter.recommendView.setTranslationY(distance);
}
}
hasProcess = true;
}
return hasProcess;
}
public void onDestroyView() {
}
// 记录滑动日志
public void logSlide(String label) {
if (!StringUtils.isEmpty(label)) {
AdEventTracker.onEvent(activity, "slide_detail", label);
}
}
public void setLoadingState(boolean loading) {
if (adapter != null) {
adapter.setRecommendVisible(loading);
}
}
//离开采集采集事件
public void reportSlideOver() {
isAttached = false;
if (activity != null && pictureGroup != null) {
JSONObject logJson = new JSONObject();
try {
// 到那一图(从1开始计数)
logJson.put("show_pic", maxShownIndex + 1);
logJson.put("all_pic", totalPicCount);
} catch (JSONException e) {
}
AdEventTracker.onEventWithExtra(activity, "slide_over", goDetailLabel, pictureGroup.groupId, 0, logJson);
}
}
public void setAdLayoutVisible(boolean isVisible) {
// INVISIBLE rather than GONE, so the ad area keeps its space in the layout.
ToastUtils.setViewVisibility(adLayout, isVisible ? View.VISIBLE : View.INVISIBLE);
}
/**
 * The activity receives the value from before the flip. Each fade lasts 220 ms, and its listener
 * runs when it ends. The logged label describes the state after the flip.
 */
public void toggleBottomLayout() {
if (activity.isViewValid()) {
activity.setContentVisible(isContentVisible);
}
if (isContentVisible) {
bottomLayout.animate()
.alpha(0)
.setDuration(220)
.setListener(fadeOutListener);
} else {
bottomLayout.animate()
.alpha(1)
.setDuration(220)
.setListener(fadeInListener);
}
isContentVisible = !isContentVisible;
logSlide(isContentVisible ? "show_content" : "hide_content");
}
private Animator.AnimatorListener fadeInListener = new PictureBottomShowListener(this);
private Animator.AnimatorListener fadeOutListener = new PictureBottomHideListener(this);
@Override protected void dispatchDraw(Canvas canvas) {
// Children are drawn only while this view is VISIBLE.
if (getVisibility() == View.VISIBLE) {
super.dispatchDraw(canvas);
}
}
/**
 * Not assigned in this class; it bounds how far the caption may slide.
 */
int viewHeight = 0;
/**
 * Example: readIndex 2 of 8 pictures gives 3/8 = 0.375. With no pictures it returns 0 instead of
 * dividing by zero.
 */
public float getReadPct() {
if (totalPicCount > 0) {
return (float)(readIndex + 1) / totalPicCount;
}
return 0f;
}
public void setArticleDetail(ArticleDetail articleDetail) {
detailModel = articleDetail;
}
/**
 * Only forwards to an existing adapter, and setData does not read articleInfo, so this must follow
 * setData or the ad and recommendations are not shown.
 */
public void setBindArticleInfo(final ArticleInfo articleInfo) {
this.articleInfo = articleInfo;
if (adapter != null) {
adapter.setEmbedAd(this.articleInfo.embedAd);
adapter.setRecommendList(this.articleInfo.recommendList);
}
}
public void setCallback(PictureCallback callback) {
this.callback = callback;
}
public void setGoDetailLabel(String fromSlide) {
this.goDetailLabel = fromSlide;
}
public void setOriginal(boolean isOriginal) {
this.isOriginal = isOriginal;
}
/**
 * Builds the index from the picture list only, so ad and recommendation pages are not counted.
 * Example: current item 0 of 8 appends "1/8", sizes "/8" at 12sp from the slash to the end, then
 * appends a space. pictureGroup must be non-null.
 */
public void setPageIndex(SpannableStringBuilder contentBuilder) {
if (adapter != null && viewPager != null && pictureGroup.relatedArticles != null) {
int totalCount = pictureGroup.relatedArticles.size();
String s = viewPager.getCurrentItem() + 1 + "/" + totalCount;
int firstStart = s.indexOf("/");
int secondEnd = s.length();
contentBuilder.append(s);
int fontSpan = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.getDisplayMetrics());
contentBuilder.setSpan(new AbsoluteSizeSpan(fontSpan, false), firstStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
contentBuilder.append(" ");
}
}
/**
 * Classifies the page with getItemType, sets isRelatedShown and isAdShown, and posts a
 * TitleBarAdEvent with the type before adjusting the activity.
 */
public void setPageVisibility(int position) {
if (adapter != null && !activity.isFinishing()) {
int type = adapter.getItemType(position);
isRelatedShown = type == 3;
isAdShown = type == 2;
MessageBus.post(new TitleBarAdEvent(1, type));
switch (type) {
case 0:
case 1:
if (detailModel != null ) {
activity.setUserAvatar(detailModel.avatarUrl);
activity.setIconVisible(detailModel.userVerified);
}
// Picture pages bring the bars back only if the caption was visible, so a hidden caption stays
// hidden across page changes.
if (isContentVisible) {
activity.setToolBarVisible(true);
activity.setTitleBarVisible(true);
setBottomLayoutVisibility(View.VISIBLE);
} else {
activity.setToolBarVisible(false);
activity.setTitleBarVisible(false);
}
break;
case 2:
activity.setTitleBarVisible(false);
if (embedAd != null && !StringUtils.isEmpty(embedAd.title)) {
activity.setPictureTitle(embedAd.title);
} else {
activity.setPictureTitle(activity.getString(R.string.ad_default_title));
}
// Any running panel animation is cancelled before hiding the panel on the ad page.
bottomLayout.animate().cancel();
setBottomLayoutVisibility(View.GONE);
reportAdShow();
break;
case 3:
activity.setTitleBarVisible(true);
activity.setPictureTitle(activity.getString(R.string.related_title));
bottomLayout.animate().cancel();
setBottomLayoutVisibility(View.GONE);
long picId = pictureGroup.itemId;
long groupId = pictureGroup.groupId;
JSONObject obj = new JSONObject();
try {
obj.put("item_id", picId);
} catch (JSONException e) {
}
AdEventTracker.onEventWithExtra(activity, "slide_detail", "related_show", groupId, 0, obj);
break;
default:
break;
}
// Recommendation loading is enabled only while the recommendation page is current and paused on
// every other page.
if (adapter != null) {
adapter.setRecommendVisible(isRelatedShown);
}
if (activity.isViewValid()) {
}
}
}
/**
 * Sends the ad's third-party tracking URLs, if any, then the show event.
 */
private void reportAdShow() {
if (embedAd != null) {
//just make sure report single times
if (!adShown) {
JSONObject obj = new JSONObject();
try {
obj.put("log_extra", embedAd.logExtra);
} catch (JSONException e) {
e.printStackTrace();
}
if (embedAd.trackUrls != null && !embedAd.trackUrls.isEmpty()) {
AppUtil.sendUrls(embedAd.trackUrls, getContext());
}
AdEventTracker.onEventWithExtra(getContext(), "embeded_ad", "show", embedAd.adId, 0, obj);
adShown = true;
}
}
}
/**
 * Page order is pictures 0..totalPicCount-1, then the ad if valid, then recommendations if the
 * list is non-empty. As an inner class it shares totalPicCount, embedAd and the listeners with the
 * layout.
 */
class PictureAdapter extends PagerAdapter {
final PictureDetailLayout layout = PictureDetailLayout.this;
LayoutInflater inflater;
private List<Article> recommendList;
private List<RelatedArticle> pictureInfos = new ArrayList<>();
RelatedGridAdapter recommendAdapter;
//缓存最近几个imageView并复用
private LinkedList<View> recycledViews = new LinkedList<>();
private View currentView; // 当前显示分页
private View recommendView; //当前显示相关推荐
/**
 * Null arguments leave inflater null and no pictures. Otherwise the outer totalPicCount is set
 * here.
 */
public PictureAdapter(Context context, Article picture) {
if (context == null || picture == null) {
return;
}
inflater = LayoutInflater.from(context);
// 添加主图
if (picture.relatedArticles != null && picture.relatedArticles.size() > 0) {
pictureInfos.addAll(picture.relatedArticles);
totalPicCount = pictureInfos.size();
}
}
/**
 * Starts at -1 so the first primary page always passes the guard.
 */
private int lastPosition = -1;
/**
 * The pager calls this repeatedly for the same page. The lastPosition guard makes the work run
 * once per page change, and again when notifyDataSetChanged re-creates the page. maxShownIndex
 * keeps the highest position reached, for the slide_over log.
 */
@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
if ((lastPosition != position || currentView != object) && object instanceof View) {
lastPosition = position;
maxShownIndex = position <= maxShownIndex ? maxShownIndex : position;
currentView = (View)object;
PictureHolder holder = getCurrentHolder();
// A page still showing its retry layout (isLoaded true) is reloaded automatically once the network
// is back.
if (holder != null && holder.isLoaded) {
if (NetworkUtils.isNetworkAvailable(activity)) {
retryImage(holder.contentLayout);
}
}
}
}
/**
 * Example: 8 pictures, a valid ad and 6 recommendations give 8 + 1 + 1 = 10 pages.
 */
@Override public int getCount() {
int count = 0;
if (pictureInfos != null) {
count = pictureInfos.size();
if (recommendList != null && recommendList.size() > 0) {
count += 1;
}
if (embedAd != null && embedAd.isValid()) {
count += 1;
}
}
return count;
}
@Override public boolean isViewFromObject(View arg0, Object arg1) {
return arg0 == arg1;
}
@Override public int getItemPosition(Object object) {
// Every page is reported as POSITION_NONE, which makes the pager drop and re-create them.
return POSITION_NONE;
}
@Override public Object instantiateItem(ViewGroup arg0, int arg1) {
View convertView = null;
// The ad and recommendation pages sit at totalPicCount and above, so they never receive a pooled
// view.
if (arg1 < totalPicCount && !recycledViews.isEmpty()) { // 广告和相关推荐不重用
convertView = recycledViews.removeFirst();
}
convertView = createItemView(convertView, arg1, arg0);
// The recommendation view is one cached instance that may still be attached when the pager
// re-creates it; removing it first keeps addView from failing because the child already has a
// parent.
arg0.removeView(convertView);
arg0.addView(convertView);
// This tag records the slot the page was created for.
convertView.setTag(R.id.tag_position, arg1);
return convertView;
}
@Override public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
if (arg2 instanceof View) {
View view = (View)arg2;
arg0.removeView(view);
if (arg1 < totalPicCount) { // 广告和相关推荐不重用
recycledViews.add(view);
}
}
}
/**
 * Types 0 and 1 both build an ordinary picture page.
 */
private View createItemView(View convertView, int position, ViewGroup container) {
int itemType = getItemType(position);
View newView = null;
switch (itemType) {
case 2:
newView = createAdView(convertView, position, container);
break;
case 3:
newView = createRecommendView(container);
break;
default:
newView = createPictureView(convertView, position, container);
break;
}
return newView;
}
/**
 * Builds a Drawee controller that auto-plays animations, retries on tap and tries the image's
 * requests in order. Passing the old controller lets a pooled view reuse it.
 */
private void bindImage(PictureHolder holder, ImageInfo imageInfo) {
if (imageInfo != null) {
Image imageUrl = ImageLoadHelper.toImage(imageInfo);
if (imageUrl != null) {
ImageControllerBuilder controllerBuilder = (ImageControllerBuilder)((ImageControllerBuilder)((ImageControllerBuilder)DraweeInitializer
.getControllerBuilder().setAutoPlayAnimations(true))
.setTapToRetryEnabled(true))
.setFirstAvailableImageRequests(ImageLoader.getImageRequests(imageUrl));
if (holder.image.getController() != null) {
controllerBuilder.setOldController(holder.image.getController());
}
holder.image.setController(controllerBuilder.build());
holder.image.setFitToScreen(true);
holder.image.setHierarchy(new PictureImageCallback(this, holder));
}
}
}
/**
 * A pooled view keeps its holder from the tag; the retry layout is hidden and the spinner shown
 * before binding. Images are bound and click listeners set only when the picture has valid image
 * info.
 */
private View createPictureView(View convertView, final int position, ViewGroup container) {
View view = null;
PictureHolder holder = null;
if (convertView == null) {
view = inflater.inflate(R.layout.picture_detail_item, container, false);
holder = new PictureHolder();
holder.image = (ZoomImageView)view.findViewById(R.id.zoom_image);
holder.contentLayout = (LinearLayout)view.findViewById(R.id.retry_layout);
holder.progress = (ProgressBar)view.findViewById(R.id.image_progress);
view.setTag(R.id.tag_picture_holder, holder);
view.setTag(R.id.tag_position, position);
holder.contentLayout.setOnClickListener(clickListener);
} else {
view = convertView;
Object object = view.getTag(R.id.tag_picture_holder);
if (object instanceof PictureHolder) {
holder = (PictureHolder)object;
}
}
if (holder != null) {
ToastUtils.setViewVisibility(holder.contentLayout, View.GONE);
ToastUtils.setViewVisibility(holder.progress, View.VISIBLE);
RelatedArticle ai = getPictureInfo(position);
ImageInfo imageInfo = null;
if (ai != null) {
imageInfo = ai.image;
}
if (holder.image != null && imageInfo != null && imageInfo.isValid()) {
bindImage(holder, imageInfo);
holder.image.setMyOnClickListener(imageClickListener);
holder.image.setOnLongClickListener(new PictureImageLongClickListener(this, position));
}
}
return view;
}
/**
 * Since the ad position is never below totalPicCount, convertView is null here and the page is
 * always inflated fresh. A null embedAd returns null, but getItemType only yields type 2 for a
 * valid ad.
 */
private View createAdView(View convertView, final int position, ViewGroup container) {
View view = convertView;
if (embedAd != null) {
PictureHolder holder = null;
if (view == null) {
view = inflater.inflate(R.layout.picture_ad_item, container, false);
holder = new PictureHolder();
holder.image = (ZoomImageView)view.findViewById(R.id.zoom_image);
holder.contentLayout = (LinearLayout)view.findViewById(R.id.retry_layout);
holder.progress = (ProgressBar)view.findViewById(R.id.image_progress);
holder.recommendBorder = (PictureRecommendBorderLayout)view.findViewById(R.id.recommend_border);
view.setTag(R.id.tag_picture_holder, holder);
view.setTag(R.id.tag_position, position);
holder.contentLayout.setOnClickListener(clickListener);
} else {
Object object = view.getTag(R.id.tag_picture_holder);
if (object instanceof PictureHolder) {
holder = (PictureHolder)object;
}
}
if (holder != null) {
ToastUtils.setViewVisibility(holder.contentLayout, View.GONE);
ToastUtils.setViewVisibility(holder.progress, View.VISIBLE);
ToastUtils.setViewVisibility(holder.recommendBorder, View.GONE);
ImageInfo imageInfo = embedAd.image;
bindImage(holder, imageInfo);
holder.image.setMyOnClickListener(new PictureAdClickListener(this));
holder.image.setOnLongClickListener(new PictureInfoLongClickListener(this, imageInfo));
// The next-page border shows only when the recommendation grid has items.
if (recommendAdapter != null && recommendAdapter.getCount() > 0) {
ToastUtils.setViewVisibility(holder.recommendBorder, View.VISIBLE);
holder.recommendBorder.setOnClickListener(new PictureNextClickListener(this));
}
holder.image.setFitToWidth(true);
}
}
return view;
}
/**
 * Builds the recommendation view once and returns the same instance afterwards. Header and footer
 * spacers, as tall as the header height minus its margin, keep the grid's first and last rows
 * clear of the overlays.
 */
private View createRecommendView(ViewGroup container) {
RecommendHolder holder = null;
if (recommendView == null) {
recommendView = inflater.inflate(R.layout.picture_recommend_layout, container, false);
holder = new RecommendHolder();
holder.gridView = (GridViewWithHeaderAndFooter)recommendView.findViewById(R.id.recommend_grid);
View emptyHeadView = new View(activity);
View emptyFooterView = new View(activity);
ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.recommend_header_total_height) - resources.getDimensionPixelOffset(R.dimen.recommend_header_margin));
emptyHeadView.setLayoutParams(layoutParams);
emptyFooterView.setLayoutParams(layoutParams);
holder.gridView.addHeaderView(emptyHeadView);
holder.gridView.addFooterView(emptyFooterView);
recommendView.setTag(holder);
} else {
holder = (RecommendHolder)recommendView.getTag();
}
if (holder != null && recommendAdapter != null) {
holder.gridView.setAdapter(recommendAdapter);
if (pictureGroup != null && activity != null) {
recommendAdapter.setCacheKey(ArticleUrlBuilder.buildCacheKey(pictureGroup.groupId, pictureGroup.itemId));
recommendAdapter.bindGridView(holder.gridView);
holder.gridView.setRecyclerListener(recommendAdapter);
if (activity instanceof LifecycleMonitorHost){
LifecycleMonitorHost host = activity;
// Unregistering before registering keeps the grid adapter registered once, even though every
// re-creation passes through here.
host.unregisterLifeCycleMonitor(recommendAdapter);
host.registerLifeCycleMonitor(recommendAdapter);
}
}
}
return recommendView;
}
/**
 * Only a valid ad is stored and logged as load_finish; an invalid one leaves any earlier ad in
 * place. The refresh runs either way, and with POSITION_NONE it rebuilds every page.
 */
public void setEmbedAd(PictureCard bindAd) {
if (bindAd != null && bindAd.isValid()) {
PictureDetailLayout.this.embedAd = bindAd;
JSONObject jsonObject = new JSONObject();
try {
jsonObject.put("log_extra", embedAd.logExtra);
} catch (JSONException e) {
e.printStackTrace();
}
AdEventTracker.onEventWithExtra(activity, "embeded_ad", "load_finish", embedAd.adId, 0, jsonObject);
}
notifyDataSetChanged();
}
/**
 * Without related pictures the old list is kept, but the pages are still rebuilt.
 */
public void updatePictureGroup(Article pictureGroup) {
if (pictureGroup != null) {
if (pictureGroup.hasRelated()){
pictureInfos.clear();
pictureInfos.addAll(pictureGroup.relatedArticles);
totalPicCount = pictureInfos.size();
}
notifyDataSetChanged();
}
}
/**
 * A null or empty list is ignored. Otherwise the grid adapter is created once and its items are
 * replaced later, and then the page count and caption are refreshed.
 */
public void setRecommendList(List<Article> list) {
if (activity == null || pictureGroup == null || list == null || list.size() == 0) {
return;
}
if (recommendAdapter == null) {
recommendAdapter = new RelatedGridAdapter(activity, list, pictureGroup, 2);
} else {
recommendAdapter.setItems(list);
}
recommendList = list;
if (adapter != null) {
adapter.notifyDataSetChanged();
}
updatePageIndicator();
}
/**
 * Enables the grid adapter's data and resumes it, or disables and pauses it; with no
 * recommendations this does nothing.
 */
public void setRecommendVisible(boolean isVisible) {
if (recommendAdapter != null) {
recommendAdapter.setDataEnabled(isVisible);
if (isVisible) {
recommendAdapter.onResumed();
} else {
recommendAdapter.onPaused();
}
}
}
// get current
PictureHolder getCurrentHolder() {
PictureHolder holder = null;
if (currentView != null) {
Object o = currentView.getTag(R.id.tag_picture_holder);
holder = o instanceof PictureHolder ? (PictureHolder)o : null;
}
return holder;
}
/**
 * Out-of-range positions, such as the ad or recommendation page, return null.
 */
public RelatedArticle getPictureInfo(int position) {
return pictureInfos != null && position < pictureInfos.size() && position >= 0 ? pictureInfos.get(position) : null;
}
// 0: 首图, 1: 普通图片, 2: 广告, 3: 相关推荐
public int getItemType(int position) {
int count = totalPicCount;
if (PictureDetailLayout.this.embedAd != null && PictureDetailLayout.this.embedAd.isValid()) {
count += 1;
}
if (position == 0) {
return 0;
}else if (PictureDetailLayout.this.embedAd != null && PictureDetailLayout.this.embedAd.isValid() && position == count -1 ) {
return 2;
} else if (position == count) {
return 3;
} else {
return 1;
}
}
}
/**
 * Shared by adLayout and every page's retry layout.
 */
private View.OnClickListener clickListener = new PictureButtonClickListener(this);
private View.OnClickListener imageClickListener = new PictureActionClickListener(this);
}
