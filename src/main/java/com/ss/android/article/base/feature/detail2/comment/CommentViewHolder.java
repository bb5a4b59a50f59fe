/*
 * Binds one comment into an inflated row and routes each tap to an ActionCallback as a numeric
 * code plus the source view. The row shows the comment's images, badges, time, digg count, forum
 * link and inline replies. createView must run first to inflate the layout and wire listeners.
 * bind then fills the views and sets boundState to 1, which the click paths check before calling
 * back. Reply rows and image views are borrowed from the shared ViewPool during bind and returned
 * by onRefreshRequested. That call has to happen before the holder is bound again, because bind
 * only appends reply rows. Long presses open a copy plus delete-or-report menu handled by
 * CommentMenuListener.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.comment.CommentActionThread;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail2.config.DetailStyleConfig;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feed.cell.ViewPool;
import com.ss.android.article.base.ui.AlignedDrawableSpan;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.base.ui.PriorityLinearLayout;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.common.module.LinkInfo;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.ImageCache;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

public class CommentViewHolder extends ActionBaseCell implements View.OnClickListener, View.OnLongClickListener,
        FeedRefreshListener, EllipsisTextView.OnEllipsisStatusChangeListener {
    /**
     * Receives user actions as a code plus the source view. While it is null, onClick and every
     * listener in this package send nothing.
     */
    ActionCallback callback;
    /**
     * 13dp converted to pixels once, passed as the size argument of FeedStrings.bindImages for the
     * comment's image strip.
     */
    private final int avatarSizePx;
    public LinearLayout replyContainer;
    public AppData appConfig;
    /**
     * Read once in the constructor, and every themed drawable and color lookup uses it, so a later
     * theme change is not picked up by this holder.
     */
    private boolean nightMode;
    private ColorFilter colorFilter;
    final ImageLoader imageDelegate;
    final ImageCache imageLoader;
    public TextView replyCountView;
    public ImageView summaryIcon;
    /**
     * Copied from bind's expand flag. When true, or in compact mode, the expand link unfolds the
     * text in place instead of calling back with code 8.
     */
    private boolean expanded;
    public TextView summaryView;
    public TextView timeView;
    public TextView expandView;
    public PriorityLinearLayout imageContainer;
    /** 1 once a comment has been bound. */
    int boundState;
    public TextView deleteView;
    public Context context;
    public TextView replyView;
    public Article commentGroup;
    public AsyncImageView avatarView;
    private ImageLoader2 imageLoaderConfig;
    private RelativeTimeFormatter timeFormatter;
    public TextView userNameView;
    private TextView sourceAuthorView;
    private ScaleBadgeImageView diggAnimationView;
    private AccountManager2 accountManager;
    private ViewPool<View> viewPool;
    public View rootView;
    public AppAd detailModel;
    public EllipsisTextView contentView;
    /**
     * Compact mode removes the reply arrow, shows the bare reply label whatever the count, skips
     * inline replies and lets expand unfold in place.
     */
    private boolean compactMode;
    public DiggLayout diggView;
    /**
     * Set by bind. It decides whether the long-press menu offers delete or report, and
     * CommentMenuListener reads it again to pick code 9 or 14.
     */
    boolean isOwner;
    final TaskInfo httpHelper;

    /**
     * Click span laid over a reply's name, badges and colon. A tap reports code 12 together with
     * that reply's record, but only while a comment is bound and a callback is set.
     */
    private class CommentClickSpan extends ClickableSpan {
        private ActionRecord comment;

        public CommentClickSpan(ActionRecord comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View view) {
            if (CommentViewHolder.this.boundState == 1 && CommentViewHolder.this.callback != null) {
                CommentViewHolder.this.callback.onCallback(12, view, CommentViewHolder.this, this.comment);
            }
        }

        /**
         * Left empty, so the span applies neither the link color nor the underline that
         * ClickableSpan draws by default. The TextAppearanceSpan's size and color stay in effect.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Builds the reply label text. Counts at or below zero give the bare label and 1 to 9999 give
     * the number plus suffix. From 10000 up, the count is shown in units of ten thousand with one
     * decimal place.
     */
    public static String formatReplyCount(int count) {
        String ret;
        if (count >= 10000) {
            // Examples: 12000 gives 1.2, 125000 gives 12.5, and 99999 rounds up to 10.0.
            ret = String.format("%.1f", new Object[]{Double.valueOf((1.0d * ((double) count)) / 10000.0d)});
            // A trailing zero drops the last two characters, the zero and its separator. So 10000
            // yields 1.0 and becomes 1, and 99999 becomes 10.
            if ('0' == ret.charAt(ret.length() - 1)) {
                ret = ret.substring(0, ret.length() - 2) + "万条回复";
            } else {
                ret = ret + "万条回复";
            }
        } else if (count <= 0) {
            ret = "回复";
            return ret;
        } else {
            ret = String.valueOf(count) + "条回复";
        }
        return ret;
    }

    /**
     * ToastUtils takes the text id before the drawable id, the reverse of this method's parameter
     * order.
     */
    private void showToast(int drawableId, int textId) {
        ToastUtils.showToast(this.context, textId, drawableId);
    }

    /**
     * Must run once before bind. It inflates the row without attaching it to parent and stores
     * this holder as the root's tag. Clicks from the interactive children and the root go to
     * onClick, and long presses on the root and the content go to onLongClick.
     */
    public void createView(ViewGroup parent, int layoutId) {
        this.rootView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        this.rootView.setTag(this);
        this.avatarView = (AsyncImageView) this.rootView.findViewById(R.id.avatar);
        this.userNameView = (TextView) this.rootView.findViewById(R.id.user_name);
        this.summaryView = (TextView) this.rootView.findViewById(R.id.verified_reason);
        this.summaryIcon = (ImageView) this.rootView.findViewById(R.id.verified_icon);
        this.imageContainer = (PriorityLinearLayout) this.rootView.findViewById(R.id.image_container);
        this.timeView = (TextView) this.rootView.findViewById(R.id.time);
        this.diggView = (DiggLayout) this.rootView.findViewById(R.id.digg_layout);
        this.diggView.setTextColor(R.color.digg_text, R.color.digg_text_selected);
        // Digg icons follow the night mode captured at construction.
        this.diggView.setIconResources(R.drawable.digg_selected, R.drawable.digg_normal, this.nightMode);
        this.diggView.setDrawablePadding(0.0f);
        this.replyView = (TextView) this.rootView.findViewById(R.id.reply);
        // Compact rows show the reply link with no drawable; setReplyCount also leaves it without
        // one because compact mode passes 0.
        if (this.compactMode) {
            this.replyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        this.contentView = (EllipsisTextView) this.rootView.findViewById(R.id.content);
        // The content view then toggles the expand link through onEllipsisStatusChange as its
        // ellipsis state changes.
        this.contentView.setOnEllipsisStatusChangeListener(this);
        this.replyCountView = (TextView) this.rootView.findViewById(R.id.forum_link);
        this.expandView = (TextView) this.rootView.findViewById(R.id.expand);
        this.deleteView = (TextView) this.rootView.findViewById(R.id.delete);
        this.replyContainer = (LinearLayout) this.rootView.findViewById(R.id.reply_container);
        this.sourceAuthorView = (TextView) this.rootView.findViewById(R.id.media_author);
        this.avatarView.setOnClickListener(this);
        this.diggView.setOnClickListener(this);
        this.replyView.setOnClickListener(this);
        this.contentView.setOnClickListener(this);
        this.replyCountView.setOnClickListener(this);
        this.rootView.setOnClickListener(this);
        this.userNameView.setOnClickListener(this);
        this.expandView.setOnClickListener(this);
        this.deleteView.setOnClickListener(this);
        this.rootView.setOnLongClickListener(this);
        this.contentView.setOnLongClickListener(this);
        // The shared animation view from the constructor is the one played when a digg is added.
        this.diggView.setDiggAnimationView(this.diggAnimationView);
        DetailViewStyler.applyTextSize(5, this.userNameView);
        DetailViewStyler.updateTextColor(5, this.userNameView);
    }

    @Override
    public void onEllipsisStatusChange(TextView view, boolean ellipsized) {
        this.expandView.setVisibility(ellipsized ? View.VISIBLE : View.GONE);
    }

    /**
     * Captures the app settings, night mode, time formatter and account manager once. No views are
     * touched here, so createView must follow before bind.
     */
    public CommentViewHolder(Context context, ImageLoader imageDelegate, ScaleBadgeImageView diggAnimationView, ViewPool<View> viewPool, boolean compactMode) {
        this.context = context;
        this.viewPool = viewPool;
        this.diggAnimationView = diggAnimationView;
        this.appConfig = AppData.getInstance();
        this.nightMode = this.appConfig.isNightMode();
        this.colorFilter = MediaUtils.getGrayColorFilter();
        this.httpHelper = new TaskInfo();
        this.imageLoader = new ImageCache(context);
        this.imageDelegate = imageDelegate;
        this.timeFormatter = RelativeTimeFormatter.getInstance(context);
        this.accountManager = AccountManager2.getInstance();
        this.avatarSizePx = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 13.0f);
        this.compactMode = compactMode;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setImageOptions(ImageLoader2 options) {
        this.imageLoaderConfig = options;
    }

    /**
     * Fills the row from item.comment. A null item or null comment leaves the views and boundState
     * untouched. group supplies the group id for digg events, expand chooses in-place expansion,
     * doReport logs a forum-link impression, and isOwner picks the long-press menu.
     */
    public void bind(Article group, AppAd item, boolean expand, boolean isOnTopic, boolean doReport, boolean isOwner) {
        if (item != null && item.comment != null) {
            this.boundState = 1;
            this.commentGroup = group;
            this.detailModel = item;
            this.expanded = expand;
            this.isOwner = isOwner;
            ActionRecord comment = item.comment;
            this.userNameView.setText(comment.userName);
            // The verified reason shows only for verified users with a non-empty reason. The
            // posted runnable then checks it after layout and may hide it again.
            if (!comment.verified || TextUtils.isEmpty(comment.verifiedReason)) {
                this.summaryView.setVisibility(View.GONE);
                this.summaryIcon.setVisibility(View.GONE);
            } else {
                this.summaryView.setVisibility(View.VISIBLE);
                this.summaryIcon.setVisibility(View.VISIBLE);
                this.summaryView.setText(comment.verifiedReason);
                this.summaryView.post(new EllipsisHideRunnable(this));
            }
            // Thumbnails are taken from the pool and handed back through FeedStrings.clearImages
            // in onRefreshRequested.
            FeedStrings.bindImages(this.context, this.imageLoaderConfig, comment.imageList, this.avatarSizePx, this.imageContainer, this.viewPool, this.contentView.getResources().getDimensionPixelSize(R.dimen.image_gap));
            String time = comment.timeText;
            if (StringUtils.isEmpty(comment.mediaAuthorName)) {
                this.sourceAuthorView.setVisibility(View.GONE);
                // Padding is reset to zero here so a reused row does not keep the 10dp gap added
                // when a media-author line is shown.
                this.contentView.setPadding(0, 0, 0, 0);
            } else {
                this.sourceAuthorView.setVisibility(View.VISIBLE);
                this.contentView.setPadding(0, (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 10.0f), 0, 0);
                this.sourceAuthorView.setText("「" + comment.mediaAuthorName + "」" + "头条号作者");
            }
            // Server-supplied time text wins. Otherwise createTime is in seconds and is multiplied
            // by 1000 for the formatter. If both are empty, the time view is hidden.
            if (StringUtils.isEmpty(time)) {
                time = this.timeFormatter.formatTime(comment.createTime * 1000L);
            }
            if (StringUtils.isEmpty(time)) {
                this.timeView.setVisibility(View.GONE);
            } else {
                this.timeView.setVisibility(View.VISIBLE);
                this.timeView.setText(time);
            }
            this.diggView.setText(FeedStrings.formatCount(comment.diggCount));
            this.diggView.setSelected(comment.userDigg);
            this.contentView.setText(comment.text);
            // Compact mode always shows the bare reply label, whatever the real count.
            if (this.compactMode) {
                setReplyCount(0);
            } else {
                setReplyCount(comment.replyCount);
            }
            // The expand link starts hidden and the content is capped at 8 lines. The relayout
            // lets the ellipsis listener show the link again if the text is cut.
            this.expandView.setVisibility(View.GONE);
            this.contentView.setOnEllipsisStatusChangeListener(this);
            this.contentView.setMaxLines(8);
            this.contentView.requestLayout();
            // Delete is shown only to a logged-in user whose id equals the comment's userId.
            if (!this.accountManager.isLogin() || this.accountManager.getUserId() != comment.userId) {
				this.deleteView.setVisibility(View.GONE);
			} else {
                this.deleteView.setVisibility(View.VISIBLE);
            }
            int fontSizeIndex = this.appConfig.getFontSizeMode();
            // The mode indexes fontSizeTable6, so values outside 0 to 3 fall back to 0; for
            // example, mode 5 uses entry 0.
            if (fontSizeIndex < 0 || fontSizeIndex > 3) {
                fontSizeIndex = 0;
            }
            DetailViewStyler.applyTextSizeWithDefault(4, this.contentView, ApiUrls.fontSizeTable6[fontSizeIndex]);
            DetailViewStyler.updateTextColor(4, this.contentView);
            // The forum link row shows only when the forum has a name. The id for its impression
            // event comes from the forum's open URL.
            if (comment.forumInfo == null || StringUtils.isEmpty(comment.forumInfo.name)) {
                this.replyCountView.setVisibility(View.GONE);
            } else {
                LinkInfo msgInfo = comment.forumInfo;
                this.replyCountView.setText(msgInfo.name);
                this.replyCountView.setVisibility(View.VISIBLE);
                if (doReport) {
                    boolean concernMode = AppData.getInstance().useConcernPage();
                    long media_id = 0;
                    // The id is read from the cid parameter on the concern page and from fid
                    // otherwise. A missing URL, a missing parameter or a non-numeric value leaves
                    // it 0; parse errors are caught and printed.
                    if (!TextUtils.isEmpty(msgInfo.openUrl)) {
                        try {
                            Uri uri = Uri.parse(msgInfo.openUrl);
                            String mediaIdString;
                            if (concernMode) {
                                mediaIdString = uri.getQueryParameter("cid");
                            } else {
                                mediaIdString = uri.getQueryParameter("fid");
                            }
                            if (!StringUtils.isEmpty(mediaIdString)) {
                                media_id = Long.valueOf(mediaIdString).longValue();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    AdEventTracker.onEvent(this.context, concernMode ? "concern_page" : "forum_detail", "show_detail_comment", media_id, comment.groupId);
                }
            }
            // Inline replies are built only outside compact mode and only for a non-empty list.
            // Otherwise the container is left as it is.
            if (!this.compactMode && comment.replyList != null) {
                if (comment.replyList.size() > 0) {
                    List<ActionRecord> replyList = comment.replyList;
                    int replyCountFromText = replyList.size();
                    // One extra slot marks that more replies exist than were sent. With 2 replies
                    // listed and replyCount 7, the count becomes 3, and 3 > 2 adds a more-replies
                    // row after the loop.
                    if (comment.replyCount > replyCountFromText) {
                        replyCountFromText++;
                    }
                    int i = 0;
                    while (i < replyList.size()) {
                        ActionRecord reply = replyList.get(i);
                        // Each row reads: name, optional badges, a colon, a space, then the reply
                        // text.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(reply.userName);
                        int start;
                        int end;
                        // The placeholder text is replaced on screen by the badge drawable; the
                        // span covers exactly its characters. The flag is SPAN_EXCLUSIVE_EXCLUSIVE.
                        if (reply.verified) {
                            start = builder.length();
                            String vString = "[verified]";
                            end = vString.length() + start;
                            builder.append("[verified]");
                            Drawable vDrawable = ThemeResolver.getDrawable(this.context, R.drawable.verified_badge, this.nightMode);
                            vDrawable.setBounds(0, 0, vDrawable.getIntrinsicWidth(), vDrawable.getIntrinsicHeight());
                            AlignedDrawableSpan vAlignedSpan = new AlignedDrawableSpan(vDrawable);
                            vAlignedSpan.leftPadding = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 1.0f);
                            vAlignedSpan.rightPadding = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 1.0f);
                            builder.setSpan(vAlignedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        String aString;
                        AlignedDrawableSpan aAlignedSpan;
                        if (reply.authorType > 0) {
                            start = builder.length();
                            aString = "[author]";
                            end = aString.length() + start;
                            builder.append("[author]");
                            Drawable authorDrawable = ThemeResolver.getDrawable(this.context, R.drawable.author_badge, this.nightMode);
                            authorDrawable.setBounds(0, 0, authorDrawable.getIntrinsicWidth(), authorDrawable.getIntrinsicHeight());
                            aAlignedSpan = new AlignedDrawableSpan(authorDrawable);
                            aAlignedSpan.leftPadding = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 1.0f);
                            aAlignedSpan.rightPadding = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 1.0f);
                            builder.setSpan(aAlignedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        builder.append(":");
                        int contentTextSize = DetailStyleConfig.getReplyTextSize(fontSizeIndex);
                        // A non-positive configured size falls back to 15sp.
                        if (contentTextSize <= 0) {
                            contentTextSize = 15;
                        }
                        ColorStateList contentColorList = DetailStyleConfig.getReplyNameColor(this.nightMode);
                        // The configured name color wins, and the themed reply_user_name list is
                        // the fallback.
                        if (contentColorList == null) {
                            contentColorList = ThemeResolver.getColorStateList(this.context, R.color.reply_user_name, this.nightMode);
                        }
                        // Both spans cover only the name, badges and colon. Because they are
                        // exclusive at both ends, the space and reply text appended next stay
                        // outside them, unstyled and not clickable through CommentClickSpan.
                        builder.setSpan(new TextAppearanceSpan(null, 0, (int) com.bytedance.common.utility.ToastUtils.sp2px(this.context, (float) contentTextSize), contentColorList, null), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new CommentClickSpan(reply), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                        builder.append(reply.text);
                        // Rows are borrowed from pool type 0, and a new TextView is created only
                        // when the pool returns null. onRefreshRequested gives them back.
                        TextView textView = (TextView) this.viewPool.acquire(0);
                        if (textView == null) {
                            textView = new TextView(this.context);
                        }
                        // Taps on the row go to ReplyClickListener, while the movement method
                        // dispatches taps on CommentClickSpan ranges.
                        textView.setOnClickListener(new ReplyClickListener(this));
                        textView.setText(builder);
                        textView.setMovementMethod(new com.ss.android.article.base.feature.update.activity.CommentClickSpan.SpanMovementMethod<>(0, CommentClickSpan.class));
                        DetailViewStyler.applyTextSizeWithDefault(6, textView, 15);
                        DetailViewStyler.updateTextColorWithDefault(6, textView, ThemeResolver.getColor(this.context, R.color.reply_text, this.nightMode));
                        // Replies are cut at 3 lines with an ellipsis at the end.
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setMaxLines(3);
                        textView.setLineSpacing(com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 5.0f), 1.0f);
                        FeedStrings.limitLines(textView, 3);
                        int padding = (int) com.bytedance.common.utility.ToastUtils.dip2Px(this.context, 5.0f);
                        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        this.replyContainer.addView(textView, rParams);
                        i++;
                    }
                    // The more-replies row shows the full replyCount (7 in the example above) and
                    // reports code 10 when tapped.
                    if (replyCountFromText > replyList.size()) {
                        TextView tv = (TextView) this.viewPool.acquire(0);
                        if (tv == null) {
                            tv = new TextView(this.context);
                        }
                        tv.setText(String.format(this.contentView.getResources().getString(R.string.more_replies_format), new Object[]{Integer.valueOf(comment.replyCount)}));
                        DetailViewStyler.applyTextSizeWithDefault(8, tv, 15);
                        DetailViewStyler.applyTextColorList(8, tv, ThemeResolver.getColorStateList(this.context, R.color.reply_user_name, this.nightMode));
                        tv.setOnClickListener(new MoreClickListener(this));
                        LinearLayout.LayoutParams rParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        this.replyContainer.addView(tv, rParams2);
                    }
                    DetailViewStyler.applyBackgroundDrawable(9, this.replyContainer);
                    this.replyContainer.setVisibility(View.VISIBLE);
                }
            }
            String avatar = comment.avatarUrl;
            this.avatarView.setUrl(avatar);
        }
    }

    /**
     * Puts the themed arrow on the right only for a positive count. The text is a space, the reply
     * label, a space and formatReplyCount's result, and the view is always made visible.
     */
    public void setReplyCount(int replyCount) {
        if (replyCount <= 0) {
            this.replyView.setCompoundDrawables(null, null, null, null);
        } else {
            this.replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeResolver.getResourceId(R.drawable.reply_arrow, this.nightMode), 0);
        }
        this.replyView.setText(" " + this.context.getString(R.string.reply_label) + " " + formatReplyCount(replyCount));
        this.replyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshRequested() {
        // Only a bound holder can have pooled reply rows or images to return.
        if (this.boundState == 1) {
            TextView tv;
            if (this.replyContainer.getVisibility() == View.VISIBLE) {
                // Walks backwards so that removing a child does not shift the children still to be
                // visited.
                for (int i = this.replyContainer.getChildCount() - 1; i >= 0; i--) {
                    // Each row is reset before going back to pool type 0: listener, text, movement
                    // method, line spacing and any pre-draw listener stored under the
                    // pre_draw_listener tag. The next borrower then starts from a plain TextView.
                    tv = (TextView) this.replyContainer.getChildAt(i);
                    tv.setOnClickListener(null);
                    tv.setText("");
                    tv.setMovementMethod(null);
                    tv.setLineSpacing(0.0f, 1.0f);
                    ViewTreeObserver.OnPreDrawListener listener = (ViewTreeObserver.OnPreDrawListener) tv.getTag(R.id.pre_draw_listener);
                    if (listener != null) {
                        tv.getViewTreeObserver().removeOnPreDrawListener(listener);
                    }
                    this.replyContainer.removeView(tv);
                    this.viewPool.release(0, tv);
                }
                this.replyContainer.setVisibility(View.GONE);
            }
            // Returns the image strip's views to the pool.
            FeedStrings.clearImages(this.imageContainer, 3, this.imageLoaderConfig, this.viewPool);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback no tap has any effect, including the digg.
        if (this.callback != null) {
            long groupId;
            long commentId;
            // Codes sent: avatar 1, user name 7, expand 8, reply 3, content 6, root 5, forum link
            // 4, delete 9. Digg sends none. Every branch requires boundState 1.
            if (v == this.avatarView) {
                if (this.boundState == 1) {
                    groupId = this.detailModel.comment.userId;
                    this.callback.onCallback(1, v, this);
                }
            } else if (v == this.userNameView) {
                if (this.boundState == 1) {
                    groupId = this.detailModel.comment.userId;
                    this.callback.onCallback(7, v, this);
                }
            } else if (v == this.expandView) {
                if (this.boundState == 1) {
                    // Unfolds in place with unlimited lines. Dropping the ellipsis listener keeps
                    // the relayout from showing the link again.
                    if (this.expanded || this.compactMode) {
                        this.contentView.setMaxLines(Integer.MAX_VALUE);
                        this.contentView.setOnEllipsisStatusChangeListener(null);
                        this.contentView.requestLayout();
                        this.expandView.setVisibility(View.GONE);
                    } else {
                        this.callback.onCallback(8, v, this);
                    }
                }
            } else if (v == this.diggView) {
                if (this.boundState == 1) {
                    // Logs the tap with the group id (0 without a group) and the comment id before
                    // anything else.
                    groupId = this.commentGroup != null ? this.commentGroup.groupId : 0;
                    commentId = this.detailModel.comment.id;
                    AdEventTracker.onEvent(this.context, "comment", "digg_button", groupId, commentId);
                    ArticleActionManager.getInstance().prepare(this.context, true);
                    // A second digg only shows a toast and logs it.
                    if (this.detailModel.comment.userDigg) {
                        showToast(R.drawable.toast_already_digg, R.string.already_digg);
                        AdEventTracker.onEvent(this.context, "comment", "already_digg");
                    } else {
                        // The flag and count change locally first and stay changed even without a
                        // network. In that case no request thread is started.
                        this.detailModel.comment.userDigg = true;
                        this.detailModel.comment.diggCount++;
                        if (NetworkUtils.isNetworkAvailable(this.context)) {
                            new CommentActionThread(this.context, null, "digg", this.detailModel.comment, this.commentGroup).start();
                        }
                        this.diggView.setText(FeedStrings.formatCount(this.detailModel.comment.diggCount));
                        this.diggView.playDiggAnimation();
                    }
                }
            } else if (v == this.replyView) {
                if (this.boundState == 1) {
                    commentId = this.detailModel.comment.id;
                    AdEventTracker.onEvent(this.context, "comment", "click_reply");
                    this.callback.onCallback(3, v, this);
                }
            } else if (v == this.contentView) {
                if (this.boundState == 1) {
                    this.callback.onCallback(6, v, this);
                }
            } else if (v == this.rootView) {
                if (this.boundState == 1) {
                    this.callback.onCallback(5, v, this);
                }
            } else if (v == this.replyCountView) {
                if (this.boundState == 1) {
                    this.callback.onCallback(4, v, this);
                }
            } else if (v == this.deleteView && this.boundState == 1) {
                this.callback.onCallback(9, v, this);
            }
        }
    }

    /**
     * The menu order is copy first, then delete for the owner or report otherwise;
     * CommentMenuListener relies on those positions. Returns true, so the long click is consumed
     * and no ordinary click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        com.ss.android.common.dialog.ThemedDialog.Builder builder = this.appConfig.createDialogBuilder(this.context);
        builder.setTitle(R.string.comment_dialog_title);
        List<String> itemList = new ArrayList();
        itemList.add(this.context.getString(R.string.copy));
        if (this.isOwner) {
            itemList.add(this.context.getString(R.string.delete));
        } else {
            itemList.add(this.context.getString(R.string.report));
        }
        // The long-pressed view is kept as the anchor passed back with codes 9 and 14.
        builder.setItems((CharSequence[]) itemList.toArray(new String[itemList.size()]), new CommentMenuListener(this, v));
        builder.setCancelable(true);
        builder.show();
        return true;
    }
}
