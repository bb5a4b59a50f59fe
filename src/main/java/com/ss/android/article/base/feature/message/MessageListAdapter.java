/*
 * List adapter that renders message rows in one of two modes picked by viewType: 4 uses the
 * comment layout and avatar size, and any other value uses the notification ones. getView inflates
 * or reuses a row, caches its child views in a ViewHolder and applies theme colors. It then binds
 * name, role, verified badge, avatar, content text and relative time from the entry's
 * MessageModel. Row clicks reach OnItemActionListener through the holder's click listener. The
 * LifecycleMonitor callbacks pause, resume and stop the one image loader the constructor creates,
 * and onMovedToScrapHeap clears a scrapped row's item and avatar.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.common.model.UserRole;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageListAdapter extends BaseAdapter implements AbsListView.RecyclerListener,
        LifecycleMonitor {
    final Context context;
    final LayoutInflater inflater;
    ImageLoader2 imageLoader;
    ImageLoader2 avatarLoader;
    OnItemActionListener listener;
    final List<UpdateItemHolder<MessageModel>> items;
    /**
     * Fixed at construction; 4 and 5 are the values tested below, and it also becomes each
     * holder's mode.
     */
    final int viewType;
    final Resources resources;
    ImageCache imageConfig;
    RelativeTimeFormatter dateFormatter;
    /**
     * Shared by whichever loader is built, so the single cancel in onDestroyed covers its
     * requests.
     */
    final TaskInfo requestHelper;
    final AccountManager2 accountManager = AccountManager2.getInstance();
    final AppData appConfig = AppData.getInstance3();

    /**
     * Content text sizes in sp, indexed by font size mode 0 to 3; getView maps any other mode to
     * 0. For example, mode 2 gives 19 and mode 7 gives 17.
     */
    static final int[] textSizes = new int[]{17, 15, 19, 21};

    /**
     * Only one loader is created: avatarLoader for view type 4 and imageLoader otherwise, each
     * square at the type's avatar dimension. The other field stays null, which is why every
     * lifecycle method null-checks both.
     */
    public MessageListAdapter(Context context, List<UpdateItemHolder<MessageModel>> sources, int viewType,
            OnItemActionListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.items = sources;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.requestHelper = new TaskInfo();
        this.imageConfig = new ImageCache(context);
        this.resources = context.getResources();
        if (this.viewType == 4) {
            int dimensionPixelSize = this.resources.getDimensionPixelSize(ResourceIds.dimen.comment_avatar_size);
            this.avatarLoader = new ImageLoader2(this.context, this.requestHelper, 8, 8, 1, this.imageConfig, dimensionPixelSize, dimensionPixelSize);
        } else {
            int dimensionPixelSize = this.resources.getDimensionPixelSize(ResourceIds.dimen.notify_avatar_size);
            this.imageLoader = new ImageLoader2(this.context, this.requestHelper, 8, 8, 1, this.imageConfig, dimensionPixelSize, dimensionPixelSize);
        }

        this.dateFormatter = new RelativeTimeFormatter(context);
    }

    /**
     * Sets text on the view and turns each accepted http URL from the web URL pattern into an
     * HttpURLSpan made clickable. Empty text, text without "http" and text with no accepted URL
     * are set as plain text with no movement method.
     */
    public static void linkifyText(TextView view, String text) {
        if (!StringUtils.isEmpty(text) && text.contains("http")) {
            ArrayList<UrlRange> urlList = new ArrayList<>();
            Pattern sUrlPattern = Patterns.WEB_URL;
            Linkify.MatchFilter sUrlMatchFilter = Linkify.sUrlMatchFilter;
            Matcher sUrlMatcher = sUrlPattern.matcher(text);
            int textLength = text.length();
            int lastEnd = 0;

            // lastEnd marks the end of the last consumed match and keeps spans in ascending,
            // non-overlapping order.
            while (sUrlMatcher.find()) {
                int start = sUrlMatcher.start();
                int end = sUrlMatcher.end();
                // stop at the first match that overlaps the previous one or runs past the text
                if (start < lastEnd || start >= end || end > textLength) {
                    break;
                }

                // A match the filter rejects, or one that is not http, falls through to advance
                // lastEnd anyway, so later matches must still start after it.
                if (sUrlMatchFilter.acceptMatch(text, start, end)) {
                    String url = sUrlMatcher.group(0);
                    if (MediaUtils.isHttpUrl(url)) {
                        // a trailing slash is covered by the span when the text has no query
                        boolean addSlash = end < textLength && text.charAt(end) == '/' && !text.contains("?");
                        lastEnd = end;
                        if (addSlash) {
                            lastEnd = end + 1;
                        }

                        UrlRange urlRange = new UrlRange();
                        urlRange.url = url;
                        urlRange.start = start;
                        urlRange.end = lastEnd;
                        urlList.add(urlRange);
                        // Skips the plain lastEnd assignment below, which would undo the
                        // one-character slash extension.
                        continue;
                    }
                }

                lastEnd = end;
            }

            // Every match was rejected or the scan stopped early with nothing collected, so the
            // text is shown unlinked.
            if (urlList.isEmpty()) {
                view.setText(text);
                return;
            }

            SpannableString spTxt = new SpannableString(text);
            for (UrlRange range : urlList) {
                // The flag is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays
                // outside the link.
                spTxt.setSpan(new HttpURLSpan(range.url), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            view.setText(spTxt);
            // Without LinkMovementMethod, taps on the spans would never reach HttpURLSpan.onClick.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }
        view.setText(text);
    }

    /**
     * Resets the verified icon and every text color on each bind, so a recycled row keeps no
     * colors from its previous item. The return value of isSystemDialogEnabled is used as the
     * night-mode flag for the avatar and for resolving the date color through ThemeResolver. The
     * name gets the highlight color only outside view type 4 and only when the holder's item lies
     * in otherTypeRange.
     */
    private void applyTheme(ViewHolder holder) {
        if (holder != null) {
            boolean nightMode = appConfig.isSystemDialogEnabled();
            holder.avatar.applyNightMode(nightMode);
            holder.verifiedIcon.setImageDrawable(this.resources.getDrawable(ResourceIds.drawable.verified_icon));
            if (this.viewType == 4) {
                holder.nameView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_name));
            } else if (this.isInFirstRange(holder.item)) {
                holder.nameView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_name_highlight));
            } else {
                holder.nameView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_name));
            }

            holder.replyView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_time));
            holder.dateView.setTextColor(this.resources.getColor(ThemeResolver.resolve(ResourceIds.FeedThemeResources.message_date, nightMode)));

            holder.diggView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_content));

            holder.bottomLine.setBackgroundColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_divider));
        }
    }

    /**
     * True when the item type lies in MessageModel.otherTypeRange, with both ends inclusive; a
     * null item gives false.
     */
    private boolean isInFirstRange(MessageModel item) {
        if (item == null) {
            return false;
        } else {
            return item.type >= MessageModel.otherTypeRange.first.intValue() && item.type <= MessageModel.otherTypeRange.second.intValue();
        }
    }

    /**
     * Same inclusive test against MessageModel.diggTypeRange, used to show digg rows as an icon
     * only.
     */
    private boolean isInSecondRange(MessageModel item) {
        return item == null ? false : item.type >= MessageModel.diggTypeRange.first.intValue() && item.type <= MessageModel.diggTypeRange.second.intValue();
    }

    /**
     * Inflated only when getView has no recycled view to reuse.
     */
    protected int getItemLayout() {
        return this.viewType == 4 ? ResourceIds.layout.item_comment_message : ResourceIds.layout.item_notify_message;
    }

    /**
     * Stops whichever loader exists, cancels the shared request helper and nulls both loaders, so
     * later onStopped or onResumed calls do nothing.
     */
    @Override
    public void onDestroyed() {
        if (this.imageLoader != null) {
            this.imageLoader.stop();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.stop();
        }

        this.requestHelper.cancel();
        this.imageLoader = null;
        this.avatarLoader = null;
    }

    @Override
    public void onStopped() {
        // Only pauses; the loaders stay usable until onResumed resumes them.
        if (this.imageLoader != null) {
            this.imageLoader.pause();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.pause();
        }

    }

    @Override
    public void onResumed() {
        if (this.imageLoader != null) {
            this.imageLoader.resume();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.resume();
        }

    }

    @Override
    public void onPaused() {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position serves as the id.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry leaves item null, so the row gets only theme colors and otherwise keeps
        // whatever content it last showed.
        UpdateItemHolder entry = this.items.get(position);
        MessageModel item = null;
        if (entry != null) {
            item = (MessageModel) entry.item;
        }

        ViewHolder holder;
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent, which the list does itself.
        if (convertView == null) {
            int rid = this.getItemLayout();
            convertView = this.inflater.inflate(rid, parent, false);
            holder = new ViewHolder(this.listener);
            if (this.viewType == 4) {
                holder.contentView = convertView.findViewById(ResourceIds.id.comment_content_layout);
            } else {
                holder.contentView = convertView.findViewById(ResourceIds.id.notify_content_layout);
            }

            holder.actionView = convertView.findViewById(ResourceIds.id.avatar_layout);
            holder.avatar = (NightModeAsyncImageView) convertView.findViewById(ResourceIds.id.avatar);
            holder.verifiedIcon = (ImageView) convertView.findViewById(ResourceIds.id.verified_icon);
            holder.dividerView = convertView.findViewById(ResourceIds.id.item_divider);
            holder.nameView = (TextView) convertView.findViewById(ResourceIds.id.user_name);
            holder.dateView = (TextView) convertView.findViewById(ResourceIds.id.message_date);
            holder.diggView = (TextView) convertView.findViewById(ResourceIds.id.message_content);
            holder.replyView = (TextView) convertView.findViewById(ResourceIds.id.message_time);
            holder.bottomLine = convertView.findViewById(ResourceIds.id.bottom_line);
            holder.roleView = (TextView) convertView.findViewById(ResourceIds.id.user_role);
            // Click listeners are attached only if a listener was given at construction; the
            // holder's listener reads item and mode when the click happens, so rebinding needs no
            // new listener.
            if (this.listener != null) {
                holder.contentView.setOnClickListener(holder.clickListener);
                holder.nameView.setOnClickListener(holder.clickListener);
                holder.actionView.setOnClickListener(holder.clickListener);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        this.applyTheme(holder);
        if (item != null) {
            // The holder's fields are updated on every bind, so a click always reports the item
            // shown now.
            holder.item = item;
            holder.position = position;
            holder.mode = this.viewType;
            // Notification-type rows whose type lies in otherTypeRange are shown as system
            // messages, with the fixed system name and avatar and with the role and verified badge
            // hidden.
            if (this.viewType == 5 && this.isInFirstRange(item)) {
                holder.nameView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_name_highlight));
                ToastUtils.updateVisibility((View) holder.nameView, View.VISIBLE);
                holder.nameView.setText(this.resources.getString(ResourceIds.string.system_message_name));
                holder.verifiedIcon.setVisibility(View.GONE);
                holder.roleView.setVisibility(View.GONE);
                holder.avatar.setImageDrawable(this.resources.getDrawable(ResourceIds.drawable.system_avatar));
            } else {
                // A user without a name gets an empty name, so a recycled row shows no old name.
                if (item.user != null && !StringUtils.isEmpty(item.user.name)) {
                    holder.nameView.setText(item.user.name);
                    holder.nameView.setTextColor(this.resources.getColor(ResourceIds.FeedThemeResources.message_name));
                } else {
                    holder.nameView.setText("");
                }

                // The role is hidden first and shown again only for a non-empty role name, so a
                // recycled row does not keep an earlier user's role.
                holder.roleView.setVisibility(View.GONE);
                if (item.user != null && item.user.userRole != null && !StringUtils.isEmpty(item.user.userRole.mRoleName)) {
                    UserRole role = item.user.userRole;
                    holder.roleView.setVisibility(View.VISIBLE);
                    FeedStrings.setUserRole(holder.roleView, role);
                }

                if (item.user != null && item.user.isVerified) {
                    holder.verifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.verifiedIcon.setVisibility(View.GONE);
                }

                if (item.user != null && !StringUtils.isEmpty(item.user.avatarUrl)) {
                    holder.avatar.setUrl(item.user.avatarUrl);
                }
            }

            // The date view is always hidden; the relative time goes into replyView below.
            holder.dateView.setVisibility(View.GONE);
            int textSizeMode = this.appConfig.getFontSizeMode();
            // Clamps the font mode so it is always a valid index into textSizes.
            if (textSizeMode < 0 || textSizeMode > 3) {
                textSizeMode = 0;
            }

            holder.diggView.setTextSize(textSizes[textSizeMode]);
            // Digg rows in view type 4 show only the digg icon, and the text is cleared.
            if (this.viewType == 4 && this.isInSecondRange(item)) {
                holder.diggView.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(ResourceIds.drawable.digg_icon), null, null, null);
                holder.diggView.setText("");
            } else {
                // Clears any digg icon left on a recycled row before content text is set.
                holder.diggView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (!StringUtils.isEmpty(item.content)) {
                    // Only notification-type rows get clickable links; comment rows show the
                    // content as plain text.
                    if (this.viewType == 5) {
                        linkifyText(holder.diggView, item.content);
                    } else {
                        holder.diggView.setText(item.content);
                    }
                } else {
                    holder.diggView.setText("");
                }
            }

            // createTime is treated as seconds and turned into milliseconds with a long multiply
            // before relative formatting; for example, 1000 seconds becomes 1000000 ms.
            holder.replyView.setText(this.dateFormatter.formatTime(((MessageModel) entry.item).createTime * 1000L));
        }

        return convertView;
    }

    /**
     * Runs when a row leaves the screen. Clearing item makes a late click on it do nothing, and
     * clearing the avatar tag and URL keeps the next bind from showing the old picture.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tag;
            holder.item = null;
            holder.avatar.setTag(null);
            holder.avatar.setUrl(null);
        }

    }

    /**
     * Character range of one URL span; end may be one past the match to cover a trailing slash.
     */
    static class UrlRange {
        public String url;
        public int start;
        public int end;
    }

    /**
     * Child views of one row plus the item, position and view type bound last; clickListener is
     * created per holder and reads these fields at click time.
     */
    class ViewHolder {
        final View.OnClickListener clickListener = new ViewHolderClickListener(this);
        int mode;
        int position;
        View contentView;
        View actionView;
        ImageView verifiedIcon;
        NightModeAsyncImageView avatar;
        TextView nameView;
        TextView dateView;
        TextView diggView;
        TextView replyView;
        View bottomLine;
        TextView roleView;
        View dividerView;
        MessageModel item;
        OnItemActionListener listener;

        public ViewHolder(OnItemActionListener listener) {
            this.listener = listener;
        }
    }

    /**
     * layoutId is the id of the clicked view (content layout, name or avatar layout), and viewType
     * is the holder's mode.
     */
    public interface OnItemActionListener {
        void onItemAction(int layoutId, int viewType, MessageModel item);
    }
}
