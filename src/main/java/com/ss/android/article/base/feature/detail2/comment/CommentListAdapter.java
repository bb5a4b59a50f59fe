/*
 * Feeds a ListView with AppAd items and picks a cell for each one from cellType and, for cellType
 * 3, from adType: comment cells, forum-post cells and two kinds of ad cells. Taps inside comment
 * cells and forum-post cells come back through avatarClickCallback and replyClickCallback. Those
 * offer each tap to externalCallback first and otherwise run handleItemAction or handleAdClick.
 * Comment-cell impressions are resumed and paused through the ImpressionListAdapter base, gated by
 * isResumed and visibleToUser, and refreshVisibleItems keeps the per-comment flags in
 * expandedStates in step with scrolling. The constructor registers commentStateCallback with
 * StatTracker; onDestroyed removes it, cancels requests and releases the image loaders this
 * adapter owns.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.impression.ImpressionListAdapter;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.presenter.AppAdViewHolder;
import com.ss.android.article.base.feature.detail.presenter.CommentAdViewHolder;
import com.ss.android.article.base.feature.detail.presenter.CommentItemListener;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.presenter.DetailCommentPresenter;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feed.cell.ViewPool;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.activity.UpdateDetailActivity;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.model.BaseItem;
import com.ss.android.model.LinkInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.resource.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentListAdapter
  extends ImpressionListAdapter<ListView>
  implements LifecycleMonitor
{
  /**
   * When non-null, gets first refusal on every cell action: tag 1 for forum-post cells, tag 2 for
   * comment cells. Returning Boolean.TRUE suppresses the adapter's own handling.
   */
  ActionCallback externalCallback;
  /**
   * setItems refills this list in place rather than replacing it, so code holding the reference,
   * such as ArticleRefreshCallback, always sees the current items.
   */
  public List<AppAd> items = new ArrayList();
  /**
   * Together with isResumed this gates impressions: both must be true for cells to resume
   * tracking.
   */
  public boolean visibleToUser = false;
  public String categoryName;
  public Context context;
  public long groupId;
  /**
   * Maps a comment id string to whether refreshVisibleItems last found the cell's top at or above
   * the scroll offset. Entries are seeded with false and dropped when the cell's view goes to the
   * scrap heap.
   */
  public HashMap<String, Boolean> expandedStates = new HashMap();
  protected boolean isPaused = false;
  public Fragment fragment;
  final TaskInfo httpHelper;
  final ImageCache imageDisplayer;
  final ImageLoader imageLoader;
  /**
   * True only when the constructor built imageLoader itself. Only then do onStopped, onResumed and
   * onDestroyed stop, resume or destroy it; a loader passed in is left to its owner.
   */
  final boolean ownsImageLoader;
  public Article article;
  Article articleModel;
  protected CommentItemListener itemPresenter;
  protected boolean isDetailPage;
  public AppData app;
  private ScaleBadgeImageView actionHandler;
  private AccountManager2 accountManager = AccountManager2.getInstance();
  private boolean showComments = true;
  /**
   * Attached to every comment cell; routes taps into handleItemAction.
   */
  private ActionCallback avatarClickCallback = new ArticleActionCallback(this);
  /**
   * Attached to every forum-post cell (cellType 2); routes taps into handleAdClick.
   */
  private ActionCallback replyClickCallback = new ArticleClickCallback(this);
  private CommentItemCallback callback;
  /**
   * Kept in a field so that onDestroyed can unregister the same instance that the constructor
   * registered.
   */
  ActionCallback commentStateCallback = new ArticleRefreshCallback(this);
  private boolean hideHeader;
  private ImageLoader2 imageFetcher;
  private boolean isCompact;
  private boolean isDisabled;
  private boolean isReadOnly;
  /**
   * Pool of up to 6 views handed to every comment cell holder this adapter creates.
   */
  private ViewPool<View> viewRecycler;
  
  public CommentListAdapter(Context context, Fragment fragment, ImageLoader imageLoader, boolean isCompact, ScaleBadgeImageView actionHandler)
  {
    this.context = context;
    this.fragment = fragment;
    this.isCompact = isCompact;
    this.actionHandler = actionHandler;
    // Only a context implementing CommentItemCallback enables first-shown tracking. Without it,
    // every cell is bound as shown for the first time.
    if ((this.context instanceof CommentItemCallback)) {
      callback = ((CommentItemCallback)context);
    }
    app = AppData.getInstance();
    httpHelper = new TaskInfo();
    imageDisplayer = new ImageCache(context);
    // This registration is undone only in onDestroyed, so every adapter built here must be
    // destroyed through that method.
    StatTracker.addCallback(BaseAppData.TYPE_COMMENT_STATE, commentStateCallback);
    int size = context.getResources().getDimensionPixelSize(R.dimen.comment_avatar_size);
    // The avatar dimension feeds the built loader as size * 2 and size / 2; for example, a size of
    // 40 px yields 80 and 20.
    if (imageLoader != null)
    {
      this.imageLoader = imageLoader;
      ownsImageLoader = false;
    }
    else
    {
      ownsImageLoader = true;
      int imageType = getImageType();
      this.imageLoader = new ImageLoader(imageType, httpHelper, imageDisplayer, size * 2, false, size / 2, isCompact);
    }
    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
    imageFetcher = new ImageLoader2(this.context, httpHelper, 16, 20, 2, imageDisplayer, metrics.widthPixels, metrics.heightPixels);
    app.isEssayCommentDetailEnabled();
    isReadOnly = false;
    viewRecycler = new ViewPool(6);
  }
  
  public CommentListAdapter(Context context, ImageLoader imageLoader, boolean isCompact, ScaleBadgeImageView actionHandler)
  {
    this(context, null, imageLoader, isCompact, actionHandler);
  }
  
  /**
   * Returns null unless the holder, its model and its comment all exist and the comment id is
   * positive. Comments with id 0 or below therefore never get an expandedStates entry.
   */
  private String getCommentKey(CommentViewHolder holder)
  {
    String key = null;
    if ((holder != null) && (holder.detailModel != null) && (holder.detailModel.comment != null))
    {
      ActionRecord comment = holder.detailModel.comment;
      if (comment.id > 0L) {
        key = String.valueOf(comment.id);
      }
    }
    return key;
  }
  
  /**
   * Fallback for items whose cellType or adType has no cell: hands back the recycled view or an
   * empty View so the list never receives null.
   */
  private View ensureView(View convertView)
  {
    if (convertView == null) {
      return new View(context);
    }
    return convertView;
  }
  
  /**
   * Builds and wires a new CommentViewHolder when nothing is recycled; otherwise reuses the holder
   * stored as the recycled view's tag.
   */
  private View getCommentItemView(AppAd item, int position, View convertView, ViewGroup parent)
  {
    CommentViewHolder holder;
    if (convertView == null)
    {
      holder = new CommentViewHolder(context, imageLoader, actionHandler, viewRecycler, isDisabled);
      holder.createView(parent, R.layout.comment_list_item);
      holder.setImageOptions(imageFetcher);
      holder.setCallback(avatarClickCallback);
    }
    else
    {
      holder = (CommentViewHolder)convertView.getTag();
    }
    // firstShown is true only the first time an item is bound while comments are enabled. The item
    // is marked checked right away, so later rebinds pass false; with comments disabled it is
    // always false.
    if (callback != null)
    {
      boolean firstShown;
      if (!callback.isCommentEnabled())
      {
        firstShown = false;
      }
      else
      {
        boolean checked = callback.isItemChecked(item);
        firstShown = !checked;
        if (!checked) {
          callback.setItemChecked(item, true);
        }
      }
      holder.bind(article, item, isReadOnly, showComments, firstShown, hideHeader);
    }
    else
    {
      holder.bind(article, item, isReadOnly, showComments, true, hideHeader);
    }
    // Assumes every comment-type item carries a non-null comment.
    holder.init(20, String.valueOf(item.comment.id));
    // Impression tracking restarts for this cell only while the adapter is resumed and visible to
    // the user.
    if (shouldResumeImpression(position, holder)) {
      resumeImpression(holder);
    }
    return holder.rootView;
  }
  
  private View getForumItemView(AppAd item, int position, View convertView, ViewGroup parent)
  {
    // firstShown follows the same rule as comment cells: true only on the first bind while
    // comments are enabled, and always true without a callback.
    boolean firstShown = false;
    AppAdViewHolder holder;
    // A new holder is always built here; convertView is never reused for this cell type.
    if (true)
    {
      holder = new AppAdViewHolder(context, imageFetcher);
      holder.inflate(parent);
    }
    else
    {
      holder = (AppAdViewHolder)convertView.getTag();
    }
    if (callback != null)
    {
      if (callback.isCommentEnabled())
      {
        boolean checked = callback.isItemChecked(item);
        if (!checked) {
          firstShown = true;
        }
        if (!checked) {
          callback.setItemChecked(item, true);
        }
      }
      holder.bindCommentAd(item, firstShown);
    }
    else
    {
      holder.bindCommentAd(item, true);
    }
    return holder.rootView;
  }
  
  /**
   * Renders cellType 2 items. A recycled view is reused through its tag, and new presenters send
   * their taps to replyClickCallback.
   */
  private View getSimpleItemView(AppAd item, int position, View convertView, ViewGroup parent)
  {
    boolean firstShown = false;
    DetailCommentPresenter presenter;
    if (convertView == null)
    {
      presenter = new DetailCommentPresenter(context, imageFetcher);
      presenter.inflateView(parent, R.layout.comment_forum_item);
      presenter.setCallback(replyClickCallback);
    }
    else
    {
      presenter = (DetailCommentPresenter)convertView.getTag();
    }
    if (callback != null)
    {
      if (callback.isCommentEnabled())
      {
        boolean checked = callback.isItemChecked(item);
        if (!checked) {
          firstShown = true;
        }
        if (!checked) {
          callback.setItemChecked(item, true);
        }
      }
      presenter.bind(article, item, firstShown);
    }
    else
    {
      presenter.bind(article, item, true);
    }
    return presenter.rootView;
  }
  
  /**
   * Renders cellType 3 items whose adType is 1 or 3; firstShown follows the same first-bind rule
   * as the other cells.
   */
  private View getTextItemView(AppAd item, int position, View convertView, ViewGroup parent)
  {
    boolean firstShown = false;
    CommentAdViewHolder holder;
    // A new holder is always built here; convertView is never reused for this cell type.
    if (true)
    {
      holder = new CommentAdViewHolder(context, imageFetcher);
      holder.createView(parent);
    }
    else
    {
      holder = (CommentAdViewHolder)convertView.getTag();
    }
    if (callback != null)
    {
      if (callback.isCommentEnabled())
      {
        boolean checked = callback.isItemChecked(item);
        if (!checked) {
          firstShown = true;
        }
        if (!checked) {
          callback.setItemChecked(item, true);
        }
      }
      holder.bind(item, firstShown);
    }
    else
    {
      holder.bind(item, true);
    }
    return holder.itemView;
  }
  
  /**
   * Checks run in a fixed order: a block relation with a logged-in user only shows a toast, and
   * the detail page opens the comment detail screen. Elsewhere, a comment by the current user
   * opens its options and any other comment is replied to.
   */
  private void navigateToComment(ActionRecord comment)
  {
    int messageRes = 0;
    if (comment == null) {
      return;
    }
    if ((accountManager != null) && (accountManager.isLogin()) && (comment.user.hasBlockRelation()))
    {
      Context toastContext = context;
      int iconRes = R.drawable.toast_warning_icon;
      // Blocking is checked before being blocked, so a user in both states gets the blocking
      // message.
      if (comment.user.isBlocking()) {
        messageRes = R.string.blocking_user_tip;
      } else if (comment.user.isBlocked()) {
        messageRes = R.string.blocked_by_user_tip;
      }
      ToastUtils.showToast(toastContext, iconRes, messageRes);
      return;
    }
    if (isDetailPage)
    {
      AppData.getInstance().isEssayCommentDetailEnabled();
      boolean noReplies = comment.replyCount <= 0;
      // The second flag tells the detail screen the comment has no replies (replyCount 0 or less);
      // XOR with true negates isEmpty, so the last flag is true when richContent is present.
      UpdateDetailActivity.launchFromFragment(context, fragment, comment.id, null, 0, 5, null, noReplies, groupId, TextUtils.isEmpty(comment.richContent) ^ true);
      return;
    }
    if (itemPresenter != null)
    {
      if (accountManager.getUserId() == comment.userId)
      {
        itemPresenter.showCommentOptions(comment);
        return;
      }
      itemPresenter.replyComment(comment);
    }
  }
  
  /**
   * Visible cells resume impression tracking and hidden ones pause it; refreshVisibleItems calls
   * this only when a cell's state actually flips.
   */
  private void onCellExpandChanged(ActionBaseCell cell, boolean visible)
  {
    if (visible)
    {
      resumeImpression(cell);
      return;
    }
    pauseImpression(cell);
  }
  
  /**
   * On a read-only or disabled list, a tap falls back to replying instead of opening details. A
   * detail host may hide comment details through its params; a non-host context always allows
   * them.
   */
  private void openCommentDetail(ActionRecord comment)
  {
    if ((isReadOnly) || (isDisabled))
    {
      if (itemPresenter != null) {
        itemPresenter.replyComment(comment);
      }
      return;
    }
    boolean allowed = (context instanceof DetailActionHelper.DetailHost) ? !((DetailActionHelper.DetailHost)context).getDetailParams().hideCommentDetail : true;
    if ((allowed) && (comment != null) && (isDetailPage))
    {
      UpdateItem updateItem = UpdateItem.fromComment(comment);
      // Nothing launches if the comment cannot be turned into an UpdateItem or no article has been
      // set.
      if ((updateItem == null) || (article == null)) {
        return;
      }
      UpdateItemHolder itemHolder = new UpdateItemHolder<>(updateItem);
      UpdateDetailActivity.launchFromFragment(context, fragment, comment.id, itemHolder, 0, 5, null, false, groupId, !TextUtils.isEmpty(comment.richContent));
    }
  }
  
  private void reportComment(ActionRecord comment)
  {
    // Requires positive user, group and comment ids; any missing id silently does nothing. The
    // report URL carries all three plus source=1.
    if ((comment != null) && (comment.userId > 0L) && (comment.groupId > 0L) && (comment.id > 0L))
    {
      UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.reportCommentUrl);
      urlBuilder.addParam("user_id", comment.userId);
      urlBuilder.addParam("group_id", comment.groupId);
      urlBuilder.addParam("comment_id", comment.id);
      urlBuilder.addParam("source", 1);
      String url = urlBuilder.build();
      ReportActivity.start(context, url);
    }
  }
  
  private void saveExpandedState(CommentViewHolder holder, boolean state)
  {
    if (holder == null) {
      return;
    }
    // The map is recreated if it was cleared to null.
    if (expandedStates == null) {
      expandedStates = new HashMap();
    }
    String key = getCommentKey(holder);
    // Inserts only when no entry exists, so an earlier state is never overwritten;
    // refreshVisibleItems relies on this to seed false before reading.
    if ((!StringUtils.isEmpty(key)) && (!expandedStates.containsKey(key))) {
      expandedStates.put(key, Boolean.valueOf(state));
    }
  }
  
  /**
   * Arguments are action code, DetailCommentPresenter and View. Codes 1 and 2 open the post's
   * content link; code 3 opens the forum link and logs a click event carrying the forum id.
   */
  Object handleAdClick(Object... args)
  {
    if ((args == null) || (args.length < 3)) {
      return null;
    }
    try
    {
      int action = ((Integer)args[0]).intValue();
      DetailCommentPresenter presenter = (DetailCommentPresenter)args[1];
      View view = (View)args[2];
      switch (action)
      {
      case 1: 
      case 2: 
        if (!StringUtils.isEmpty(presenter.model.forumPost.contentLinkUrl)) {
          AppUtil.openUrl(context, presenter.model.forumPost.contentLinkUrl);
        }
        break;
      case 3: 
      {
        LinkInfo adLink = presenter.model.forumPost.forumLink;
        if ((adLink != null) && (adLink.url != null))
        {
          AppUtil.openUrl(context, adLink.url);
          JSONObject extra = new JsonBuilder().put("forum_id", presenter.model.forumPost.forumId).getJson();
          AdEventTracker.onEvent(context, "forum_detail", "click_detail_comment_ad", 0L, article.groupId, extra);
        }
        break;
      }
      default: 
        break;
      }
    }
    catch (Exception e)
    {
      Logger.logException(e);
    }
    return null;
  }
  
  /**
   * Arguments are action code, View and CommentViewHolder, and code 12 also reads an ActionRecord
   * at index 3. Codes 8, 10 and 11 break out of the switch to the shared tail that opens comment
   * detail and logs click_comment; 10 and 11 first log enter_detail_comment.
   */
  Object handleItemAction(Object... args)
  {
    if ((args == null) || (args.length < 3)) {
      return null;
    }
    try
    {
      int action = ((Integer)args[0]).intValue();
      View view = (View)args[1];
      CommentViewHolder holder = (CommentViewHolder)args[2];
      AppAd item = holder.detailModel;
      switch (action)
      {
      case 1: 
      case 7: 
        // Code 1 counts as an avatar click and code 7 as a name click.
        onCommentClick(item.comment, action == 1);
        return null;
      case 3: 
        navigateToComment(item.comment);
        return null;
      case 4: 
      {
        LinkInfo forumLink = holder.detailModel.comment.forumLink;
        if ((forumLink != null) && (!StringUtils.isEmpty(forumLink.url)))
        {
          AppUtil.openUrl(context, forumLink.url);
          Uri.parse(forumLink.url);
          AdEventTracker.onEvent(context, "forum_detail", "click_detail_comment", 0L, article.groupId);
        }
        return null;
      }
      case 5: 
      case 6: 
        // A comment with its own open URL opens that URL; otherwise the comment detail screen
        // opens, and the click is logged either way.
        if (!StringUtils.isEmpty(item.comment.openUrl)) {
          AppUtil.openUrl(context, item.comment.openUrl);
        } else {
          openCommentDetail(item.comment);
        }
        AdEventTracker.onEvent(context, "comment", "click_comment");
        return null;
      case 8: 
        break;
      case 9: 
        if (itemPresenter != null) {
          itemPresenter.showCommentOptions(item.comment);
        }
        return null;
      case 10: 
      case 11: 
        AdEventTracker.onEvent(context, "update_detail", "enter_detail_comment");
        break;
      case 12: 
        onCommentClick((ActionRecord)args[3], false);
        return null;
      case 14: 
        reportComment(item.comment);
        return null;
      default: 
        return null;
      }
      openCommentDetail(item.comment);
      AdEventTracker.onEvent(context, "comment", "click_comment");
    }
    catch (Exception e)
    {
      Logger.logException(e);
    }
    return null;
  }
  
  @Override
  public boolean isImpressionActive()
  {
    // Impressions count only while the host is resumed and the list is visible to the user.
    return (isResumed) && (visibleToUser);
  }
  
  @Override
  public boolean shouldResumeImpression(int position, ActionBaseCell cell)
  {
    // Ignores position and cell: every cell follows the same adapter-wide gate.
    return (isResumed) && (visibleToUser);
  }
  
  public void setHeaderHidden(boolean hidden)
  {
    hideHeader = hidden;
    notifyDataSetChanged();
  }
  
  public boolean isItemCommentType(int position)
  {
    // Positions at or past the end of the list report false instead of throwing.
    if (position < getCount()) {
      return getItemAt(position).cellType == 1;
    }
    return false;
  }
  
  // Resumes or pauses impressions of visible comment cells depending on whether their top lies above the given offset.
  public void refreshVisibleItems(int offset)
  {
    ListView listView = listViewRef.get();
    if (listView == null) {
      return;
    }
    // childOffset turns an adapter position into a child index: child = position + headerCount -
    // firstVisible. For example, with 1 header, first visible 3 and last visible 7, positions 0 to
    // 6 are scanned and position 5 maps to child 3. Earlier positions map to negative indexes, for
    // which getChildAt returns null, so they are skipped.
    int headerCount = listView.getHeaderViewsCount();
    int firstVisible = listView.getFirstVisiblePosition();
    int lastIndex = listView.getLastVisiblePosition() - headerCount;
    int childOffset = headerCount - firstVisible;
    for (int i = 0; i <= lastIndex; i++)
    {
      if (!isItemCommentType(i)) {
        continue;
      }
      CommentViewHolder holder = getCommentViewAt(i + childOffset);
      if (holder == null) {
        continue;
      }
      View rootView = holder.rootView;
      if (rootView == null) {
        continue;
      }
      // Seeding false here guarantees that states.get(key) below is non-null for every key that
      // passes the emptiness check.
      saveExpandedState(holder, false);
      String key = getCommentKey(holder);
      if (StringUtils.isEmpty(key)) {
        continue;
      }
      HashMap<String, Boolean> states = expandedStates;
      // A cell counts as reached when its top is at or above the offset, for example a top of 120
      // against an offset of 150. Only a change from the stored flag updates the map and resumes
      // or pauses the cell.
      boolean reached = offset >= rootView.getTop();
      if (reached != states.get(key).booleanValue())
      {
        states.remove(key);
        states.put(key, Boolean.valueOf(reached));
        onCellExpandChanged(holder, reached);
      }
    }
  }
  
  protected void onCommentClick(ActionRecord comment, boolean fromAvatar)
  {
    if (comment == null) {
      return;
    }
    // The event is logged before any check on the user id or home URL, so every click is counted.
    String label = fromAvatar ? "click_avatar" : "click_name";
    AdEventTracker.onEvent(context, "comment", label);
    // Only a comment with no positive user id and an http home URL opens in the browser. The whole
    // URL is lowercased only for the http check, and launch failures are ignored.
    if ((comment.userId <= 0L) && (!StringUtils.isEmpty(comment.userHomeUrl)))
    {
      String url = comment.userHomeUrl;
      if (MediaUtils.isHttpUrl(url.toLowerCase())) {
        try
        {
          Intent intent = new Intent(context, BrowserActivity.class);
          intent.setData(Uri.parse(url));
          context.startActivity(intent);
        }
        catch (Exception e) {}
      }
    }
  }
  
  /**
   * Takes a child index within the ListView, not an adapter position, and returns null when the
   * child is missing or is not a comment cell.
   */
  public CommentViewHolder getCommentViewAt(int index)
  {
    ListView listView = getListView();
    if (listView == null) {
      return null;
    }
    View child = listView.getChildAt(index);
    if (child == null) {
      return null;
    }
    Object tag = child.getTag();
    if (tag instanceof CommentViewHolder) {
      return (CommentViewHolder)tag;
    }
    return null;
  }
  
  @Override
  public ActionGroup getImpressionGroup()
  {
    // Built once and then reused. The item_id and aggr_type extra is captured only if an article
    // is set on the first call, and a later setArticle does not change it.
    if (impressionGroup == null)
    {
      String extra = null;
      if (article != null)
      {
        JsonBuilder builder = new JsonBuilder();
        builder.put("item_id", article.itemId);
        builder.put("aggr_type", article.aggrType);
        extra = builder.getJson().toString();
      }
      impressionGroup = ActionGroupManager.getInstance().createGroup(2, categoryName, extra);
    }
    return impressionGroup;
  }
  
  @Override
  public void onDestroyed()
  {
    // Teardown cancels pending requests and releases loaders. Impressions are flushed only when a
    // category name was set, and the comment-state callback is unregistered last.
    if (httpHelper != null) {
      httpHelper.cancel();
    }
    if (ownsImageLoader) {
      imageLoader.destroy();
    }
    if (imageFetcher != null) {
      imageFetcher.destroy();
    }
    if ((impressionGroup != null) && (!StringUtils.isEmpty(categoryName))) {
      ActionGroupManager.getInstance().packAndClearImpressions(impressionGroup, categoryName);
    }
    StatTracker.removeCallback(BaseAppData.TYPE_COMMENT_STATE, commentStateCallback);
  }
  
  @Override
  public void onStopped()
  {
    // A loader supplied from outside is not stopped here; its owner handles it.
    if (ownsImageLoader) {
      imageLoader.stop();
    }
    if (imageFetcher != null) {
      imageFetcher.stop();
    }
  }
  
  @Override
  public void onResumed()
  {
    if (ownsImageLoader) {
      imageLoader.resume();
    }
    // isResumed is set before resuming impressions, so cells that check shouldResumeImpression see
    // true.
    isResumed = true;
    if (!items.isEmpty()) {
      resumeAllImpressions();
    }
    if (imageFetcher != null) {
      imageFetcher.resume();
    }
  }
  
  @Override
  public void onPaused()
  {
    // Impressions are paused while isResumed is still true, and only then is the flag cleared.
    pauseAllImpressions();
    isResumed = false;
  }
  
  public int getImageType()
  {
    // Both branches return the same drawable, so isCompact does not change the result.
    if (isCompact) {
      return R.drawable.default_avatar;
    }
    return R.drawable.default_avatar;
  }
  
  public void setArticle(Article article)
  {
    articleModel = article;
    this.article = article;
  }
  
  public void setDetailPage(boolean detailPage)
  {
    isDetailPage = detailPage;
  }
  
  public void setDisabled(boolean disabled)
  {
    isDisabled = disabled;
  }
  
  public void setCategoryName(String categoryName)
  {
    this.categoryName = categoryName;
  }
  
  public void setItems(List<AppAd> list)
  {
    // The shown contents are replaced by a copy of the given list, and a null list empties it.
    // notifyDataSetChanged is not called here.
    items.clear();
    if (list != null) {
      items.addAll(list);
    }
  }
  
  public void setItemPresenter(CommentItemListener presenter)
  {
    itemPresenter = presenter;
  }
  
  @Override
  public int getCount()
  {
    return items.size();
  }
  
  public AppAd getItemAt(int position)
  {
    return items.get(position);
  }
  
  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // The id is the position itself, so ids shift whenever items are inserted or removed.
    return position;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    AppAd item = getItemAt(position);
    // cellType 1 maps to type 0, cellType 2 to 1, and cellType 3 to 3 for adType 1 or 3 and to 2
    // for adType 2. Every other combination gets -1, which Android treats as a view type that is
    // never recycled.
    switch (item.cellType)
    {
    case 1: 
      return 0;
    case 2: 
      return 1;
    case 3: 
      switch (item.adType)
      {
      case 1: 
      case 3: 
        return 3;
      case 2: 
        return 2;
      default: 
        return -1;
      }
    default: 
      return -1;
    }
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AppAd item = getItemAt(position);
    // The dispatch must mirror getItemViewType so that a recycled view always reaches a builder
    // expecting its holder type.
    switch (item.cellType)
    {
    case 1: 
      return getCommentItemView(item, position, convertView, parent);
    case 2: 
      return getSimpleItemView(item, position, convertView, parent);
    case 3: 
      switch (item.adType)
      {
      case 1: 
      case 3: 
        return getTextItemView(item, position, convertView, parent);
      case 2: 
        return getForumItemView(item, position, convertView, parent);
      default: 
        return ensureView(convertView);
      }
    default: 
      break;
    }
    return ensureView(convertView);
  }
  
  @Override
  public int getViewTypeCount()
  {
    // Matches the four view types 0 to 3 returned by getItemViewType; adding a cell type requires
    // raising this count.
    return 4;
  }
  
  public boolean isListEmpty()
  {
    return items.isEmpty();
  }
  
  public void onMovedToScrapHeap(View view)
  {
    super.onMovedToScrapHeap(view);
    Object tag = null;
    if (view != null) {
      tag = view.getTag();
    }
    if ((tag instanceof CommentViewHolder))
    {
      // Forgetting the key lets the next bind of this comment start again from a seeded false. A
      // comment without a valid key returns early, skipping the refresh check below.
      String key = getCommentKey((CommentViewHolder)tag);
      if (StringUtils.isEmpty(key)) {
        return;
      }
      expandedStates.remove(key);
    }
    if ((tag instanceof FeedRefreshListener)) {
      ((FeedRefreshListener)tag).onRefreshRequested();
    }
  }
  
  /**
   * Supplied by a context that tracks which items have been shown, so each cell's first bind can
   * be told apart from later rebinds.
   */
  public abstract interface CommentItemCallback
  {
    public abstract boolean isCommentEnabled();
    
    public abstract boolean isItemChecked(AppAd item);
    
    public abstract void setItemChecked(AppAd item, boolean checked);
  }
}
