/*
 * Builds the single-row info line of a feed cell and fills it from a Builder whose bit flags say
 * which fields to use. The constructor adds the children in a fixed order, with a weighted spacer
 * before the more-actions and dislike buttons, and then calls reset. bind only writes the views
 * whose flags are set, and show hides any text view whose text is empty. The two buttons become
 * visible only when a click listener is set on them. refreshTheme picks grey text and icon
 * resources for day or night, and reset calls it again after hiding everything.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.image.ImageLoader;
import com.ss.android.res.R;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

/**
 * The line under a feed cell: a label, the source (with its avatar), counts of comments, diggs
 * and views, the time, and at its end the buttons to dislike the cell and for more actions.
 * What it shows is given as a Builder, whose flags say which of its fields are set.
 */
public class InfoLayout extends LinearLayout {
    // Builder.flags
    public static final int FLAG_SOURCE = 0x1;
    /**
     * Each flag is one bit, so they combine with |; for example FLAG_SOURCE | FLAG_COMMENT is 0x3.
     */
    public static final int FLAG_COMMENT = 0x2;
    public static final int FLAG_TIME = 0x4;
    public static final int FLAG_TIME_TEXT = 0x8;
    public static final int FLAG_STICK = 0x10;
    public static final int FLAG_LABEL_TIP = 0x20;
    public static final int FLAG_AVATAR = 0x80;
    public static final int FLAG_SOURCE_ICON = 0x100;
    public static final int FLAG_DIGG = 0x200;
    public static final int FLAG_AUTHORITY = 0x800;
    public static final int FLAG_VERIFIED = 0x1000;
    public static final int FLAG_KEYWORD = 0x2000;
    public static final int FLAG_VIEW = 0x4000;
    public static final int FLAG_LABEL = 0x10000;

    /**
     * A plain data holder: obtain returns a new instance on every call, and bind only reads the
     * fields whose flag is set.
     */
    public static class Builder {
        public int flags;
        public String source;
        public String sourceText;
        public String avatarUrl;
        public Object avatarTarget;
        public String commentCount;
        public String diggCount;
        public String viewCount;
        /**
         * In seconds: bind multiplies it by 1000 before formatting, and a value of 0 or less shows
         * no time.
         */
        public long time;
        // a ready time label (FLAG_TIME_TEXT), e.g. "3 minutes ago" from RelativeTimeFormatter
        public String timeText;
        // reported with a click on the tip (FLAG_LABEL_TIP) of an ad cell
        public String logExtra;
        public long groupId;
        // an image shown in the label slot instead of a text label (FLAG_STICK)
        public com.ss.android.image.model.ImageInfo sourceIcon;
        public String stickLabel;
        public String tip;
        public int tipType;
        public String labelText;
        public int labelStyle;
        public String label;
        public String verifiedContent;
        public String keyword;

        public static Builder obtain() {
            return new Builder();
        }
    }

    final TextView labelView;
    final ImageView avatarView;
    public final TextView sourceView;
    final TextView countView;
    final TextView timeView;
    final TextView extraView;
    public final ImageView anchorView;
    public final ImageView touchTarget;
    public ImageLoader avatarLoader;

    public InfoLayout(Context context) {
        this(context, null);
    }

