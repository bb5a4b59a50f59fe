/*
 * Shows one answer's detail page. It reads launch extras, which either identify the answer by
 * group and item id or point at a position in a cached feed list, then shows a loading state and
 * asks an AnswerDetailLoader for cached detail. When detail arrives through onDetailLoaded or
 * onDetailById, the page installs an AnswerDetailFragment into the container, or shows the no-data
 * or deleted view. Title-bar and tool-bar clicks go to that fragment while it reports isLoading.
 * Otherwise they fall back to local favor and share handling or a "not ready" toast. closePage
 * chooses between relaunching the app, returning to a recorded previous task, and a plain finish.
 */
package com.ss.android.wenda.answer.detail2;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.ActivityStackManager;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.widget.DeleteView;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.DetailToolBar;
import com.ss.android.article.base.feature.feed.CategoryProvider;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.storage.pref.PrefHelper;
import com.ss.android.article.common.share.entry.ShareEntry;
import com.ss.android.article.common.share.handler.ShareHandler;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.BaseItem;
import com.ss.android.model.FeedItemRef;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.resource.detail.ColorRes;
import com.ss.android.resource.detail.DrawableRes2;
import com.ss.android.resource.detail.IdRes;
import com.ss.android.resource.detail.LayoutRes2;
import com.ss.android.resource.detail.StringRes;
import com.ss.android.resource.detail.StyleRes;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ListenerRegistry;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.wenda.ApiParamHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared WeakHandler holds this activity as its IHandler, but handleMsg is empty, so messages
 * delivered to it do nothing here.
 */
