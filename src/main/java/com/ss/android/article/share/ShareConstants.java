/*
 * Holds int copies of resource ids from com.ss.android.res.R, grouped into nested classes by
 * resource kind, so share code can reach them through one class. Each field equals the R field it
 * reads and can be passed wherever that kind of id is taken: Colors to a color lookup, Dimens to
 * getDimensionPixelSize, Layouts to an inflater, Strings to getString. Nothing here reads
 * resources or keeps state, so the ints are plain ids and the actual values are resolved only when
 * a caller looks them up.
 */
package com.ss.android.article.share;

/** Resource ids the code reads through ShareConstants (generated from its callers). */
public final class ShareConstants {

    /**
     * Colors of the share panel, covering its background, the dividers between rows and the cancel
     * text. As ids they resolve to whatever the resources define for the current configuration at
     * lookup time.
     */
    public static final class Colors {
        public static final int share_cancel_text = com.ss.android.res.R.color.share_cancel_text;
        public static final int share_divider = com.ss.android.res.R.color.share_divider;
        public static final int share_panel_bg = com.ss.android.res.R.color.share_panel_bg;
    }

    /**
     * Dimension ids. The pixel size each one stands for is worked out for the device's density
     * when it is read, so the ints themselves are the same on every screen.
     */
    public static final class Dimens {
        public static final int share_dialog_height = com.ss.android.res.R.dimen.share_dialog_height;
        public static final int share_dialog_width = com.ss.android.res.R.dimen.share_dialog_width;
        public static final int share_item_icon_size = com.ss.android.res.R.dimen.share_item_icon_size;
        public static final int share_item_spacing = com.ss.android.res.R.dimen.share_item_spacing;
        public static final int share_row_overflow = com.ss.android.res.R.dimen.share_row_overflow;
        public static final int share_row_padding = com.ss.android.res.R.dimen.share_row_padding;
    }

    /**
     * share_cancel_bg is the drawable behind the cancel button, and share_icon_default is a
     * fallback icon that is separate from the per-target icons in IconIds.
     */
    public static final class Drawables {
        public static final int share_cancel_bg = com.ss.android.res.R.drawable.share_cancel_bg;
        public static final int share_icon_default = com.ss.android.res.R.drawable.share_icon_default;
    }

    /**
     * Uses the same names as TextIds (LINK, QQ, TEXT, WX, WX_TIMELINE), so one target name finds
     * both its icon and its label. TextIds.COPY_LINK has no icon in this class.
     */
    public static final class IconIds {
        public static final int LINK = com.ss.android.res.R.drawable.share_icon_link;
        public static final int QQ = com.ss.android.res.R.drawable.share_icon_qq;
        public static final int TEXT = com.ss.android.res.R.drawable.share_icon_text;
        public static final int WX = com.ss.android.res.R.drawable.share_icon_wx;
        public static final int WX_TIMELINE = com.ss.android.res.R.drawable.share_icon_wx_timeline;
    }

    /**
     * View ids for findViewById: three rows, each paired with its own divider id, plus the panel
     * and the cancel button. findViewById returns null on a view tree that carries none of them.
     */
    public static final class Ids {
        public static final int cancel_btn = com.ss.android.res.R.id.cancel_btn;
        public static final int first_divider = com.ss.android.res.R.id.first_divider;
        public static final int first_row = com.ss.android.res.R.id.first_row;
        public static final int second_divider = com.ss.android.res.R.id.second_divider;
        public static final int second_row = com.ss.android.res.R.id.second_row;
        public static final int share_panel = com.ss.android.res.R.id.share_panel;
        public static final int third_divider = com.ss.android.res.R.id.third_divider;
        public static final int third_row = com.ss.android.res.R.id.third_row;
    }

    /**
     * Same R field as layout.shareDialog further down, so either name inflates the same layout.
     */
    public static final class Layouts {
        public static final int share_dialog = com.ss.android.res.R.layout.share_dialog;
    }

    /**
     * share_text_label is a separate resource from TextIds.TEXT, which reads share_text_text.
     */
    public static final class Strings {
        public static final int share_text_label = com.ss.android.res.R.string.share_text_label;
    }

    /**
     * The lowercase style class further down holds a different style, R.style.shareDialogTheme.
     */
    public static final class Styles {
        public static final int share_dialog_anim = com.ss.android.res.R.style.share_dialog_anim;
    }

    /**
     * COPY_LINK and LINK read two separate string resources, so the copy-link label and the link
     * label can differ.
     */
    public static final class TextIds {
        public static final int COPY_LINK = com.ss.android.res.R.string.share_text_copy_link;
        public static final int LINK = com.ss.android.res.R.string.share_text_link;
        public static final int QQ = com.ss.android.res.R.string.share_text_qq;
        public static final int TEXT = com.ss.android.res.R.string.share_text_text;
        public static final int WX = com.ss.android.res.R.string.share_text_wx;
        public static final int WX_TIMELINE = com.ss.android.res.R.string.share_text_wx_timeline;
    }

    /**
     * The lowercase classes from here on follow R's own naming. An entry can look like one in a
     * capitalised class and still read a different R field, so check the right-hand side before
     * treating two names as the same. The day and night backgrounds are two ids, and the caller
     * chooses between them.
     */
    public static final class color {
        public static final int share_page_day_background = com.ss.android.res.R.color.share_page_day_background;
        public static final int share_page_night_background = com.ss.android.res.R.color.share_page_night_background;
        public static final int e = com.ss.android.res.R.color.share_constants_e;
        public static final int share_item_text = com.ss.android.res.R.color.share_item_text;
    }

