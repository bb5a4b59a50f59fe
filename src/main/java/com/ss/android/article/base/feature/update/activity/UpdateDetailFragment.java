/*
 * Shows one update's detail screen: a header with the update and its digg controls, a
 * pinned-section list of hot and ordinary replies, a footer that shows load state, and a reply
 * box. onCreate reads the arguments through initArguments, onCreateView finds the views, and
 * onActivityCreated builds the header, attaches listeners and starts the first comment load. Each
 * page is described by a CommentLoadTask that is queued on commentLoader; loadComments fetches and
 * parses a page, and onLoadComplete merges the result into CommentListAdapter and sets the footer.
 * The field loadTask stays non-null while a page is in flight, so only one load runs at a time.
 * Sent replies arrive in onCommentSent, and theme and text size are checked again on every resume.
 */
package com.ss.android.article.base.feature.update.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.BaseUser;
import com.ss.android.account.user.relation.RelationManager;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.feed.cell.ViewPool;
import com.ss.android.article.base.feature.update.presenter.CommentActionThread;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.article.base.feature.update.presenter.UpdateViewHolder;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.PriorityLinearLayout;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.ui.view.PinnedHeaderListView;
import com.ss.android.common.ui.view.SectionListAdapter;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.CallbackTypes;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDetailFragment extends BaseFragment implements
        WeakHandler.IHandler,
        RelationManager.RelationListener,
        CommentDialog.DismissCallback,
        CommentDialog.CommentSentListener,
        CommentClickSpan.SpanListener{

    /**
     * Font sizes in sp, indexed by the app's font size mode; getTextSize falls back to the first
     * entry for an unknown mode.
     */
    private static int[] textSizes = new int[] { 16, 14, 18, 20 };

    /**
     * 加载处理任务：
     */
    static class CommentLoadTask {
        /**
         * 更新ID；
         */
        public long updateId;

        /**
         * 评论偏移量；
         */
        public int offset;
        /**
         * 评论数；
         */
        public int count;
        /**
         * 评论列表；
         */
        public List<ReplyItem> replies;
        /**
         * 热门评论；
         */
        public List<ReplyItem> hotReplies;

        /**
         * 评论列表是否有更多；
         */
        public boolean hasMore;

        /**
         * 错误号；
         */
        public int errorCode;

        /**
         * 标记这是第一页数据
         */
        public boolean isHead;

        /**
         * 构造函数；
         *
         * @param updateId 更新ID；
         * @param offset 评论偏移量；
         */
        public CommentLoadTask(long updateId, int offset, boolean head) {
            // The page size is fixed at 20, and loadComments sends it as the count parameter.
            this.updateId = updateId;
            this.offset = offset;
            this.count = 20;
            // A head task makes onLoadComplete replace the whole list instead of appending to it.
            this.isHead = head;
            // Both lists start empty so that loadComments can add to them without null checks.
            this.replies = new ArrayList<>();
            this.hotReplies = new ArrayList<>();
        }
    }

    /**
     * The WeakHandler calls this listener, so the handler itself does not keep a strong reference
     * to the fragment.
     */
    private WeakHandler.IHandler viewCallback = new MessageListener(this);

    /**
     * 消息处理类；
     */
    private WeakHandler callbackHelper = new WeakHandler(
            viewCallback);

    /**
     * 异步加载处理器；
     */
    private AsyncLoader<Long, CommentLoadTask, Void, Void, Boolean> commentLoader;


    /**
     * Worker that commentLoader runs for each queued CommentLoadTask.
     */
    private AsyncLoader.Worker<Long, CommentLoadTask, Void, Void, Boolean> loadCallback = new LoadTaskCallback(this);

    /**
     * Passed to UpdateViewHolder in initHeader as its action listener.
     */
    private UpdateViewHolder.ActionListener diggCallback = new DetailLoadListener(this);

    /**
     * Binds the header view in initHeader. setUpdateId and refreshUpdate call it, so it must exist
     * before they run.
     */
    private UpdateViewHolder diggHelper;

    private CommentListAdapter listAdapter;

    /**
     * 当前更新的评论偏移量；
     */
    private int commentOffset = 0;

    /**
     * 当前更新的评论是否有更多；
     */
    boolean hasMore = false;

    /**
     * 当前加载任务；
     */
    private CommentLoadTask loadTask;

    /**
     * Shared source of cached updates, used to read the current update and to write back changes
     * after a reply.
     */
    UpdateDataFactory updateManager;

    /**
     * popup弹窗；
     */
    private WeakReference<PopupWindow> popupRef;

    /**
     * A single TaskInfo passed to the image loader; onDestroyView cancels it.
     */
    private TaskInfo httpClient;

    ViewGroup rootView;
    private ScaleBadgeImageView diggAnimView;
    private View headerView;
    private PinnedHeaderListView listView;
    private FooterHolder footerHolder;
    private LayoutInflater inflater;
    TextView replyHint;
    ImageView avatarView;
    private ImageView closeButton;
    Activity hostActivity;

    AppData appConfig;

    AccountManager2 accountManager;

    private RelationManager accountSdk;

    private ImageCache imageConfig;

    private ImageLoader2 imageLoader;

    private String explicitDesc;
    private long adId;

    /**
     * 更新ID；
     */
    long updateId;

    /**
     * 评论ID；
     */
    long commentId;
    /**
     * Copied from the arguments into every reply request that createReplyRequest builds.
     */
    boolean replyToComment;
    int itemType;
    private int itemSource;

    private boolean viewComments;
    private boolean showCommentDialog;
    /**
     * Set by tryLoadComments so that the list is set up and the first page requested only once.
     */
    private boolean commentsLoaded = false;

    /**
     * Set true in onActivityCreated. refreshUpdate and tryLoadComments do nothing until then.
     */
    public boolean isVisible = false;

    /**
     * 单条更新；
     */
    UpdateItem update;

    /**
     * The comment being replied to, built from the arguments in initArguments; it is null when the
     * arguments carry no such comment.
     */
    private ReplyItem rootComment;

    /**
     * Author of the update. Reporting, isNotSelf and onUserUpdated compare user ids against it.
     */
    private ReplyDraft updateUser;

    private UpdateItemHolder<UpdateItem> updateResult;

    /**
     * False until the reply dialog is first dismissed. While false, requests and the hint target
     * rootComment; afterwards they target the update.
     */
    private boolean replySent = false;

    /**
     * 评论弹窗；
     */
    CommentDialog replyPopup;
    private boolean nightMode;
    private int textSizeLevel;

    private ToastDialog statHelper;

    /**
     * With more comments to fetch the footer shows its idle state, which has a tap-to-load action;
     * otherwise the footer is hidden.
     */
    private void updateFooterState() {
        if (hasMore) {
            footerHolder.showEmptyState();
        } else {
            footerHolder.hide();
        }
    }

    String buildForwardText(ReplyItem rootComment) {
        StringBuilder sb = new StringBuilder();
        if (rootComment != null && rootComment.user != null) {
            sb.append("//@").append(rootComment.user.name).append(": ");
            sb = sb.append(rootComment.content);
            if (rootComment.replyToUser != null)
                return sb.toString();
        }
        // Also reached with a null rootComment, in which case only the update's part is written.
        if (update != null && update.user != null) {
            sb.append("//@").append(update.user.name).append(": ");
            sb.append(update.content);
        }

        return sb.toString();
    }

    void showMessage(int iconRsId, int strResId) {
        ToastUtils.showToast(getContext(), strResId, iconRsId);
    }

    /**
     * Matches the incoming user either by its user id or by its message user id against the update
     * author's id. The cast requires the incoming BaseUser to be a ReplyDraft.
     */
    private void onUserUpdated(BaseUser user) {
        if (user != null && updateUser != null
                && (user.mUserId == updateUser.mUserId
                || user.mMessageUserId == updateUser.mUserId)) {
            update.user = (ReplyDraft) user;
            updateUser = update.user;

            // The header's self/other state depends on the author, so it is refreshed after the
            // swap.
            diggHelper.setNotSelf(isNotSelf());
        }
    }

    /**
     * Runs with a task that loadComments has filled in. A successful task moves the offset and
     * hasMore flag forward; a failed one leaves them as they are so the footer can retry from the
     * same offset.
     */
    void onLoadComplete(CommentLoadTask task, Boolean result) {
        if (result) {
            commentOffset = task.offset;
            hasMore = task.hasMore;
            // An empty or fully duplicate page counts as the end of the list, even if the server
            // reported more.
            if (!listAdapter.updateReplies(task.replies, task.hotReplies, task.isHead)) {
                hasMore = false;
            }

            updateFooterState();
        } else if (task.errorCode == 12) {
            footerHolder.showNetworkError();
        } else {
            footerHolder.showRetry();
        }

        // Clearing the field lets loadMoreComments queue the next page.
        loadTask = null;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Before the first dismissal (replySent false), and when a root comment exists, the request is
     * addressed to that comment and its author. Otherwise it is addressed to the update itself
     * with empty user and comment fields.
     */
    final UpdateComment createReplyRequest() {
        UpdateComment request;

        if (!replySent && rootComment != null) {
            request = new UpdateComment(updateId, rootComment.user, rootComment, "", 0);
            request.content = buildForwardText(rootComment);
        } else {
            request = new UpdateComment(updateId, (ReplyDraft) null,
                    (ReplyItem) null, "", 0);
            request.content = buildForwardText(null);
        }

        request.setReplyToComment(replyToComment);

        return request;
    }

    /**
     * Opens the report page for the update's author. With item source 5 the comment id is required
     * as well; without a positive id the method returns and opens nothing.
     */
    final void reportComment() {
        if (updateUser == null) {
            return;
        }
        String url;
        if (5 == itemSource) {
            if (commentId > 0 && updateId > 0 && updateUser.mUserId > 0) {
                UrlBuilder builder = new UrlBuilder(ApiUrls.feedbackReportUserUrl);
                builder.addLongParam("user_id", updateUser.mUserId);
                builder.addLongParam("comment_id", commentId);
                builder.addLongParam("update_id", updateId);
                // Source 2 marks an update report; reportReply uses 3 for a single reply.
                builder.addIntParam("source", 2);
                url = builder.buildUrl();
            } else {
                return;
            }
        } else {
            if (updateId > 0 && updateUser.mUserId > 0) {
                UrlBuilder builder = new UrlBuilder(ApiUrls.feedbackReportUserUrl);
                builder.addLongParam("user_id", updateUser.mUserId);
                builder.addLongParam("update_id", updateId);
                builder.addIntParam("source", 2);
                url = builder.buildUrl();
            } else {
                return;
            }
        }

        ReportActivity.startReportPage(getContext(), url);
    }

    /**
     * True when no one is logged in, or when the logged-in user is not the update's author. A
     * logged-in viewer with a null author counts as self.
     */
    private boolean isNotSelf() {
        return !accountManager.isLogin() ||
                ((accountManager.isLogin() && updateUser != null && updateUser.mUserId != accountManager.getUserId()));
    }

    /**
     * Does nothing once the view is gone; the weak reference can also already be cleared.
     */
    private void dismissPopup() {
        if (isViewValid() && popupRef != null) {
            PopupWindow popup = popupRef.get();
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Example: mode 2 gives 18 sp, while mode 7 or -1 gives the default 16 sp.
     */
    private int getTextSize(int sizeMode) {
        if (sizeMode < 0 || sizeMode >= textSizes.length) {
            return textSizes[0];
        }

        return textSizes[sizeMode];
    }

    /**
     * Every event from this screen uses the "update_detail" category with the given label.
     */
    void logEvent(String label) {
        if (hostActivity != null) {
            AdEventTracker.onEvent(hostActivity, "update_detail", label);
        }
    }

    /**
     * Caches the child views of one reply row; getCommentView stores it as the row's tag.
     */
    static class CommentViewHolder {
        PriorityLinearLayout contentLayout;
        View replyLayout;
        View avatarContainer;
        AsyncImageView avatarImage;
        TextView nameView;
        TextView contentView;
        ImageView verifyIcon;
        TextView timestampView;
        ImageView vipIcon;
        TextView descView;
        TextView countView;
        View divider;
        DiggLayout diggView;
        ImageView moreIcon;
        ImageView badgeView;

        private CommentViewHolder() {}

        /**
         * The field names do not always match the ids they are bound to, so the id shows which
         * view each field really holds.
         */
        void bindViews(View layout) {
            replyLayout = layout.findViewById(R.id.layout_comment);

            vipIcon = (ImageView) layout.findViewById(R.id.icon_digg_more);
            avatarImage = (AsyncImageView) layout.findViewById(R.id.avatar_container_img_icon);
            avatarContainer = layout.findViewById(R.id.avatar_container);
            badgeView = (ImageView) layout.findViewById(R.id.icon_vip);
            nameView = (TextView) layout.findViewById(R.id.bt_user_name);
            contentView = (TextView) layout.findViewById(R.id.tv_phone_status);
            verifyIcon = (ImageView) layout.findViewById(R.id.phone_icon);
            timestampView = (TextView) layout.findViewById(R.id.tv_update_timestamp);
            descView = (TextView) layout.findViewById(R.id.tv_content);
            divider = layout.findViewById(R.id.divider);
            diggView = (DiggLayout) layout.findViewById(R.id.digg_layout);

            contentLayout = (PriorityLinearLayout) layout.findViewById(R.id.content_layout);
            countView = (TextView) layout.findViewById(R.id.view_count_more);
            moreIcon = (ImageView) layout.findViewById(R.id.text_item_divider);
        }
    }

    /**
     * Feeds the pinned-header list. replies holds the hot comments first and the ordinary ones
     * after them; pinnedReplies is the hot prefix, and buildSections turns that layout into two
     * sections.
     */
    class CommentListAdapter extends SectionListAdapter<String> implements AbsListView.RecyclerListener,
            LifecycleMonitor {

        /**
         * 评论；
         */
        private List<ReplyItem> replies;

        private List<ReplyItem> pinnedReplies;

        private int avatarSize;

        /**
         * 宿主活动；
         */
        Activity hostActivity;
        final Context context;
        final UpdateDetailFragment fragment = UpdateDetailFragment.this;
        private RelativeTimeFormatter reportHelper;

        /**
         * Pool of badge image views that bindImages takes views from and clearImages returns them
         * to.
         */
        private ViewPool<View> recycledViews;

        /**
         * Rows placed before the first comment. It becomes 2 once buildSections adds a hot
         * section, and insertReply uses it to turn a data index into a list position.
         */
        private int headerCount = 1;

        public CommentListAdapter(Activity activity, UpdateItem update) {
            super(activity);
            hostActivity = activity;
            context = activity;
            if (update == null) {
                replies = new ArrayList<>();
            } else {
                // Copies the update's embedded comments, so later changes to the adapter's list
                // leave the update's list unchanged.
                replies = new ArrayList<>(update.comments);
            }

            reportHelper = new RelativeTimeFormatter(activity);

            avatarSize = hostActivity.getResources().getDimensionPixelSize(R.dimen.update_mention_avatar_size);
            recycledViews = new ViewPool<>(6);
        }

        /**
         * Puts the reply-to prefix and the target's name in front of the text, with a clickable
         * span on the name only. If there is no target, or the target has no name, the text is
         * returned as it is.
         */
        private CharSequence buildAuthorText(ReplyDraft user, String text) {
            SpannableStringBuilder result = new SpannableStringBuilder();
            if (user != null && !TextUtils.isEmpty(user.name)) {
                result.append(mContext.getResources().getString(R.string.update_at));
                int start = result.length();
                result.append(user.name);
                int end = result.length();
                // The span is marked with source 2, which onPositionClick reads as a click on a
                // replier.
                result.setSpan(new CommentClickSpan(mContext, UpdateDetailFragment.this, user, nightMode, 2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(": ");
            }

            result.append(text);

            return result;
        }

        /**
         * Inflates and tags a row when there is no view to reuse, then binds the whole row from
         * replies at that index. Every view state is set on each call, so a recycled row carries
         * nothing over from its previous item.
         */
        private View getCommentView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            CommentViewHolder holder;
            if (convertView == null) {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_digg_list_item, parent, false);

                holder = new CommentViewHolder();
                holder.bindViews(result);

                result.setTag(holder);
            } else {
                holder = (CommentViewHolder) result.getTag();
            }

            if (holder != null) {
                holder.divider.setVisibility(View.GONE);
                if (position == 0) {
                    holder.vipIcon.setVisibility(View.GONE);
                    holder.vipIcon.setImageResource(ThemeResolver.getResId(R.drawable.digg_concern_flag, nightMode));
                } else {
                    holder.vipIcon.setVisibility(View.GONE);
                }

                ReplyItem comment = replies.get(position);

                // A reply with no user gets an empty avatar URL, so a recycled row does not keep
                // the previous avatar.
                String avatarUrl = "";

                if (comment != null && comment.user != null) {
                    avatarUrl = comment.user.avatarUrl;

                }

                holder.avatarImage.setUrl(avatarUrl);

                // The badge is shown only when the item source is 3 and the replier's user type is
                // 1.
                boolean isLvUser = itemSource == 3 && comment != null && comment.user != null && comment.user.userType == 1;

                com.bytedance.common.utility.ToastUtils.setViewVisibility(holder.badgeView, isLvUser ? View.VISIBLE : View.GONE);

                if (isLvUser) {
                    com.bytedance.common.utility.ToastUtils.updateLayout(holder.badgeView, avatarSize, com.bytedance.common.utility.ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                    com.bytedance.common.utility.ToastUtils.updateLayoutMargin(holder.badgeView, com.bytedance.common.utility.ToastUtils.LAYOUT_PARAMS_KEEP_OLD, com.bytedance.common.utility.ToastUtils.LAYOUT_PARAMS_KEEP_OLD,
                            0, (int) com.bytedance.common.utility.ToastUtils.dip2Px(mContext, -5.5f));
                    holder.badgeView.setImageResource(ThemeResolver.getResId(R.drawable.lv_img, nightMode));
                }

                holder.avatarImage.setColorFilter(nightMode? MediaUtils.getGrayColorFilter() : null);
                holder.avatarImage.setBackgroundResource(ThemeResolver.getResId(R.drawable.concren_head_bg, nightMode));
                holder.avatarContainer.setOnClickListener(new ReplierAvatarClickListener(this, comment));

                if (comment != null && comment.user != null) {
                    holder.nameView.setText(comment.user.name);
                    if (comment.user.isVerified && !TextUtils.isEmpty(comment.user.verifiedContent)) {
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.verifyIcon.setVisibility(View.VISIBLE);
                        holder.contentView.setText(comment.user.verifiedContent);
                        // Posted so that it runs after layout, when the text's measured width is
                        // known.
                        holder.contentView.post(new EllipsisRunnable(this, holder));
                    } else {
                        holder.contentView.setVisibility(View.GONE);
                        holder.verifyIcon.setVisibility(View.GONE);
                    }

                    holder.verifyIcon.setImageResource(ThemeResolver.getResId(R.drawable.dongtai_v_icon, nightMode));
                    holder.contentView.setTextColor(ThemeResolver.getColor(mContext, R.color.update_verify_color, nightMode));
                    holder.contentView.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.getResId(R.drawable.ugc_icon_v, nightMode), 0, 0, 0);
                    holder.nameView.setBackgroundResource(ThemeResolver.getResId(R.drawable.ccc_tagname_bg, nightMode));
                    holder.nameView.setOnClickListener(new ReplierNameClickListener(this, comment));

                    // Adds the user's badge images into the content layout, taking views from the
                    // shared pool; onMovedToScrapHeap gives them back.
                    FeedStrings.bindImages(mContext, imageLoader, comment.user.badgeList,
                            (int) com.bytedance.common.utility.ToastUtils.dip2Px(mContext, 13), holder.contentLayout, recycledViews,
                            mContext.getResources().getDimensionPixelSize(R.dimen.update_thumb_offset));

                } else {
                    holder.nameView.setText("");
                }

                holder.replyLayout.setBackgroundResource(ThemeResolver.getResId(R.color.bg_list_item, nightMode));
                holder.diggView.setIconResources(R.drawable.new_cell_like_selected, R.drawable.new_cell_like, nightMode);
                holder.diggView.setTextColor(R.color.ssxinzi5, R.color.ssxinzi8);
                holder.diggView.setDrawablePadding(0);
                holder.diggView.setTextSize(com.bytedance.common.utility.ToastUtils.sp2px(mContext, 14));
                holder.diggView.setDiggAnimationView(diggAnimView);
                holder.diggView.setNightMode(nightMode);
                holder.descView.setTextColor(mContext.getResources().getColor(ThemeResolver.getResId(R.color.detail_text_color, nightMode)));
                holder.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(appConfig.getFontSizeMode()));
                // Reads comment without the null checks used above, so each entry in replies must
                // be non-null at this point.
                holder.descView.setText(buildAuthorText(comment.replyToUser, comment.content));
                int color = mContext.getResources().getColor(ThemeResolver.getResId(R.color.cpc_selector_txt_color, nightMode));
                holder.descView.setMovementMethod(new CommentClickSpan.SpanMovementMethod<>(color, CommentClickSpan.class));
                holder.descView.setOnLongClickListener(new ReplierLongClickListener(this, comment));
                holder.timestampView.setTextColor(mContext.getResources().getColor(ThemeResolver.getResId(R.color.ssxinzi8, nightMode)));
                // createTime is in seconds; it is multiplied by 1000 to get milliseconds for the
                // formatter.
                holder.timestampView.setText(reportHelper.formatTime(comment.createTime * 1000L));
                holder.countView.setVisibility(View.GONE);
                holder.moreIcon.setImageResource(ThemeResolver.getResId(R.drawable.update_subview_more_selector, nightMode));

                ReplyClickListener listener = new ReplyClickListener(this, comment);
                holder.replyLayout.setOnClickListener(listener);
                holder.descView.setOnClickListener(listener);

                holder.diggView.setText(com.bytedance.common.utility.ToastUtils.getDisplayCount(comment.diggCount));
                holder.diggView.setSelected(comment.userDigg);
                holder.diggView.setOnClickListener(new DiggClickListener(this, comment, holder));
            }
            return result;
        }

        /**
         * Does nothing unless the user id, update id and reply id are all positive.
         */
        void reportReply(ReplyItem comment) {
            if (comment != null && comment.user != null
                    && comment.user.userId > 0 && updateId > 0 && comment.id > 0) {
                UrlBuilder builder = new UrlBuilder(ApiUrls.feedbackReportUserUrl);
                builder.addLongParam("user_id", comment.user.userId);
                builder.addLongParam("update_id", updateId);
                builder.addLongParam("reply_id", comment.id);
                builder.addIntParam("source", 3);

                String url = builder.buildUrl();
                ReportActivity.startReportPage(mContext, url);
            }
        }

        /**
         * Example: with 3 hot comments and a hot section, the reply goes to index 3 and the method
         * returns 5. The index is clamped to the list size in case it is shorter than the hot
         * list.
         */
        public int insertReply(ReplyItem reply) {
            // new replies go right after the hot comments
            int insertIndex = Math.min(pinnedReplies != null ? pinnedReplies.size() : 0, replies.size());
            replies.add(insertIndex, reply);

            notifyDataSetChanged();
            return insertIndex + headerCount;
        }

        @Override
        protected View getItemView(int index, View view, ViewGroup parent, boolean scrolling, boolean finding) {
            return getCommentView(index, view, parent);
        }

        @Override
        protected View createHeaderView(Context context, ViewGroup viewGroup) {
            return LayoutInflater.from(context).inflate(R.layout.update_header_divider_layout, viewGroup, false);
        }

        @Override
        public Object getSectionItem(int position) {
            return null;
        }

        @Override
        protected void bindHeaderView(boolean header, int section, View view, String title) {
            TextView textView = (TextView) view.findViewById(R.id.view_label);
            textView.setTextColor(mContext.getResources().getColor(ThemeResolver.getResId(R.color.ssxinzi2, nightMode)));
            textView.setText(title);
            view.setBackgroundResource(ThemeResolver.getResId(R.color.bg_list_item, nightMode));
            view.findViewById(R.id.divider_2).setBackgroundColor(mContext.getResources().getColor(ThemeResolver.getResId(R.color.update_item_divider_color, nightMode)));
        }

        /**
         * Returns whether rows were added. With clear set, the list becomes hot comments followed
         * by the page. Without it, only page entries whose ids are not yet present are appended:
         * for held ids {1,2} and a page {2,3,3}, one entry with id 3 is added. Hot comments are
         * ignored when appending.
         */
        public boolean updateReplies(List<ReplyItem> comments, List<ReplyItem> hotComments, boolean clear) {
            boolean changed = false;
            if ((comments != null && !comments.isEmpty()) ||
                    (hotComments != null && !hotComments.isEmpty())) {
                changed = true;
                if (clear) {
                    replies.clear();
                    // pinnedReplies points at the task's own list, not a copy.
                    pinnedReplies = hotComments;
                    replies.addAll(hotComments);
                    replies.addAll(comments);
                } else {
                    List<ReplyItem> diff = new ArrayList<>();
                    HashSet<Long> set = new HashSet<>();
                    for (ReplyItem comment : replies) {
                        set.add(comment.id);
                    }

                    for (ReplyItem comment : comments) {
                        if (!set.contains(comment.id)) {
                            set.add(comment.id);
                            diff.add(comment);
                        }
                    }

                    if (diff.isEmpty()) {
                        changed = false;
                    } else {
                        replies.addAll(diff);
                    }
                }
                if (changed) {
                    notifyDataSetChanged();
                }
            }

            return changed;
        }

        /**
         * Returns true only when a digg request was actually started. An already-digged reply
         * shows a toast, and no network returns false without a message. The reply's own digg
         * state is left unchanged.
         */
        public boolean digComment(ReplyItem comment) {
            boolean res = false;
            if (comment != null) {
                if (comment.userDigg) {
                    showMessage(R.drawable.close_popup_textpage, R.string.update_comment_digged);
                } else if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Action code 4 is passed to the worker thread together with the comment id.
                    UpdateComment result = new UpdateComment(4);
                    result.setCommentId(comment.id);
                    new CommentActionThread(mContext, result).start();
                    res = true;
                }
            }
            return res;
        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onDestroyed() {

        }

        @Override
        public long getItemId(int index) {
            // Rows have no stable ids, so the position itself is used as the id.
            return index;
        }
        @Override
        protected int getDataCount() {
            return replies.size();
        }

        @Override
        protected int getTypeCount() {
            // Two view types, presumably section headers and comment rows.
            return 2;
        }

        /**
         * Example: with 3 hot comments in 23 entries, this builds a 3-row hot section and a 20-row
         * reply section. If every entry is hot, no reply section is added.
         */
        @Override
        protected void buildSections() {
            super.buildSections();
            if (pinnedReplies != null && pinnedReplies.size() > 0) {
                addSection(pinnedReplies.size(), getString(R.string.update_hot_comment));
                headerCount = 2;
            }
            if (replies != null && replies.size() > 0) {
                int normalCount = replies.size() - (pinnedReplies == null ? 0 : pinnedReplies.size());
                if (normalCount > 0) {
                    addSection(normalCount , getString(R.string.update_action_reply));
                }
            }
        }

        @Override
        public void onMovedToScrapHeap(View view) {
            Object viewTag = view.getTag();
            if (viewTag instanceof CommentViewHolder) {
                FeedStrings.clearImages(((CommentViewHolder) viewTag).contentLayout, 3, imageLoader, recycledViews);
            }
        }
    }

    /**
     * Load-more footer. Its action button loads the next page without resetting the list.
     */
    private class FooterHolder extends AdStatusView {

        private View footerRoot;

        public FooterHolder(View root) {
            super(root);
            footerRoot = root;
            refreshColors();
        }

        @Override
        protected void onActionClick() {
            loadMoreComments(false);
        }

        /**
         * Called from the constructor and from applyTheme. It also hides the header divider each
         * time it runs.
         */
        public void refreshColors() {
            com.bytedance.common.utility.ToastUtils.setBackgroundKeepPadding(footerRoot, ThemeResolver.getResId(R.drawable.bg_load_more, nightMode));
            int dividerColor = hostActivity.getResources().getColor(ThemeResolver.getResId(R.color.update_item_divider_color, nightMode));
            if (footerView != null) {
                footerView.setBackgroundColor(dividerColor);
            }

            if (headerView != null) {
                headerView.setBackgroundColor(dividerColor);
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs in onCreate, before any view exists. It reads the arguments and builds the loaders and
     * the reply dialog that the later steps use.
     */
    public void initArguments() {
        hostActivity = getActivity();

        appConfig = AppData.getInstance3();
        accountManager = AccountManager2.getInstance();
        inflater = LayoutInflater.from(hostActivity);

        accountSdk = RelationManager.getInstance(hostActivity);

        Bundle bundle = getArguments();

        /**
         * 更新ID；
         */
        updateId = bundle.getLong("id", 0);

        /**
         * 评论ID；
         */
        commentId = bundle.getLong("comment_id", 0);

        // The key "replay_zz_comment" is read exactly as spelled.
        replyToComment = bundle.getBoolean("replay_zz_comment");

        long updateCommentId = bundle.getLong("update_comment_id", 0);

        String updateUserStr = bundle.getString("update_user_str");
        // A root comment is built only when both the comment id and the author JSON are present.
        // If parsing fails, null is passed to ReplyDraft.parse.
        if (updateCommentId > 0 && !StringUtils.isEmpty(updateUserStr)) {
            JSONObject updateUserInfo = null;
            try {
                updateUserInfo = new JSONObject(updateUserStr);
            } catch (JSONException e) {

            }
            ReplyDraft draft = ReplyDraft.parse(updateUserInfo, true);
            if (draft != null) {
                rootComment = new ReplyItem(updateCommentId);
                rootComment.user = draft;
            }
        }

        // setUserVisibleHint(true) is called only when the arguments carry an update or comment id.
        if (updateId > 0 || commentId > 0) {
            setUserVisibleHint(true);
        }

        viewComments = bundle.getBoolean("view_comments", false);
        showCommentDialog = bundle.getBoolean("show_comment_dialog", false);
        itemType = bundle.getInt("item_type", -1);
        // Item source defaults to 4. The values 3 and 5 change the badge and the report URL
        // elsewhere in this class.
        itemSource = bundle.getInt("update_item_source", 4);

        explicitDesc = bundle.getString("explict_desc");
        adId = bundle.getLong("ad_id", 0);

        // The same TaskInfo is handed to ImageLoader2 below and is cancelled in x().
        httpClient = new TaskInfo();
        updateManager = UpdateDataFactory.getInstance(hostActivity);
        // Numeric settings and the worker are fixed here; the worker processes each queued task.
        commentLoader = new AsyncLoader<>(
                4, 1, loadCallback);

        replyPopup = new CommentDialog(hostActivity);
        // The fragment is both the sent and the dismiss callback; see onCommentSent and onDismiss.
        replyPopup.setSentListener((CommentDialog.CommentSentListener) this);
        replyPopup.setDismissCallback((CommentDialog.DismissCallback) this);

        imageConfig = new ImageCache(hostActivity);
        DisplayMetrics dm = hostActivity.getResources().getDisplayMetrics();
        // The loader is sized to the screen's width and height in pixels.
        imageLoader = new ImageLoader2(hostActivity, httpClient, 16, 20, 2, imageConfig,
                dm.widthPixels, dm.heightPixels);
    }

    /**
     * Needs listView and diggAnimView from onCreateView, so it runs from onActivityCreated. It
     * builds the header, adds it to the list, and binds the cached current update when one exists.
     */
    public void initHeader() {
        if (inflater == null || updateManager == null)
            return;

        headerView = inflater.inflate(R.layout.update_detail_header_element,
                listView, false);
        DiggLayout diggLayout = (DiggLayout) headerView.findViewById(R.id.digg_down);
        diggLayout.setIconResources(R.drawable.new_cell_like_selected, R.drawable.new_cell_like, nightMode);
        diggLayout.setTextColor(R.color.ssxinzi5, R.color.ssxinzi8);
        diggLayout.setTextSize(com.bytedance.common.utility.ToastUtils.sp2px(getActivity(), 14));
        diggLayout.setDrawablePadding(0);

        diggLayout.setDiggAnimationView(diggAnimView);

        // A source of 3 switches the header to its digg-specific layout.
        boolean inDigg = itemSource == 3;
        diggHelper = new UpdateViewHolder(hostActivity, headerView, diggCallback,
                diggAnimView, itemType, false,
                "update_detail", new AtomicBoolean(false),
                true, null, inDigg, avatarView);
        diggHelper.setImageLoader(imageLoader);
        diggHelper.setExplicitDesc(explicitDesc);
        diggHelper.setSourceType(itemSource);
        updateResult = updateManager.getCurrentUpdate();

        listView.addHeaderView(headerView);

        // When the host activity reports isFromU11, the cached update is not used, so update stays
        // unset until setUpdateId or refreshUpdate fills it.
        if (getActivity() instanceof UpdateDetailActivity && ((UpdateDetailActivity) getActivity()).isFromU11()){
            updateResult = null;
        }
        if (updateResult != null && updateResult.item != null) {
            update = updateResult.item;
            diggHelper.bindItem(updateResult);
        }

        diggHelper.setOnActionListener(new ActionClickListener(this));
    }

    /**
     * Requires an update. It presets hasMore from the update's comment count, then attaches the
     * footer once, the adapter and the recycler listener.
     */
    public void initList() {
        if (inflater == null || updateManager == null || listView == null || update == null)
            return;

        hasMore = update.commentCount > 0;

        if (footerHolder == null) {
            View footer = inflater.inflate(R.layout.update_load_state_layout, listView, false);
            // The footer is added only the first time, so calling this method again does not stack
            // footers.
            listView.addFooterView(footer, null, false);
            footerHolder = new FooterHolder(footer.findViewById(R.id.load_more_layout));
        }
        footerHolder.hide();
        updateFooterState();

        listAdapter = new CommentListAdapter(hostActivity, update);

        listView.setAdapter(listAdapter);
        listView.setRecyclerListener(listAdapter);

        registerLifeCycleMonitor(listAdapter);

        // Jumps past the header rows so that the first comment is at the top.
        if (viewComments) {
            int firstCommentPosition = listView.getHeaderViewsCount();
            listView.setSelection(firstCommentPosition);
        }

        updateReplyHint();
    }

    /**
     * Before the first send, and with a named root comment, the hint reads "reply" plus the name
     * and a colon; otherwise the app's default hint is shown.
     */
    public void updateReplyHint() {
        String hint = null;
        if (!replySent && rootComment != null && rootComment.user != null) {
            hint = getString(R.string.update_reply) + rootComment.user.name + ":";
        } else {
            hint = appConfig.getWriteCommentHint();
        }

        replyHint.setText(hint);
    }

    public void bindListeners() {
        if (replyHint != null) {
            replyHint.setOnClickListener(new CommentBoxClickListener(this));
        }

        if (listView != null) {
            listView.setOnScrollListener(new LoadMoreScrollListener(this));
        }
    }

    /**
     * Re-themes only when the night flag or the font size mode has changed since the last check.
     * The cached values start at false and 0.
     */
    protected void checkThemeChange() {
        boolean night = AppData.getInstance3().isSystemDialogEnabled();
        int textLevel = AppData.getInstance3().getFontSizeMode();
        if (nightMode != night || textSizeLevel != textLevel) {
            nightMode = night;
            textSizeLevel = textLevel;
            applyTheme();
        }
    }

    /**
     * Rebinds the header, footer colors, every list row and the root background for the current
     * night mode.
     */
    protected void applyTheme() {
        // refresh header and list each element, for night mode and text size
        // changing
        refreshUpdate();

        if (footerHolder != null) {
            footerHolder.refreshColors();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        rootView.setBackgroundResource(ThemeResolver.getResId(R.color.ssxinmian1, nightMode));
    }

    @Override
    public void onReplyClick(long commentId, ReplyDraft user, ReplyItem comment) {

    }

    @Override
    public void onDiggClick(long commentId) {

    }

    /**
     * Reloads the update and its result from updateManager. The fields are replaced only when the
     * update, its user and the result are all present, so a partial cache entry leaves the current
     * state unchanged.
     */
    public void refreshUpdate() {
        if (!isViewValid() || updateManager == null || diggHelper == null || !isVisible) {
            return;
        }

        UpdateItem newUpdate = updateManager
                .getUpdate(updateId);
        updateResult = updateManager.getResult(updateId);
        if (newUpdate != null
                && newUpdate.user != null
                && updateResult != null) {
            update = newUpdate;
            updateUser = newUpdate.user;
            diggHelper.bindItem(updateResult);
            diggHelper.setNotSelf(isNotSelf());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // hostActivity is already set by initArguments in onCreate, which runs before this method.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.update_detail_fragment_layout, container, false);

        listView = (PinnedHeaderListView) rootView.findViewById(R.id.digg_details_list);
        diggAnimView = ScaleBadgeImageView.createAndAttach(rootView);
        replyHint = (TextView) rootView.findViewById(R.id.reply_hint);

        avatarView = (ImageView) rootView.findViewById(R.id.avator_img);
        closeButton = (ImageView) hostActivity.findViewById(R.id.close);
        // The host's close button, if the activity has one, is hidden on this screen.
        com.bytedance.common.utility.ToastUtils.setViewVisibility(closeButton, View.GONE);

        return rootView;
    }

    /**
     * On the first dismissal, preloads the dialog with a request built while replySent is still
     * false, so it targets the root comment. The flag is then flipped and the hint switches to the
     * update. Later dismissals only register the dialog as an account listener.
     */
    @Override
    public void onDismiss() {
        if (!replySent) {
            UpdateComment request = createReplyRequest();
            replyPopup.setComment(request);
            replySent = true;
            updateReplyHint();
        } else {
            if (replyPopup != null) {
                accountManager.addListener(replyPopup);
            }
        }
    }

    @Override
    public void onRelationResult(int status, int platform, BaseUser user) {
        // Relation callbacks can arrive after the view is destroyed, so they are ignored once it
        // is gone.
        if (isViewValid()) {
            onUserUpdated(user);
        }
    }

    @Override
    public void onRelationChanged(int status, BaseUser user) {
        if (isViewValid()) {
            onUserUpdated(user);
        }
    }

    /**
     * Binds the given id to the cached result. It opens the reply dialog once if the arguments
     * asked for it. diggHelper must already exist, because the last line calls it even when
     * updateManager is null.
     */
    public void setUpdateId(long updateId) {
        if (updateManager != null) {
            this.updateId = updateId;
            updateResult = updateManager.getResult(updateId);
            if (updateResult != null) {
                update = updateResult.item;
                if (update != null) {
                    updateUser = update.user;
                }

                if (showCommentDialog && replyPopup != null && !replyPopup.isShowing() && update != null) {
                    UpdateComment request = createReplyRequest();
                    replyPopup.showComment(request, true);

                    showCommentDialog = false;
                }
            }
        }

        diggHelper.setNotSelf(isNotSelf());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    /**
     * Adds the sent reply to the update and the list, writes the update back, and scrolls to the
     * new row when it is outside the visible range.
     */
    @Override
    public void onCommentSent(UpdateComment result) {
        if (!isViewValid() || result == null || result.reply == null) {
            return;
        }

        update.addReply(result.reply);
        // Counts are pushed only for updates that already have an entry in the shared stat map.
        if (AppData.getInstance3().updateStatMap.get(update.getItemKey()) != null) {
            AppData.getInstance3().updateItemCounts(update.getItemKey(), update.diggCount, update.forwardCount, update.commentCount);
        }

        //newly added comment goes to the proper position
        int position = listAdapter.insertReply(result.reply);
        updateManager.updateItem(update);
        refreshUpdate();

        if (commentId > 0) {
            // Broadcasts the new comment count for the comment this screen was opened from.
            StatTracker.track(CallbackTypes.UPDATE_COMMENT_CHANGED, CallbackTypes.UPDATE_COMMENT_CHANGED,
                    commentId, update.commentCount, -1, true);
        }

        if (result.mediaReply && hostActivity != null) {
            AdEventTracker.onEvent(hostActivity, "update_detail", "reply_media_comment", commentId, 0);
        }

        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        // Example: with the first visible position at 2 and the last at 8, a new row at 6 is
        // strictly inside, so there is no scroll. A row at 10 scrolls to 10, and a row at 1
        // scrolls to 0.
        position += listView.getHeaderViewsCount();
        // scroll only when the new comment is not strictly inside the visible range
        if (firstVisible >= position
                || lastVisible <= position) {
            boolean scrollUp = firstVisible < position;
            listView.smoothScrollToPosition(scrollUp ? position : position - 1);
        }

        if (result.forwardType != 0) {
            UpdateItem replyUpdate = result.forwardItem;
            if (replyUpdate != null && replyUpdate.id <= 0) {
            }
        }
    }

    /**
     * from 1 is a click on a digger and from 2 a click on a replier. Any other value opens the
     * profile with an empty type string and logs nothing. user must be non-null.
     */
    @Override
    public void onPositionClick(ReplyDraft user, int from) {
        String typeStr = "";
        if (from == 1) {
            typeStr = "detdig";

            if (accountManager.isLogin()) {
                logEvent("click_digger");
            } else {
                logEvent("logoff_click_digger");
            }
        } else if (from == 2) {
            typeStr = "detcom";

            if (accountManager.isLogin()) {
                logEvent("click_replier");
            } else {
                logEvent("logoff_click_replier");
            }
        }

        appConfig.openProfile(hostActivity, user.userId, user.name,
                user.avatarUrl, typeStr, true);
    }

    /**
     * Queues one page starting at the current offset unless a task is already running. force marks
     * the task as a head page, so the list is replaced; it also skips the "more_comment" event.
     */
    public void loadMoreComments(boolean force) {
        if (loadTask == null) {
            if (!force)
                logEvent("more_comment");

            loadTask = new CommentLoadTask(
                    updateId, commentOffset, force);
            commentLoader.loadData(updateId, loadTask, null,
                    null);
        }
    }

    /**
     * Runs at most once, and only after the view is visible and an update with a positive id is
     * bound. It sets up the list and requests the first page as a head load.
     */
    public void tryLoadComments() {
        if (!commentsLoaded && isVisible && update != null && update.id > 0) {
            initList();
            loadMoreComments(true);
            commentsLoaded = true;
        }
    }

    /**
     * Fetches one page, fills the task and returns true on success. errorCode is set to 12 when
     * there is no network and to 0 on success. Otherwise it keeps 18 or takes the code mapped from
     * the exception.
     */
    static boolean loadComments(Context context, CommentLoadTask loadTask) {
        boolean result = false;
        loadTask.errorCode = 18;

        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                loadTask.errorCode = 12;
            } else {
                UrlBuilder builder = new UrlBuilder(ApiUrls.dongtaiCommentListUrl);
                builder.addLongParam("id", loadTask.updateId);
                builder.addIntParam("count", loadTask.count);
                builder.addIntParam("offset", loadTask.offset);
                // The response body is read with a limit of 200 * 1024 bytes.
                String response =  NetworkUtils.executeGet(200 * 1024, builder.buildUrl());
                if (response != null && response.length() != 0) {
                    JSONObject json = new JSONObject(response);
                    // Only a response whose message field equals "success" is parsed; any other
                    // response keeps the preset error code.
                    if ("success".equals(json.optString("message"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            loadTask.hasMore = JsonHelper.getHasMore(data, false);
                            JSONArray array = data.optJSONArray("data");
                            if (array != null) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    ReplyItem comment = ReplyItem.parse(array.optJSONObject(i));
                                    if (comment != null) {
                                        loadTask.replies.add(comment);
                                    }
                                }
                            }

                            JSONArray hotArray = null;
                            // Hot comments are taken only from the first page, so later pages
                            // cannot add a second hot set.
                            if (loadTask.offset == 0) {
                                hotArray = data.optJSONArray("hot_comments");
                            }

                            if (hotArray != null) {
                                int length = hotArray.length();
                                for (int i = 0; i < length; i++) {
                                    ReplyItem comment = ReplyItem.parse(hotArray.optJSONObject(i));
                                    if (comment != null) {
                                        loadTask.hotReplies.add(comment);
                                    }
                                }
                            }

                            // The offset moves forward by at least one page. Example: from 0 with
                            // count 20, a server offset of 15 gives 20 and a server offset of 40
                            // gives 40.
                            loadTask.offset = Math.max(data.optInt("offset"),
                                    loadTask.offset + loadTask.count);
                            loadTask.errorCode = 0;
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            loadTask.errorCode = MediaUtils.getErrorCode(context, e);
        }

        return result;
    }


    /**
     * isVisible is set before the header and first load, because refreshUpdate and tryLoadComments
     * check it.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        isVisible = true;

        initHeader();

        bindListeners();

        tryLoadComments();
    }

    /**
     * Pauses the comment loader and the image loader; onResume resumes both.
     */
    @Override
    public void onStop() {
        // The comment loader is paused before super.onStop() and the image loader after. v() resumes
        // both in the same pairing.
        if (commentLoader != null) {
            commentLoader.pause();
        }
        super.onStop();
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }

        // Message 1005 carries a newer UpdateItem. It is merged into the current update, and the
        // header is rebound with its existing wrapper.
        switch (msg.what) {
            case 1005:
                if (msg.obj instanceof UpdateItem) {
                    UpdateItem temp = (UpdateItem) msg.obj;
                    if (temp != null) {
                        update.mergeFrom(temp);
                        diggHelper.bindItem(diggHelper.itemWrapper);
                    }
                }
                break;
        }
    }

    /**
     * Removes every entry with the given id from the adapter's list, not only the first.
     */
    public void removeComment(long id) {
        if (id <= 0 || listAdapter == null || listAdapter.replies == null || listAdapter.replies.isEmpty()) {
            return;
        }

        Iterator<ReplyItem> iterator = listAdapter.replies.iterator();
        while (iterator.hasNext()) {
            if (id == iterator.next().id) {
                iterator.remove();
            }
        }

        listAdapter.notifyDataSetChanged();
        refreshUpdate();

        // Broadcasts the changed comment count for the comment this screen was opened from.
        if (commentId > 0) {
            StatTracker.track(CallbackTypes.UPDATE_COMMENT_CHANGED, CallbackTypes.UPDATE_COMMENT_CHANGED,
                    commentId, update.commentCount, -1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (commentLoader != null) {
            commentLoader.resume();
        }
        checkThemeChange();

        dismissPopup();

        // A reply dialog requested by the arguments is shown once; clearing the flag stops it from
        // opening again on the next resume.
        if (showCommentDialog && replyPopup != null && !replyPopup.isShowing() && update != null) {
            UpdateComment request = createReplyRequest();
            replyPopup.showComment(request, true);

            showCommentDialog = false;
        }
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        dismissPopup();
    }

    /**
     * Stops the comment loader, cancels the shared task handle, dismisses the dialog and stops the
     * image loader, all before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        // Loads and images are stopped and the shared handle cancelled before super.onDestroyView().
        // statHelper is dropped after release so it is not released twice.
        if (commentLoader != null) {
            commentLoader.stop();
        }

        if (httpClient != null) {
            httpClient.cancel();
        }

        if (statHelper != null) {
            statHelper.dismiss();
        }

        if (imageLoader != null) {
            imageLoader.stop();
        }

        statHelper = null;

        super.onDestroyView();
        dismissPopup();
    }

    public boolean isCommentsLoaded() {
        return commentsLoaded;
    }
}