public class NewAnswerDetailActivity extends TransitionActivity implements WeakHandler.IHandler, DetailLoader.DetailListener,
  DetailView, CategoryProvider, DetailTitleBar.ChildViewClickCallback, DetailToolBar.ChildViewClickCallback {
  public static final String TAG = NewAnswerDetailActivity.class.getSimpleName();
  /**
   * Null until a fragment is loaded and again after showDeleted. Toolbar and title-bar callbacks
   * delegate to it only when it is non-null and isLoading; otherwise they fall back to local
   * handling or a "not ready" toast.
   */
  DetailContract detailFragment;
  private DeleteView deleteView;
  /**
   * Set only by showDeleted. Once it is true, both the back button and the back key close the page
   * directly instead of asking the fragment.
   */
  private boolean deleteShown;
  /**
   * The answer being shown. parseArguments takes it from the AppData cache or the feed list. If it
   * is still null when a detail response arrives, it is taken from detailResponse.feedAd.
   */
  Article answerItem;
  ArticleDetail detailResponse;
  private View contentView;
  private DetailTitleBar titleBar;
  private DetailToolBar toolBar;
  private SwipeOverlayFrameLayout swipeLayout;
  protected AccountManager2 accountManager;
  private DetailActionHelper detailActionHelper;
  private ActionListener actionManager;
  private FavoriteForwardPresenter favorPresenter;
  ShareHelper shareHelper;
  private DetailErrorView errorView;
  private AnswerDetailLoader answerLoader;
  /**
   * Selects the parseArguments branch. True means the page was opened by group and item id; false
   * means it was opened from a feed list position. It also changes how closePage leaves the page.
   */
  boolean isUgcStyle;
  boolean viewSingleId;
  int groupFlags = 0;
  /**
   * Stays -1 unless the extras, the feed item or a loaded feedAd supply a type.
   */
  int articleType = -1;
  protected boolean isJumpComment = false;
  protected boolean showWriteCommentDialog = false;
  protected String detailSource = null;
  /**
   * Defaults to 1. Only a "stay_tt" extra of 0 makes closePage skip the app relaunch and try to
   * return to the previous task.
   */
  protected int stayTt = 1;
  protected String gdExtJson = null;
  protected String enterFrom = null;
  protected String apiParam = null;
  protected long commentGroupId = 0;
  protected long commentId = 0;
  protected boolean fromNotification = false;
  protected boolean noHwAcceleration = false;
  /**
   * Read from the extras only when stayTt is 0; closePage uses it only if it is above 0.
   */
  protected int previousTaskId = -1;
  protected String previousTaskIntent = null;
  String category;
  long fromGid;
  long groupId;
  int aggrType;
  long itemId;
  long adId;
  String downloadAppExtra;
  int listType;
  long flags;
  AppData appData;
  private String defaultTitle;
  private final WeakHandler handler = new WeakHandler(this);

  /**
   * Picks the first non-empty of displayUrl, shareUrl and articleUrl. With no answer it returns
   * "". The address edit dialog uses this value as its initial text.
   */
  private String getDisplayTitle() {
    if (answerItem == null) {
      return "";
    } else if (!TextUtils.isEmpty(answerItem.displayUrl)) {
      return answerItem.displayUrl;
    } else if (!TextUtils.isEmpty(answerItem.shareUrl)) {
      return answerItem.shareUrl;
    } else {
      return answerItem.articleUrl;
    }
  }

  /**
   * Repost is turned off, and the entry carries the current view validity so the handler can act
   * on it.
   */
  void shareItem(long groupId, String source) {
    ShareHandler handler = new ShareHandler(this);
    ShareEntry arg = new ShareEntry();
    arg.setSource(source);
    arg.setGroupId(groupId);
    arg.setRepostEnabled(false);
    arg.setViewValid(isViewValid());
    handler.handle(this.answerItem, new Object[]{arg});
  }

  public static void openDetail(Context context, String url) {
    AdsAppBaseActivity.openUrl(context, url, null);
  }

  /**
   * Finishes only when the intent's data host is "wenda_detail" and its component is
   * AdsAppActivity. A null intent, data or component, or an empty host or class name, leaves the
   * activity running.
   */
  void finishIfAdsIntent(Intent intent) {
    if (intent != null) {
      Uri uri = intent.getData();
      ComponentName cn = intent.getComponent();
      if (uri != null && cn != null) {
        String host = uri.getHost();
        String cls = cn.getClassName();
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(cls) && host.equals("wenda_detail") && cls
            .equals(AdsAppActivity.class.getName())) {
          finish();
        }
      }
    }
  }

  /**
   * Adds has_zz_comment as 1 or 0 to the extra JSON. When it is 1, it also adds the first zz
   * comment's mediaId as "mid", then sends the "go_detail" event.
   */
  private void reportGoDetail(FeedItemRef ref, long extValue) {
    JSONObject jsonObject = buildExtraJson();
    if (jsonObject != null) {
      boolean hasZZComment = answerItem != null && answerItem.zzComments != null && !answerItem.zzComments.isEmpty();
      try {
        jsonObject.put("has_zz_comment", hasZZComment ? 1 : 0);
        if (hasZZComment) {
          jsonObject.put("mid", answerItem.zzComments.get(0).mediaId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    sendDetailEvent("go_detail", ref, extValue, jsonObject);
  }

  /**
   * An empty label sends nothing. item_id and aggr_type are written only when the JSON lacks them,
   * so values from gd_ext_json win. For example, gd_ext_json {"item_id":5} with ref.itemId 9 sends
   * 5. A null ref sends group id 0 and zeros for both fields.
   */
  private void sendDetailEvent(String label, FeedItemRef ref, long extValue, JSONObject paramsJson) {
    long groupId = 0;
    String refer = this.getEnterFrom();
    if (!StringUtils.isEmpty(label)) {
      long itemId = ref != null ? ref.itemId : 0;
      int aggrType = ref != null ? ref.aggrType : 0;
      try {
        if (paramsJson == null) {
          paramsJson = new JSONObject();
        }
        if (!paramsJson.has("item_id")) {
          paramsJson.put("item_id", itemId);
        }

        if (!paramsJson.has("aggr_type")) {
          paramsJson.put("aggr_type", aggrType);
        }
      } catch (Exception exception) {
      }
      if (ref != null) {
        groupId = ref.groupId;
      }

      AdEventTracker.onEvent(this, label, refer, groupId, extValue, paramsJson);
    }
  }

  /**
   * Mutates the given Article in place, so any holder of the same instance sees it as deleted. It
   * marks it deleted, swaps the title for the deleted_title string, clears the abstract and zeroes
   * the comment count.
   */
  private void prepareForDisplay(Article article) {
    if (article != null) {
      article.deleted = true;
      article.title = this.defaultTitle;
      article.abstractText = "";
      article.commentCount = 0;
    }

  }

  private void clearUpdateNotice(Article article) {
    if (article != null) {
      UpdateDataFactory.getInstance(this).removeUpdates(article.groupId);
    }
  }

  /**
   * Does nothing without a share helper or an answer. With isSwipe true (tool-bar share),
   * getPosition decides the path: 1 or 2 shares in tab with the category, and anything else shares
   * directly. Video and gallery items use the overload with an extra false argument. In this
   * fallback the fragment is not loading, so getPosition returns answerItem.aggrType; an aggrType
   * of 2 therefore goes to shareInTab. With isSwipe false (title-bar share), it opens the more
   * dialog.
   */
  void setFavorSelectedInternal(boolean isSwipe) {
    if (shareHelper != null) {
      if (answerItem == null) {
        return;
      }

      if (isSwipe) {
        int swipeTab = this.getPosition();
        switch (swipeTab) {
          case 1:
          case 2:
            this.shareHelper.setCategory(this.category);
            this.shareHelper.shareInTab(answerItem, null, this.adId);
            break;
          default:
            if (answerItem.hasVideo() || answerItem.isGallery()) {
              this.shareHelper.share(answerItem, null, adId, false);
            } else {
              this.shareHelper.share(answerItem, null, adId);
            }
        }
      } else {
        this.shareHelper.setCategory(this.category);
        shareHelper.showMoreDialog(answerItem, adId, true);
      }
    }
  }

  /**
   * The finishing and destroyed guard matters because loader callbacks can arrive after the page
   * is closing. With force false, a missing response or an empty summary shows the no-data view
   * instead of a fragment. Passing true skips that check.
   */
  private void loadDetailFragment(boolean forceForNetFailure) {
    if (!this.isFinishing() && !this.isDestroyed()) {
      boolean needNetwork = false;
      if (!forceForNetFailure && (this.detailResponse == null || TextUtils.isEmpty(detailResponse.summary))) {
        needNetwork = true;
      }

      if (needNetwork) {
        errorView.showNoData(false);
      } else {
        errorView.hideLoading();
        setToolBarVisible(true);
        // An existing DetailContract fragment in the container is reused. Otherwise a new
        // AnswerDetailFragment gets the activity intent's extras, after ad, download, group and
        // item ids are written into that intent, so getIntent keeps them too.
        Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.detail_fragment_container);
        if (fragment == null || !(fragment instanceof DetailContract)) {
          fragment = new AnswerDetailFragment();
          Intent intent = getIntent();
          if (intent != null) {
            intent.putExtra("ad_id", adId);
            intent.putExtra("bundle_download_app_extra", downloadAppExtra);
            intent.putExtra("group_id", groupId);
            intent.putExtra("item_id", itemId);
            fragment.setArguments(intent.getExtras());
          }
        }
        detailFragment = (DetailContract) fragment;

        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.replace(IdRes.detail_fragment_container, fragment);
        // Allowing state loss lets the swap run even if the callback comes after
        // onSaveInstanceState. The transaction may then be lost on restore.
        trans.commitAllowingStateLoss();
      }
    }
  }

  /**
   * Must run after parseArguments, because the extra JSON, category and event tag read fields set
   * there. The event tag is fixed at this point, so "answer_detail" is used when no answer was
   * found yet. actionManager is created first because the presenter, the action helper and the
   * share helper all take it.
   */
  private void initShareHelper() {
    final ShareItemListener listener = new ShareItemListener(this);
    this.actionManager = new ActionListener(this, null, null);
    this.favorPresenter = new FavoriteForwardPresenter(this, this, this.appData, false);
    this.detailActionHelper = new DetailActionHelper(this, ItemType.ARTICLE, this.handler, this.actionManager, "detail");
    this.detailActionHelper.initViews();
    this.shareHelper = new ShareHelper(this, this.actionManager, this.detailActionHelper, 200, true);
    this.shareHelper.setShareCallback(new ShareCallback(this));
    this.shareHelper.setShareItemListener(listener);
    this.shareHelper.setExtraJson(buildExtraJson());
    this.shareHelper.setCategory(this.category);
    this.shareHelper.setEventTag(getEventTag());
  }

  /**
   * Runs before parseArguments, so it can use only appData, which onCreate assigns just before.
   * The delete view starts hidden, retry reloads the answer, and a swipe is handled as a back
   * gesture.
   */
  private void initViews() {
    this.contentView = this.findViewById(IdRes.root_view);
    boolean isNightMode = this.appData.isSystemDialogEnabled();
    contentView.setBackgroundResource(ThemeResolver.resolve(ColorRes.detail_background, isNightMode));

    this.titleBar = (DetailTitleBar) this.findViewById(IdRes.title_bar);
    this.titleBar.setOnChildViewClickCallback(this);

    this.toolBar = (DetailToolBar) this.findViewById(IdRes.tool_bar);
    this.toolBar.setOnChildViewClickCallback(this);
    this.deleteView = (DeleteView) this.findViewById(IdRes.delete_view);
    this.deleteView.setVisibility(View.GONE);
    this.errorView = (DetailErrorView) this.findViewById(IdRes.error_view);
    this.errorView.setOnRetryClickListener(new ReloadAnswerClickListener(this));
    this.swipeLayout = (SwipeOverlayFrameLayout) this.findViewById(IdRes.swipe_overlay);
    this.swipeLayout.setOnSwipeListener(new BackGestureListener(this));
  }

  /**
   * Builds a new object on each call, so callers may add keys freely. An empty or unparseable
   * gd_ext_json yields an empty object. from_gid is added only when it is positive; for example,
   * fromGid 0 adds nothing.
   */
  private JSONObject buildExtraJson() {
    JSONObject object = null;
    try {
      if (!StringUtils.isEmpty(this.gdExtJson)) {
        try {
          object = new JSONObject(this.gdExtJson);
        } catch (Exception exception) {
        }
      }

      if (object == null) {
        object = new JSONObject();
      }

      if (this.fromGid > 0L) {
        object.put("from_gid", this.fromGid);
      }
    } catch (JSONException jsonException) {
    }
    return object;
  }

  /**
   * Uses the answer's group id as text, such as "123" for group 123, or the fixed tag when no
   * answer is known.
   */
  private String getEventTag() {
    if (answerItem != null) {
      return "" + this.answerItem.groupId;
    }
    return "answer_detail";
  }

  private String getEnterFrom() {
    return enterFrom;
  }

  /**
   * Forwards the answer and ad id to the action helper's report. It does nothing before
   * initShareHelper has created the helper.
   */
  private void sendDigg() {
    if (this.detailActionHelper != null) {
      this.detailActionHelper.report(this.answerItem, null, this.adId);
    }
  }

  /**
   * Shows the title-bar popup, then writes false for "first_write_answer" in the "wenda"
   * preferences with a synchronous commit. onDestroy dismisses the popup.
   */
  private void markFirstWriteDone() {
    this.titleBar.showPopup();
    SharedPreferences.Editor edit = PrefHelper.getDefault().getEditor("wenda");
    edit.putBoolean(PrefHelper.buildKey("wenda", "first_write_answer"), false);
    edit.commit();
  }

  /**
   * && binds tighter than ||, so debug builds always pass. Other builds pass only with AppData on
   * the local test channel.
   */
  private boolean canEditAddress() {
    return Logger.isDebug() || appData != null && appData.isLocalTestChannel();
  }

  @Override
  public void onWriteCommentClick() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.writeComment();
    } else {
      ToastUtils.showToast(this, StringRes.detail_not_ready);
    }

  }

  /**
   * Logs "page_close_button", whereas the back key logs "page_close_key", so the two exits can be
   * told apart.
   */
  @Override
  public void onBackClicked() {
    if (detailFragment == null || deleteShown) {
      closePage("page_close_button");
      return;
    }

    detailFragment.handleBackPressed();
  }

  /**
   * In the fallback, the event label reflects the state before the toggle. The login prompt is
   * considered only when the item is now favorited and the unlogged-favor-first flag is set.
   */
  @Override
  public void onFavorClick() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.handleFavorClick();
    } else {
      if (answerItem != null) {
        reportDetailEvent(answerItem.userRepin ? "unfavorite_button" : "favorite_button", answerItem);
        toggleFavor();
      }
      if (appData.isUnloginFaverFirst() && answerItem != null && answerItem.userRepin) {
        showLoginForFavor();
      }
    }
  }

  /**
   * Tool-bar share. It falls back to setFavorSelectedInternal(true), but only after
   * initShareHelper has created favorPresenter.
   */
  @Override
  public void onShareClicked() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.share();
    } else if (this.favorPresenter != null) {
      setFavorSelectedInternal(true);
    }
  }

  @Override
  public void onCommentClick() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.showComments();
      return;
    }
    ToastUtils.showToast(this, StringRes.detail_not_ready);
  }

  /**
   * Has no fallback, so the click is ignored until the fragment is loading.
   */
  @Override
  public void onMoreClicked() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.showMore();
    }
  }

  /**
   * Title-bar share. Its fallback opens the more dialog through setFavorSelectedInternal(false).
   */
  @Override
  public void onShareClick() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.shareArticle();
    } else if (this.favorPresenter != null) {
      setFavorSelectedInternal(false);
    }
  }

  @Override
  public void onSearchClicked() {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.search();
    }
  }

  @Override
  public String getCategoryName() {
    return "answer_detail";
  }

  public void setCommentCount(int count) {
    this.toolBar.setCommentCount(count);
  }

  /**
   * ToastUtils takes the text before the icon, which is the reverse of this method's parameter
   * order. Nothing is shown once the page is finishing.
   */
  public void showToast(int iconResId, int textResId) {
    if (!this.isFinishing()) {
      ToastUtils.showToast(this, textResId, iconResId);
    }
  }

  /**
   * Makes the search icon visible as well as wiring the listener.
   */
  public void setSearchListener(View.OnClickListener onClickListener) {
    this.titleBar.setSearchIconVisibility(View.VISIBLE);
    this.titleBar.setSearchClickListener(onClickListener);
  }

  @Override
  public void onReplySent(ActionRecord record) {
    if (detailFragment != null && detailFragment.isLoading()) {
      detailFragment.handleAction(record);
    }
  }

  @Override
  public void onFavoriteState(CommentRequest request, boolean state) {
  }

  @Override
  public void onArticleInfo(Article article, ArticleInfo info) {
  }

  @Override
  public void onArticleDetail(Article article, ArticleDetail detailResponse) {
  }

  /**
   * A response flagged isFavorite switches the page to the deleted view and stops there. Content
   * counts as present if the summary is non-empty or, for a missing article with a feedAd of
   * articleType 1, the feedAd's articleUrl is non-empty. With no content and a network, it reloads
   * by the item's key and may be called again. Otherwise loadDetailFragment decides, and it shows
   * no-data when the summary is empty, as happens offline.
   */
  @Override
  public void onDetailLoaded(Article article, BaseItem item, ArticleDetail detailResponse) {
    if (!this.isFinishing()) {
      String detailContent = null;
      String articleContent = null;
      if (detailResponse != null) {
        this.detailResponse = detailResponse;
        detailContent = detailResponse.summary;
        if (detailResponse.isFavorite) {
          this.showDeleted(article);
          return;
        }
        if (article == null && detailResponse.feedAd != null && detailResponse.feedAd.articleType == 1) {
          articleContent = detailResponse.feedAd.articleUrl;
        }
        if (answerItem == null && detailResponse.feedAd != null) {
          answerItem = detailResponse.feedAd;
          groupFlags = answerItem.groupFlags;
          articleType = answerItem.articleType;
        }
      }
      boolean noContent = StringUtils.isEmpty(detailContent) && StringUtils.isEmpty(articleContent);
      if (noContent && NetworkUtils.isNetworkAvailable(this)) {
        answerLoader.loadDetail(item.getItemKey(), article, item);
      } else {
        loadDetailFragment(false);
      }
      // Shows the first-write popup once, when the signed-in user wrote this answer and the
      // preference is still true, its default.
      if (this.detailResponse != null && this.detailResponse.user != null
          && this.detailResponse.user.mUserId == accountManager.getUserId()
          && PrefHelper.getDefault().getBoolean("wenda", "first_write_answer", true)) {
        markFirstWriteDone();
      }
    }

  }

  @Override
  public void setFullscreenVideo(IVideoFullscreen fullscreenVideoController) {
  }

  /**
   * A page not opened by single id just returns RESULT_OK. Otherwise, as task root with stayTt not
   * 0, it finishes and starts the app's launch intent with "quick_launch". With stayTt 0, it tries
   * the recorded previous task. Every other case, including any exception while doing so, ends in
   * a plain finish.
   */
  public void closePage(String label) {
    this.reportEvent(label);
    if (this.viewSingleId) {
      boolean destroy = this.stayTt == 0;
      Intent intent = null;
      if (this.isTaskRoot() && !destroy) {
        intent = IntentUtils.getLaunchIntent(this, this.getPackageName());
      }

      if (intent != null) {
        this.finish();
        if (appData != null) {
          appData.ignoreLongEvent(System.currentTimeMillis());
        }

        intent.putExtra("quick_launch", true);
        this.startActivity(intent);
      } else {
        if (destroy && this.previousTaskId > 0 && !StringUtils.isEmpty(this.previousTaskIntent)) {
          try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService("activity");
            // Only two recent tasks are asked for. Index 1 is the task directly behind this one.
            List<ActivityManager.RecentTaskInfo> recentTaskInfo = activityManager.getRecentTasks(2,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            ActivityManager.RecentTaskInfo parsedInfo = null;
            if (recentTaskInfo != null && recentTaskInfo.size() > 1) {
              parsedInfo = recentTaskInfo.get(1);
            }
            // Go back to the previous task only if it is the one right behind this page.
            if (parsedInfo != null && parsedInfo.id == this.previousTaskId) {
              intent = parsePreviousTaskIntent(this.previousTaskIntent);
              if (intent != null) {
                this.finish();
                this.startActivity(intent);
                return;
              }
            }
          } catch (Exception ignored) {
          }
        }
        this.finish();
      }
    } else {
      Intent data = new Intent();
      this.setResult(RESULT_OK, data);
      this.finish();
    }
  }

  /**
   * Flag 1 is Intent.URI_INTENT_SCHEME. The selector and all URI grant flags are removed, and null
   * is returned unless the intent resolves to an exported activity. closePage then falls back to a
   * plain finish.
   */
  private Intent parsePreviousTaskIntent(String uri) throws Exception {
    Intent intent = Intent.parseUri(uri, 1);
    intent.setSelector(null);
    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
    if (info == null || !info.exported) {
      return null;
    }
    return intent;
  }

  @Override
  public void onContentLoaded(String url, long cost, DownloadResult loadInfo) {
  }

  /**
   * Unlike onDetailLoaded, this path has no deleted check and no summary check before loading. It
   * needs only a known answer and a network; otherwise it shows no-data. loadDetailFragment can
   * still show no-data if the summary is empty.
   */
  @Override
  public void onDetailById(String id, Article article, ArticleDetail detailResponse) {
    if (!this.isFinishing()) {
      if (detailResponse != null) {
        this.detailResponse = detailResponse;
        if (this.answerItem == null && detailResponse.feedAd != null) {
          this.answerItem = detailResponse.feedAd;
          groupFlags = answerItem.groupFlags;
          articleType = answerItem.articleType;
        }
      }

      if (this.answerItem != null && NetworkUtils.isNetworkAvailable(this)) {
        this.loadDetailFragment(false);
      } else {
        this.errorView.showNoData(false);
      }

      if (this.detailResponse != null && this.detailResponse.user != null
          && this.detailResponse.user.mUserId == this.accountManager.getUserId()
          && PrefHelper.getDefault().getBoolean("wenda", "first_write_answer", true)) {
        this.markFirstWriteDone();
      }
    }

  }

  /**
   * Skips null items and group ids of 0 or below. The event goes to "detail" with the given label
   * and a zero extra value.
   */
  protected void reportDetailEvent(String adLabel, FeedItemRef item) {
    if (item != null) {
      if (item.groupId <= 0L) {
        return;
      }

      JSONObject object = new JSONObject();
      try {
        object.put("item_id", item.itemId);
        object.put("aggr_type", item.aggrType);
      } catch (JSONException jsonException) {
      }
      AdEventTracker.onEvent(this, "detail", adLabel, item.groupId, 0, object);
    }
  }

  /**
   * The pgc layout is made INVISIBLE, which keeps its space, while its name, avatar and click
   * listener are filled in.
   */
  public void setPgcInfo(String pgcName, String pgcAvatar, View.OnClickListener onClickListener) {
    Uri uri = Uri.parse(pgcAvatar);
    titleBar.setPgcLayoutVisibility(View.INVISIBLE);

    titleBar.setPgcName(pgcName);
    titleBar.setPgcAvatar(uri);
    titleBar.setPgcClickListener(onClickListener);
  }

  /**
   * Stores the mode in AppData, notifies registered night-mode listeners for this context, then
   * dispatches the theme event.
   */
  public void applyNightMode(boolean nightMode) {
    this.appData.setNightMode(nightMode);
    ListenerRegistry.notifyNightModeChanged(this, nightMode);
    StatTracker.dispatch(DialogFactory.themeEvent);
  }

  @Override
  public boolean shouldShowAd(Article item) {
    return false;
  }

  @Override
  public boolean shouldShowAdAt(Article item, int pos) {
    return false;
  }

  public Article getAnswerItem() {
    return answerItem;
  }

  /**
   * Sets deleteShown before anything else, so back handling closes the page from here on. The
   * title bar is forced visible and the tool bar hidden. Clearing detailFragment sends every
   * callback to its fallback path. The article is then rewritten as deleted and its pending update
   * notices are removed.
   */
  public void showDeleted(Article invalidArticle) {
    this.deleteShown = true;
    this.deleteView.setVisibility(View.VISIBLE);
    this.titleBar.setTitleBarStyle(3);
    this.setTitleBarVisible(true);
    this.setToolBarVisible(false);
    Fragment fragment = this.getSupportFragmentManager().findFragmentById(IdRes.detail_fragment_container);
    if (fragment != null) {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.remove(fragment);
      transaction.commitAllowingStateLoss();
    }

    this.detailFragment = null;
    this.prepareForDisplay(invalidArticle);
    this.clearUpdateNotice(invalidArticle);
  }

  public void setInfoTitle(String title) {
    this.titleBar.setInfoTitle(title);
  }

  public void setInfoTitleVisible(boolean visible) {
    this.titleBar.setInfoTitleBarVisibility(visible);
  }

  /**
   * While the fragment is loading, its item is returned; until then, and after showDeleted, the
   * local answer is returned.
   */
  @Override
  public Article getItem() {
    if (detailFragment != null && detailFragment.isLoading()) {
      return detailFragment.getItem();
    }

    return answerItem;
  }

  public void reportEvent(String label) {
    AdEventTracker.onEvent(this, "detail", label);
  }

  public void setWriteCommentEnabled(boolean enabled) {
    this.toolBar.setWriteCommentEnabled(enabled);
  }

  public void setFavorSelected(boolean selected) {
    this.toolBar.setFavorIconSelected(selected);
  }

  public void setMoreVisible(boolean visible) {
    this.titleBar.setMoreBtnVisibility(visible);
  }

  /**
   * Clears any running animation on the bar, then sets VISIBLE or GONE, never INVISIBLE.
   */
  public void setTitleBarVisible(boolean visible) {
    this.titleBar.clearAnimation();
    com.bytedance.common.utility.ToastUtils.setViewVisibility(this.titleBar, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Returning false makes onCreate finish the page. A missing extras bundle fails at once.
   */
  boolean parseArguments() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle == null) {
      return false;
    }

    noHwAcceleration = bundle.getBoolean("bundle_no_hw_acceleration", false);
    fromNotification = bundle.getBoolean("from_notification", false);
    gdExtJson = bundle.getString("gd_ext_json");
    apiParam = bundle.getString("api_param");
    category = bundle.getString("category");

    // enter_from comes from gd_ext_json and must be read before api_param is rebuilt with it.
    enterFrom = JsonUtils.optString(gdExtJson, "enter_from");
    apiParam = ApiParamHelper.buildApiParam(apiParam, enterFrom, "answer_detail");
    boolean viewComments = bundle.getBoolean("view_comments", false);

    isJumpComment = bundle.getBoolean("is_jump_comment", false);
    showWriteCommentDialog = bundle.getBoolean("show_write_comment_dialog", false);
    // An explicit "detail_source" wins; otherwise only a notification launch sets "click_apn", and
    // any other launch leaves the value null.
    if (bundle.containsKey("detail_source")) {
      detailSource = bundle.getString("detail_source");
    } else if (fromNotification) {
      detailSource = "click_apn";
    }

    if (bundle.containsKey("stay_tt")) {
      stayTt = bundle.getInt("stay_tt");
      if (stayTt == 0) {
        previousTaskId = bundle.getInt("previous_task_id");
        previousTaskIntent = bundle.getString("previous_task_intent");
      }
    }

    isUgcStyle = bundle.getBoolean("is_ugc_style");
    viewSingleId = bundle.getBoolean("view_single_id", false);
    defaultTitle = getString(StringRes.deleted_title);

    if (viewSingleId) {
      groupId = bundle.getLong("group_id", 0);
      itemId = bundle.getLong("item_id", 0);
      aggrType = bundle.getInt("aggr_type", 0);
      flags = bundle.getLong("flags", 0);
      // Group flags and article type can also be packed into the "flags" extra.
      if (flags != 0L) {
        if ((flags & 0x40000) > 0) {
          groupFlags |= 0x40000;
        }
        articleType = (int) (flags & 1);
      } else {
        groupFlags = bundle.getInt("group_flags", 0);
        articleType = bundle.getInt("article_type", -1);
      }
      // A positive group id is required. The cached answer is looked up only for a positive item
      // id, and this branch returns true even if answerItem stays null.
      if (groupId <= 0) {
        return false;
      }

      fromGid = bundle.getLong("from_gid", 0);
      adId = bundle.getLong("ad_id", 0);
      if (adId > 0) {
        downloadAppExtra = bundle.getString("bundle_download_app_extra");
      }
      String key = new Article(groupId, itemId, aggrType).getItemKey();
      if (itemId > 0L) {
        answerItem = this.appData.getArticle(key);
      }
    } else {
      listType = bundle.getInt("list_type", 0);
      // List type 1 needs a category. The page also fails without a stored list state or with an
      // empty item list.
      if (listType == 1 && StringUtils.isEmpty(category)) {
        return false;
      }

      FeedListState state = appData.getListState(listType, category);
      if (state == null) {
        return false;
      }

      List<CellRef> data = state.items;
      if (data == null || data.isEmpty()) {
        return false;
      }

      // pageOffset must index into the list. Otherwise answerItem stays null and the method
      // returns false.
      int pos = state.pageOffset;
      if (pos >= 0 && pos < data.size()) {
        CellRef cellRef = data.get(pos);
        if (cellRef != null && cellRef.hasArticle() && cellRef.article != null) {
          // adId is taken from the cell's itemId, and the log extra is kept only when that value
          // is positive.
          adId = cellRef.itemId;
          answerItem = cellRef.article;
          if (answerItem != null) {
            answerItem.setImpressed(cellRef.subscribed);
          }

          groupId = answerItem.groupId;
          itemId = answerItem.itemId;
          aggrType = answerItem.aggrType;
          groupFlags = answerItem.groupFlags;
          articleType = answerItem.articleType;
          if (adId > 0L) {
            downloadAppExtra = cellRef.logExtra;
          }
        }

        // With "view_comments", the answer's group id and, if present, its comment id are
        // recorded.
        if (viewComments && answerItem != null) {
          this.commentGroupId = answerItem.groupId;
          if (answerItem.comment != null) {
            this.commentId = answerItem.comment.id;
          }
        }
      }

      return answerItem != null;
    }

    return true;
  }

  /**
   * Reports "report_button" and forwards to sendDigg only when getItem finds an item.
   */
  protected void getItemForReport() {
    BaseItem item = this.getItem();
    if (item != null) {
      this.reportEvent("report_button");
      this.sendDigg();
    }
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeLayout.setSwipeEnabled(enabled);
  }

  /**
   * An answer page has no article request parameters.
   */
  @Override
  public DetailRequestParams getDetailParams() {
    return null;
  }

  /**
   * Same pattern as setTitleBarVisible: the animation is cleared first, and the view is only
   * VISIBLE or GONE.
   */
  public void setToolBarVisible(boolean visible) {
    this.toolBar.clearAnimation();
    com.bytedance.common.utility.ToastUtils.setViewVisibility(this.toolBar, visible ? View.VISIBLE : View.GONE);
  }

  // A fullscreen video hides both bars and the footer above the tool bar, as on the article page.
  public void setFullscreen(boolean barsVisible) {
    setTitleBarVisible(barsVisible);
    setToolBarVisible(barsVisible);
    findViewById(com.ss.android.res.R.id.dislike_tip_footer).setVisibility(barsVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
    ImmersedStatusBarHelper.ImmersedStatusBarConfig config = new ImmersedStatusBarHelper.ImmersedStatusBarConfig().setStatusBarColor(ColorRes.status_bar);

    return config;
  }

  /**
   * Does nothing when the page was not opened by single id and has no answer. With an answer, its
   * key and the answer itself are passed. Otherwise a key and a fresh Article are built from the
   * stored ids, and the answer argument stays null.
   */
  public void reloadAnswer() {
    Article answer = answerItem;
    if (this.viewSingleId || answer != null) {
      errorView.showLoading();
      Article db;
      String id;
      if (answer != null) {
        db = answer;
        id = answer.getItemKey();
      } else {
        id = new Article(groupId, itemId, aggrType).getItemKey();
        db = new Article(groupId, itemId, aggrType);
      }
      answerLoader.loadDetail(id, answer, db);
    }
  }

  @Override
  public void handleMsg(Message msg) {
  }

  public ArticleDetail getDetailResponse() {
    return detailResponse;
  }

  /**
   * Returns the fragment's position while it is loading, else 0.
   */
  @Override
  public int getCurrentPosition() {
    if (detailFragment != null && detailFragment.isLoading()) {
      return detailFragment.getCurrentPosition();
    }

    return 0;
  }

  public void hideSearchIcon() {
    titleBar.slideInPgc();
  }

  /**
   * Returns 0, not the groupId field, until the fragment is loading.
   */
  @Override
  public long getGroupId() {
    if (detailFragment != null && detailFragment.isLoading()) {
      return detailFragment.getGroupId();
    }

    return 0;
  }

  public void showSearchIcon() {
    titleBar.slideOutPgc();
  }

  public void hideTitleBar() {
    titleBar.delayShowBackButton();
  }

  @Override
  public int getAdPosition() {
    return 0;
  }

  /**
   * A comment written on an answer forwards nothing.
   */
  @Override
  public int getForwardType() {
    return -1;
  }

  @Override
  public long getForwardId() {
    return -1L;
  }

  /**
   * Only debug builds or the local test channel open this dialog. selectAll is followed by
   * setSelection at the text's length, which leaves the cursor at the end rather than a selection.
   * The dialog sits at the top of the window, full width, with the keyboard always shown, and
   * closes on an outside touch.
   */
  @Override
  public void onAddressEditClicked(View view) {
    if (!this.canEditAddress()) {
      return;
    }

    Dialog dialog = new Dialog(this, StyleRes.address_dialog);
    LayoutInflater inflater = LayoutInflater.from(this);
    View layoutView = inflater.inflate(LayoutRes2.address_edit_dialog, null);
    View divider = layoutView.findViewById(IdRes.address_divider);
    EditText editor = (EditText) layoutView.findViewById(IdRes.address_edit);
    ImageView delete = (ImageView) layoutView.findViewById(IdRes.address_clear);
    TextView cancel = (TextView) layoutView.findViewById(IdRes.address_cancel);
    String title = this.getDisplayTitle();
    String textStr = "" + String.valueOf(title == null ? "" : title);
    editor.setText(textStr);
    editor.selectAll();
    editor.setSelection(textStr.length());

    // Every themed resource is resolved from the same night-mode flag, so the dialog matches the
    // page background chosen in initViews.
    boolean isNightMode = appData.isSystemDialogEnabled();
    layoutView.setBackgroundResource(ThemeResolver.resolve(DrawableRes2.address_dialog_bg, isNightMode));
    com.bytedance.common.utility.ToastUtils.setViewBackgroundResource(divider, ThemeResolver.resolve(DrawableRes2.address_divider_bg, isNightMode));
    editor.setTextColor(getResources().getColor(ThemeResolver.resolve(ColorRes.address_text, isNightMode)));
    delete.setImageResource(ThemeResolver.resolve(DrawableRes2.address_clear_icon, isNightMode));
    cancel.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.resolve(DrawableRes2.address_cancel_icon, isNightMode), 0, 0, 0);

    editor.setOnEditorActionListener(new UrlEditorActionListener(this, editor, dialog));
    delete.setOnClickListener(new ClearTextListener(this, editor));
    cancel.setOnClickListener(new DismissDialogListener(this, dialog));
    // The layout is full width and wraps its height.
    dialog.getWindow().setGravity(Gravity.TOP);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.setContentView(layoutView);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * super.onBackPressed is never called. Either the page closes itself through closePage or the
   * fragment handles the key.
   */
  @Override
  public void onBackPressed() {
    if (this.detailFragment == null || this.deleteShown) {
      closePage("page_close_key");
      return;
    }

    detailFragment.handleBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come before super.onCreate and setContentView, because window features must be
    // requested before the content is installed.
    this.requestDisableOptimizeViewHierarchy();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // Hardware acceleration.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
    this.supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes2.answer_detail_activity);
    // appData is assigned before initViews and parseArguments, which both read it. accountManager
    // is assigned before any detail callback compares user ids.
    appData = AppData.getInstance3();
    accountManager = AccountManager2.getInstance();

    initViews();
    if (!parseArguments()) {
      finish();
      return;
    }
    initShareHelper();
    reportEvent("enter");
    reportGoDetail(new FeedItemRef(groupId, itemId, aggrType), adId);
    // Without a known answer, the tool bar stays hidden until loadDetailFragment shows it.
    if (answerItem != null) {
      setFavorSelected(answerItem.userRepin);
    } else {
      setToolBarVisible(false);
    }
    setMoreVisible(false);
    errorView.showLoading();

    answerLoader = new AnswerDetailLoader(this, handler, enterFrom, apiParam, gdExtJson);
    // A single-id page loads by built key with a null answer and a temporary Article. The feed
    // path passes answerItem, which parseArguments guarantees is non-null there.
    if (viewSingleId) {
      String id = new Article(groupId, itemId, aggrType).getItemKey();
      Article temp = new Article(groupId, itemId, aggrType);
      answerLoader.loadDetailCached(id, null, temp);
    } else {
      answerLoader.loadDetailCached(answerItem.getItemKey(), answerItem, answerItem);
    }
    ActivityStackManager.addActivity(ActivityStackManager.Type.WENDA_ACTIVITY, this);
  }

  @Override
  protected void onDestroy() {
    // Dismisses the first-write popup so it is not left attached to a destroyed window.
    super.onDestroy();
    if (this.titleBar != null) {
      titleBar.dismissPopup();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    titleBar.slideInChildren();
  }

  /**
   * Flips the favorite state and adjusts the count, never letting it go below 0. For example,
   * unfavoriting at count 0 gives -1, which is reset to 0. It also sets the static
   * ImageHelper.enabled. Action 4 means favorite and 5 means unfavorite.
   */
  public void toggleFavor() {
    Article item = answerItem;
    if (item != null) {
      long adId = this.adId;
      item.userRepin = !item.userRepin;
      boolean isNightMode = appData.isSystemDialogEnabled();
      int favorAction = 4;
      if (item.userRepin) {
        showToast(ThemeResolver.resolve(DrawableRes2.favor_toast_icon, isNightMode), StringRes.favor_success);
        item.repinCount++;
        ImageHelper.enabled = true;
      } else {
        showToast(ThemeResolver.resolve(DrawableRes2.favor_toast_icon, isNightMode), StringRes.unfavor_success);
        item.repinCount--;
        if (item.repinCount < 0) {
          item.repinCount = 0;
        }
        ImageHelper.enabled = false;
        favorAction = 5;
      }
      appData.setFavorTime(System.currentTimeMillis());
      List<SharePlatform> platforms = java.util.Arrays.asList(this.accountManager.getPlatforms());
      // When favoriting with favorite-forward enabled and at least one bound platform, the
      // platform list is sent with the action. Unfavoriting never sends it.
      if (item.userRepin) {
        if (appData.isFavoriteForwardEnabled() && !platforms.isEmpty()) {
          actionManager.sendItemAction(favorAction, item, adId, platforms);
        } else {
          actionManager.sendItemAction(favorAction, item, adId);
        }
      } else {
        actionManager.sendItemAction(favorAction, item, adId);
      }
    }

  }

  /**
   * The unlogged-favor-first flag is cleared even when the view is invalid and the dialog is not
   * shown, so the prompt is offered at most once per flag.
   */
  void showLoginForFavor() {
    if (!this.accountManager.isLogin() && this.appData.isUnloginFaverFirst()) {
      ThemedDialog.Builder builder = DialogFactory.createBuilder(this);
      builder.setMessage(StringRes.favor_login_message);
      builder.setPositiveButton(StringRes.favor_login_confirm, new FavorLoginListener(this));
      builder.setNegativeButton(StringRes.favor_login_cancel, new FavorCancelListener(this));
      AdEventTracker.onEvent(this, "auth", "login_detail_favor");
      builder.setCancelable(true);
      if (this.isViewValid()) {
        builder.show();
      }

      appData.setUnloginFaverFirst(false);
    }
  }

  public void hideTitleBarExtra() {
    this.titleBar.markSlideIn();
  }

  @Override
  public long getTime() {
    if (detailFragment != null && detailFragment.isLoading()) {
      return detailFragment.getTime();
    }

    return 0;
  }

  /**
   * Every start for a result also posts an IntentRunnable for the intent on the content view, one
   * second later. This relies on initViews having set contentView.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    this.contentView.postDelayed(new IntentRunnable(this, intent), 1000L);
  }

  /**
   * Until the fragment is loading, this falls back to the answer's aggrType, or 0 with no answer.
   * setFavorSelectedInternal uses this value to choose how to share.
   */
  @Override
  public int getPosition() {
    if (detailFragment != null && detailFragment.isLoading()) {
      return detailFragment.getPosition();
    }

    return this.answerItem == null ? 0 : this.answerItem.aggrType;
  }


}