    /**
     * Similar-looking images are separate resources here (share_fail_icon, toastFailIcon,
     * toast_error_icon; share_success_icon, toastSuccessIcon), so each can be changed without
     * affecting the others.
     */
    public static final class drawable {
        public static final int share_fail_icon = com.ss.android.res.R.drawable.share_fail_icon;
        /**
         * Some camel-case field names read snake-case resources, as defaultThumb reads
         * R.drawable.default_thumb. Renaming the field does not touch the resource.
         */
        public static final int defaultThumb = com.ss.android.res.R.drawable.default_thumb;
        public static final int default_logo_thumb = com.ss.android.res.R.drawable.default_logo_thumb;
        public static final int default_share_thumb = com.ss.android.res.R.drawable.default_share_thumb;
        public static final int e = com.ss.android.res.R.drawable.share_constants_e;
        public static final int share_success_icon = com.ss.android.res.R.drawable.share_success_icon;
        public static final int logo_thumb_overlay = com.ss.android.res.R.drawable.logo_thumb_overlay;
        public static final int share_thumb_overlay = com.ss.android.res.R.drawable.share_thumb_overlay;
        public static final int toastFailIcon = com.ss.android.res.R.drawable.toast_fail_icon;
        public static final int toastSuccessIcon = com.ss.android.res.R.drawable.toast_success_icon;
        public static final int toast_error_icon = com.ss.android.res.R.drawable.toast_error_icon;
    }

    /**
     * More view ids. share_media_hint also exists in the string class below; that is a resource of
     * another type that happens to share the name.
     */
    public static final class id {
        public static final int share_media_hint = com.ss.android.res.R.id.share_media_hint;
        public static final int share_item_icon = com.ss.android.res.R.id.share_item_icon;
        public static final int share_content_view = com.ss.android.res.R.id.share_content_view;
        public static final int share_progress = com.ss.android.res.R.id.share_progress;
        public static final int share_text_count = com.ss.android.res.R.id.share_text_count;
        public static final int share_send_btn = com.ss.android.res.R.id.share_send_btn;
        public static final int share_input = com.ss.android.res.R.id.share_input;
        public static final int share_item_label = com.ss.android.res.R.id.share_item_label;
    }

    /**
     * shareDialog reads the same R.layout.share_dialog as Layouts.share_dialog.
     */
    public static final class layout {
        public static final int share_item = com.ss.android.res.R.layout.share_item;
        public static final int share_activity = com.ss.android.res.R.layout.share_activity;
        public static final int shareDialog = com.ss.android.res.R.layout.share_dialog;
    }

    /**
     * shareChooserTitle and share_chooser_title read two different R fields and can hold different
     * text. The same holds for follow_pgc_on and follow_pgc_on_style2, and for follow_pgc_off and
     * follow_pgc_off_style2.
     */
    public static final class string {
        public static final int follow_pgc_on = com.ss.android.res.R.string.follow_pgc_on;
        public static final int appName = com.ss.android.res.R.string.appName;
        public static final int b = com.ss.android.res.R.string.share_constants_b;
        public static final int follow_pgc_off_style2 = com.ss.android.res.R.string.follow_pgc_off_style2;
        public static final int copyLinkSuccess = com.ss.android.res.R.string.copyLinkSuccess;
        public static final int share_platform_kaixin = com.ss.android.res.R.string.share_platform_kaixin;
        public static final int f = com.ss.android.res.R.string.share_constants_f;
        public static final int share_platform_qzone = com.ss.android.res.R.string.share_platform_qzone;
        public static final int share_platform_renren = com.ss.android.res.R.string.share_platform_renren;
        public static final int share_platform_qq_weibo = com.ss.android.res.R.string.share_platform_qq_weibo;
        public static final int follow_pgc_on_style2 = com.ss.android.res.R.string.follow_pgc_on_style2;
        public static final int share_platform_sina_weibo = com.ss.android.res.R.string.share_platform_sina_weibo;
        /**
         * qqNotInstalled and wechatNotAvailable are separate strings, and so are
         * forward_network_unavailable and repost_network_unavailable.
         */
        public static final int qqNotInstalled = com.ss.android.res.R.string.qqNotInstalled;
        public static final int forward_network_unavailable = com.ss.android.res.R.string.forward_network_unavailable;
        public static final int share_media_hint = com.ss.android.res.R.string.share_media_hint;
        public static final int shareChooserTitle = com.ss.android.res.R.string.shareChooserTitle;
        public static final int share_chooser_title = com.ss.android.res.R.string.share_chooser_title;
        public static final int share_content_empty = com.ss.android.res.R.string.share_content_empty;
        public static final int share_title_format = com.ss.android.res.R.string.share_title_format;
        public static final int repost_network_unavailable = com.ss.android.res.R.string.repost_network_unavailable;
        public static final int share_auth_needed = com.ss.android.res.R.string.share_auth_needed;
        public static final int share_post_failed = com.ss.android.res.R.string.share_post_failed;
        public static final int wechatNotAvailable = com.ss.android.res.R.string.wechatNotAvailable;
        public static final int share_post_success = com.ss.android.res.R.string.share_post_success;
        public static final int follow_pgc_off = com.ss.android.res.R.string.follow_pgc_off;
    }

    public static final class style {
        public static final int shareDialogTheme = com.ss.android.res.R.style.shareDialogTheme;
    }
}