    /**
     * Children go in this order: label, avatar, source, counts, time, extra, spacer, more,
     * dislike. The spacer has weight 1 and zero width, so it takes all spare room and pushes the
     * two buttons to the end.
     */
    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = addText(context);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(dp(16), dp(16)));
        sourceView = addText(context);
        countView = addText(context);
        timeView = addText(context);
        extraView = addText(context);
        View space = new View(context);
        addView(space, new LayoutParams(0, 1, 1f));
        anchorView = addButton(context, "···");
        touchTarget = addButton(context, "×");
        // reset runs last, so a new layout starts with every view hidden and the theme colours
        // applied.
        reset();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Each text view has 6dp of right padding, which spaces it from the next item without
        // extra views.
        text.setPadding(0, 0, dp(6), 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private ImageView addButton(Context context, String description) {
        ImageView button = new ImageView(context);
        button.setContentDescription(description);
        button.setPadding(dp(2), 0, dp(2), 0);
        // Both buttons are 44dp by 24dp, whatever the size of their icons.
        addView(button, new LayoutParams(dp(44), dp(24)));
        return button;
    }

    /**
     * Hides everything until the next bind.
     */
    public void reset() {
        // Only TextView children are cleared here; the avatar and the buttons are hidden by name
        // below, and the spacer is left alone.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(null);
                child.setVisibility(GONE);
            }
        }
        avatarView.setVisibility(GONE);
        anchorView.setVisibility(GONE);
        touchTarget.setVisibility(GONE);
        refreshTheme();
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view, so an empty StringBuilder of counts hides countView
        // too.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * bind does not reset first: a view whose flag is clear keeps whatever reset or the previous
     * bind left on it. A null builder changes nothing.
     */
    public void bind(Builder builder) {
        if (builder == null) {
            return;
        }
        int flags = builder.flags;
        String label = null;
        // Only one label source is used: a stick label wins over a tip, which wins over a plain
        // label. For example, FLAG_STICK | FLAG_LABEL shows stickLabel.
        if ((flags & FLAG_STICK) != 0) {
            label = builder.stickLabel;
        } else if ((flags & FLAG_LABEL_TIP) != 0) {
            // An empty tip falls back to labelText.
            label = !TextUtils.isEmpty(builder.tip) ? builder.tip : builder.labelText;
        } else if ((flags & FLAG_LABEL) != 0) {
            label = builder.label;
        }
        show(labelView, label);
        // The avatar view also holds the source icon of a stick cell; it needs a loader and a
        // non-empty URI.
        if ((flags & FLAG_STICK) != 0 && builder.sourceIcon != null && avatarLoader != null
                && !TextUtils.isEmpty(builder.sourceIcon.mUri)) {
            avatarView.setVisibility(VISIBLE);
            avatarLoader.bindImage(avatarView, builder.sourceIcon.mUri);
        }
        if ((flags & FLAG_SOURCE) != 0) {
            // A non-empty source is used first, and sourceText is the fallback.
            show(sourceView, !TextUtils.isEmpty(builder.source) ? builder.source : builder.sourceText);
        }
        if ((flags & FLAG_AVATAR) != 0 && !TextUtils.isEmpty(builder.avatarUrl)) {
            avatarView.setVisibility(VISIBLE);
            if (avatarLoader != null) {
                avatarLoader.bindImage(avatarView, builder.avatarUrl);
            }
        }
        // Counts share one view, joined by two spaces. With comment "12", an empty digg count and
        // views "3k", the text is "12  3k".
        StringBuilder counts = new StringBuilder();
        appendCount(counts, (flags & FLAG_COMMENT) != 0 ? builder.commentCount : null);
        appendCount(counts, (flags & FLAG_DIGG) != 0 ? builder.diggCount : null);
        appendCount(counts, (flags & FLAG_VIEW) != 0 ? builder.viewCount : null);
        show(countView, counts);
        // A ready timeText takes priority; otherwise the seconds value is shown relative to now,
        // in steps of at least a minute.
        if ((flags & FLAG_TIME_TEXT) != 0 && !TextUtils.isEmpty(builder.timeText)) {
            show(timeView, builder.timeText);
        } else if ((flags & FLAG_TIME) != 0 && builder.time > 0) {
            show(timeView, DateUtils.getRelativeTimeSpanString(builder.time * 1000L, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS));
        }
        // Verified content wins over keyword when both flags are set.
        String extra = (flags & FLAG_VERIFIED) != 0 ? builder.verifiedContent
                : (flags & FLAG_KEYWORD) != 0 ? builder.keyword : null;
        show(extraView, extra);
    }

    private static void appendCount(StringBuilder counts, String count) {
        if (!TextUtils.isEmpty(count)) {
            if (counts.length() > 0) {
                counts.append("  ");
            }
            counts.append(count);
        }
    }

    /**
     * Setting a null listener also hides the button.
     */
    public void setDislikeOnClickListener(OnClickListener listener) {
        touchTarget.setOnClickListener(listener);
        touchTarget.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setMoreActionClickListener(OnClickListener listener) {
        anchorView.setOnClickListener(listener);
        anchorView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setSourceIconHeight(int height) {
        avatarView.getLayoutParams().height = height;
    }

    /**
     * With adjustViewBounds the icon keeps its aspect ratio within the given maximum width.
     */
    public void setSourceIconMaxWidth(int maxWidth) {
        avatarView.setMaxWidth(maxWidth);
        avatarView.setAdjustViewBounds(true);
    }

    public void setCommonTxtPaintTypeFace(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    /**
     * All text views get the grey for the current mode first. The label is then set to red
     * afterwards, which is why that line must come after the loop.
     */
    public void refreshTheme() {
        boolean nightMode = DialogFactory.isNightMode();
        int textColor = nightMode ? Color.rgb(0x70, 0x70, 0x70) : Color.rgb(0x99, 0x99, 0x99);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(textColor);
            }
        }
        labelView.setTextColor(Color.rgb(0xF8, 0x59, 0x59));
        // The icons are looked up through ThemeResolver, so a night-mode switch needs another call
        // to this method.
        anchorView.setImageResource(ThemeResolver.getResId(R.drawable.action_more_icon, nightMode));
        touchTarget.setImageResource(ThemeResolver.getResId(R.drawable.close_icon, nightMode));
    }
}
