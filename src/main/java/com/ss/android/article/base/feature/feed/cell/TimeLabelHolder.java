/*
 * Binds a feed divider row that shows how long ago the feed was last fetched. init must run first,
 * because it finds the child views and loads every label string that formatTime and bindData later
 * combine. bindData reapplies the theme only when the theme flag changes, then writes either the
 * stale label or a relative time. onRefreshRequested undoes the hiding that bindData does for
 * cells without detail.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class TimeLabelHolder implements FeedRefreshListener {
    private ViewGroup rootView;

    private View topDivider;
    private View bottomDivider;
    private TextView timeView;
    private TextView tagView;

    private ImageView iconView;

    private Context context;

    private String hourUnit;
    private String minuteUnit;
    private String justNowText;
    private String agoSuffix;
    private String overflowFormat;
    private String emptyText;
    private String hiddenText;

    private AppData appConfig;

    public CellRef item;
    /**
     * Last flag passed to applyTheme; bindData compares against it so the theme is reapplied only
     * on change.
     */
    private boolean nightMode;

    public void init(Context context, View root) {
        this.rootView = (ViewGroup) root;
        this.topDivider = rootView.findViewById(R.id.split_top);
        this.bottomDivider = rootView.findViewById(R.id.split_bottom);
        this.timeView = (TextView) rootView.findViewById(R.id.date_count);
        this.tagView = (TextView) rootView.findViewById(R.id.date_flag);
        this.iconView = (ImageView) rootView.findViewById(R.id.date_icon);

        this.appConfig = AppData.getInstance();
        this.context = context;

        minuteUnit = context.getString(R.string.feed_holder_title_time_minute);
        hourUnit = context.getString(R.string.feed_holder_title_time_hour);
        justNowText = context.getString(R.string.feed_holder_title_time_justnow);
        agoSuffix = this.context.getString(R.string.feed_holder_title_time_fmt);
        overflowFormat = this.context.getString(R.string.feed_holder_title_time_overflow_fmt);
        emptyText = this.context.getString(R.string.tip_empty);
        hiddenText = this.context.getString(R.string.tip_hidden);
    }

    /**
     * Builds a relative time from requestTime to now. Under 10 minutes gives justNowText, under an
     * hour gives whole minutes, and anything longer gives whole hours capped at 23. For example,
     * 1,500,000 ms gives 25 minutes, and 30 hours gives 23 hours.
     */
    private String formatTime(long requestTime) {
        long delta = System.currentTimeMillis() - requestTime;
        String timeStr;
        if (delta < 600000L) {
            timeStr = justNowText;
        } else if (delta < 3600000L) {
            long minutes = delta / 60000L;
            timeStr = String.valueOf(minutes) + minuteUnit + agoSuffix;
        } else {
            long hours = delta / 3600000L;
            if (hours >= 24) {
                hours = 23;
            }
            timeStr = String.valueOf(hours) + hourUnit + agoSuffix;
        }
        return timeStr;
    }

    private void applyTheme(boolean isDayMode) {
        rootView.setBackgroundResource(ThemeResolver.getResId(R.drawable.feed_divider, isDayMode));
        if (topDivider != null) {
            topDivider.setBackgroundColor(ThemeResolver.getColor(context, R.color.color_ececec_1,
                            isDayMode));
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeResolver.getColor(context,
                            R.color.color_ececec_1, isDayMode));
        }
        timeView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinmian4, isDayMode));
        tagView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinmian8, isDayMode));
        iconView.setBackgroundDrawable(ThemeResolver.getDrawable(context, R.drawable.search_icon,
                isDayMode));
    }

    public void bindData(CellRef item) {
        // Only cells with cellType -1 are time labels; any other cell, or null, leaves the views
        // as they are.
        if (item == null || item.cellType != -1) {
            return;
        }
        // isSystemDialogEnabled supplies the flag that selects the theme colors.
        boolean isDayMode = appConfig.isSystemDialogEnabled();
        if (isDayMode != nightMode) {
            applyTheme(isDayMode);
            nightMode = isDayMode;
        }
        if (item.isStale) {
            // overflowFormat must take one integer argument; it is filled with 24.
            timeView.setText(String.format(overflowFormat, 24));
            tagView.setText(hiddenText);
        } else {
            timeView.setText(formatTime(item.prevFetchTime));
            tagView.setText(emptyText);
            // bindData only ever hides the tag and icon, and only onRefreshRequested shows them
            // again. A reused holder therefore keeps them hidden until then.
            if (!item.hasDetail) {
                tagView.setVisibility(View.GONE);
                timeView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinzi3_selector, nightMode));
                iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        // Acts only when the tag was hidden, restoring the tag, the icon and the regular time
        // color.
        if (tagView.getVisibility() == View.GONE) {
            tagView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            timeView.setTextColor(ThemeResolver.getColor(context, R.color.ssxinmian4, nightMode));
        }
    }
}
