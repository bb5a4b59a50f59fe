/*
 * Gives readable names to Android resource ids by copying each value from the matching field of
 * com.ss.android.res.R, grouped into nested classes by resource kind. The grouping mixes several
 * naming styles, so one kind of resource can live in more than one class: view ids are in Id, Ids
 * and id; layouts in Layout, Layouts and layout; strings in Strings, Text and string; drawables in
 * Drawables, Icon, drawable and part of FeedThemeResources. A few names in different classes point
 * to the same R entry. Every value is only an id, and the content comes from Resources or a
 * Context at run time.
 */
package com.ss.android.article.base;

/** Resource ids the code reads through ResourceIds (generated from its callers). */
public final class ResourceIds {

    /**
     * Animation resource ids. Turn them into Animation objects with AnimationUtils.loadAnimation,
     * or pass them where the framework asks for an animation resource id; the int itself holds no
     * duration or timing.
     */
    public static final class Anim {
        /**
         * Java initializes each nested class on its first access, so reading Anim.back copies
         * these three values from R without touching any other group in this class.
         */
        public static final int back = com.ss.android.res.R.anim.back;
        public static final int enter = com.ss.android.res.R.anim.enter;
        public static final int exit = com.ss.android.res.R.anim.exit;
    }

    /**
     * Holds the id of a boolean resource, not the boolean itself. Read it with
     * Resources.getBoolean, which returns the value chosen for the current configuration, so
     * testing this int directly says nothing about the device.
     */
    public static final class Bools {
        public static final int is_tablet = com.ss.android.res.R.bool.is_tablet;
    }

    /**
     * Drawable ids under camel-case and upper-case names. Two of them alias the same R entries as
     * lower-case fields in the drawable group further down.
     */
    public static final class Drawables {
        /**
         * Same R.drawable.toast_icon as drawable.toast_icon, so both names load the same picture.
         * Pointing either one elsewhere would make the two names differ.
         */
        public static final int TOAST_ICON = com.ss.android.res.R.drawable.toast_icon;
        /**
         * Same R.drawable.button_background as drawable.button_background.
         */
        public static final int buttonBackground = com.ss.android.res.R.drawable.button_background;
        public static final int normalBackground = com.ss.android.res.R.drawable.normal_background;
        /**
         * progressBackground and progressDrawable are two separate drawable resources; they are
         * not layers of one drawable here.
         */
        public static final int progressBackground = com.ss.android.res.R.drawable.progress_background;
        public static final int progressDrawable = com.ss.android.res.R.drawable.progress_drawable;
    }

    /**
     * Mixes R.drawable and R.color ids in one class, so the R type on each line decides the
     * loader. Color ids go to getColor or getColorStateList, and drawable ids go to getDrawable.
     * Mixing them up fails at run time with a resource-not-found or type error rather than at
     * compile time, since every field is a plain int.
     */
    public static final class FeedThemeResources {
        /**
         * A drawable id, unlike most of its neighbours here, which are color ids.
         */
        public static final int backgroundSelected = com.ss.android.res.R.drawable.background_selected;
        /**
         * A color resource id, not an ARGB value. Passing it straight to setTextColor(int) would
         * paint with the id's own bits, so resolve it through the context first.
         */
        public static final int button_text_color = com.ss.android.res.R.color.button_text_color;
        public static final int cancelTextColor = com.ss.android.res.R.color.cancel_text_color;
        /**
         * The plain and _dark highlight variants are unrelated ids in this class. Nothing here
         * chooses between them, and renaming or retargeting one leaves the other as it was.
         */
        public static final int category_tab_highlight = com.ss.android.res.R.color.category_tab_highlight;
        public static final int category_tab_highlight_dark = com.ss.android.res.R.color.category_tab_highlight_dark;
        public static final int category_tab_text = com.ss.android.res.R.color.category_tab_text;
        /**
         * A separate color id from category_tab_text; the search variant is not derived from the
         * plain one.
         */
        public static final int category_tab_text_search = com.ss.android.res.R.color.category_tab_text_search;
        /**
         * R.drawable.close_icon. The id group below has a close_icon that is R.id.close_icon,
         * which has the same name but is a view id of a different resource type.
         */
        public static final int close_icon = com.ss.android.res.R.drawable.close_icon;
        public static final int confirmTextColor = com.ss.android.res.R.color.confirm_text_color;
        /**
         * A color id. Where it feeds a color filter, it must first be resolved to a color int, as
         * must every color id in this class.
         */
        public static final int gray_filter_color = com.ss.android.res.R.color.gray_filter_color;
        public static final int highlight_color = com.ss.android.res.R.color.highlight_color;
        public static final int image_background = com.ss.android.res.R.drawable.image_background;
        public static final int info_text_color = com.ss.android.res.R.color.info_text_color;
        /**
         * Background color ids exist for label types 1 to 6. The label text colors below cover 1
         * to 5, 7 and 8 plus a default, so a caller that maps one type number to both a text and a
         * background must handle numbers outside either set.
         */
        public static final int labelBackgroundType1 = com.ss.android.res.R.color.label_background_type1;
        public static final int labelBackgroundType2 = com.ss.android.res.R.color.label_background_type2;
        public static final int labelBackgroundType3 = com.ss.android.res.R.color.label_background_type3;
        public static final int labelBackgroundType4 = com.ss.android.res.R.color.label_background_type4;
        public static final int labelBackgroundType5 = com.ss.android.res.R.color.label_background_type5;
        public static final int labelBackgroundType6 = com.ss.android.res.R.color.label_background_type6;
        /**
         * Text color for a label whose type has no text alias of its own among the numbered
         * entries that follow.
         */
        public static final int labelTextDefault = com.ss.android.res.R.color.label_text_default;
        public static final int labelTextType1 = com.ss.android.res.R.color.label_text_type1;
        public static final int labelTextType2 = com.ss.android.res.R.color.label_text_type2;
        public static final int labelTextType3 = com.ss.android.res.R.color.label_text_type3;
        public static final int labelTextType4 = com.ss.android.res.R.color.label_text_type4;
        public static final int labelTextType5 = com.ss.android.res.R.color.label_text_type5;
        public static final int labelTextType7 = com.ss.android.res.R.color.label_text_type7;
        public static final int labelTextType8 = com.ss.android.res.R.color.label_text_type8;
        public static final int loading_layout_bg = com.ss.android.res.R.color.loading_layout_bg;
        public static final int messageTextColor = com.ss.android.res.R.color.message_text_color;
        /**
         * The day and night message backgrounds are two independent drawables. Whatever picks
         * between them must keep both entries pointing at matching resources.
         */
        public static final int message_background_day = com.ss.android.res.R.drawable.message_background_day;
        public static final int message_background_night = com.ss.android.res.R.drawable.message_background_night;
        /**
         * message_content through message_time are color ids for separate parts of a message item;
         * each resolves on its own, with no shared base color.
         */
        public static final int message_content = com.ss.android.res.R.color.message_content;
        public static final int message_date = com.ss.android.res.R.color.message_date;
        public static final int message_divider = com.ss.android.res.R.color.message_divider;
        public static final int message_name = com.ss.android.res.R.color.message_name;
        public static final int message_name_highlight = com.ss.android.res.R.color.message_name_highlight;
        public static final int message_time = com.ss.android.res.R.color.message_time;
        /**
         * A drawable id for a placeholder picture; like every drawable id here, it must be loaded
         * through getDrawable or set with setImageResource.
         */
        public static final int placeholder = com.ss.android.res.R.drawable.placeholder;
        /**
         * The repost background also comes as a separate day drawable and night drawable, with no
         * link between them in this class.
         */
        public static final int repost_bg_day = com.ss.android.res.R.drawable.repost_bg_day;
        public static final int repost_bg_night = com.ss.android.res.R.drawable.repost_bg_night;
        public static final int span_pressed_color = com.ss.android.res.R.color.span_pressed_color;
        public static final int span_text_color = com.ss.android.res.R.color.span_text_color;
        /**
         * A color id. Window.setStatusBarColor takes a color int, so this value must pass through
         * getColor before reaching it.
         */
        public static final int statusBarColor = com.ss.android.res.R.color.status_bar_color;
        /**
         * The normal and selected text colors are two separate ids, not one color state list; a
         * view that needs both states has to apply them itself or use a state-list resource.
         */
        public static final int textColorNormal = com.ss.android.res.R.color.text_color_normal;
        public static final int textColorSelected = com.ss.android.res.R.color.text_color_selected;
        public static final int titleTextColor = com.ss.android.res.R.color.title_text_color;
        /**
         * title_color and title_read_color are distinct color ids, so showing a read title in its
         * own color means choosing between the two at bind time.
         */
        public static final int title_color = com.ss.android.res.R.color.title_color;
        public static final int title_read_color = com.ss.android.res.R.color.title_read_color;
    }

    /**
     * Holds a single drawable id, R.drawable.error, in a class of its own. It is the same kind of
     * value as the Drawables and drawable entries and loads the same way.
     */
    public static final class Icon {
        public static final int error = com.ss.android.res.R.drawable.error;
    }

    /**
     * Camel-case view ids for findViewById. The lookup returns null when the inflated layout has
     * no view with that id, so a caller must either know the layout contains it or check the
     * result.
     */
    public static final class Id {
        public static final int coverView = com.ss.android.res.R.id.cover_view;
        public static final int imagePager = com.ss.android.res.R.id.image_pager;
        public static final int loadingContainer = com.ss.android.res.R.id.loading_container;
        public static final int loadingFlashView = com.ss.android.res.R.id.loading_flash_view;
        public static final int loadingProgress = com.ss.android.res.R.id.loading_progress;
        public static final int pageCounter = com.ss.android.res.R.id.page_counter;
        public static final int photoView = com.ss.android.res.R.id.photo_view;
        /**
         * The view id of a pull-to-refresh web view; the matching layout id is
         * Layout.pullRefreshWebFragment, a separate resource type.
         */
        public static final int pullRefreshWebView = com.ss.android.res.R.id.pull_refresh_web_view;
        public static final int saveButton = com.ss.android.res.R.id.save_button;
        public static final int thumbView = com.ss.android.res.R.id.thumb_view;
    }

    /**
     * A third group of view ids. Its progressBar is the same R.id.progress_bar as id.progress_bar
     * further down.
     */
    public static final class Ids {
        public static final int buttonText = com.ss.android.res.R.id.button_text;
        public static final int locate_change_text = com.ss.android.res.R.id.locate_change_text;
        /**
         * Same id as id.progress_bar, so either name finds the same view in a layout.
         */
        public static final int progressBar = com.ss.android.res.R.id.progress_bar;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. Each is a separate R.layout entry
     * from those in Layouts and layout.
     */
    public static final class Layout {
        public static final int pullRefreshWebFragment = com.ss.android.res.R.layout.pull_refresh_web_fragment;
        /**
         * thumbPreviewActivity and thumbPreviewItem are separate layouts; the item layout is
         * inflated per element, apart from the activity layout.
         */
        public static final int thumbPreviewActivity = com.ss.android.res.R.layout.thumb_preview_activity;
        public static final int thumbPreviewItem = com.ss.android.res.R.layout.thumb_preview_item;
    }

    /**
     * More layout ids in camel and snake case, which load the same way as the other two layout
     * groups.
     */
    public static final class Layouts {
        public static final int detailAdLayout = com.ss.android.res.R.layout.detail_ad_layout;
        public static final int feedAdLayout = com.ss.android.res.R.layout.feed_ad_layout;
        /**
         * A layout whose view ids include Ids.locate_change_text, which is found with findViewById
         * only after this layout has been inflated.
         */
        public static final int locate_change_dialog = com.ss.android.res.R.layout.locate_change_dialog;
    }

    /**
     * String ids. Resolve them with getString, or with getString(id, args) when the resource holds
     * format specifiers, which getString without args returns unformatted.
     */
    public static final class Strings {
        public static final int ERROR_PREFIX = com.ss.android.res.R.string.error_prefix;
        public static final int appDownloadLabel = com.ss.android.res.R.string.app_download_label;
        public static final int callLabel = com.ss.android.res.R.string.call_label;
        public static final int download = com.ss.android.res.R.string.download;
        /**
         * Same R.string.download_failed as string.download_failed.
         */
        public static final int downloadFailed = com.ss.android.res.R.string.download_failed;
        /**
         * Same R.string.download_paused as string.download_paused.
         */
        public static final int downloadPaused = com.ss.android.res.R.string.download_paused;
        public static final int downloadStarted = com.ss.android.res.R.string.download_started;
        public static final int installApp = com.ss.android.res.R.string.install_app;
        /**
         * The locate_change strings sit beside the locate_change_dialog layout and
         * locate_change_category_icon drawable in other groups; they are linked only by name, not
         * by any code here.
         */
        public static final int locate_change_cancel = com.ss.android.res.R.string.locate_change_cancel;
        public static final int locate_change_category_message = com.ss.android.res.R.string.locate_change_category_message;
        public static final int locate_change_city_button = com.ss.android.res.R.string.locate_change_city_button;
        public static final int locate_change_city_message = com.ss.android.res.R.string.locate_change_city_message;
        public static final int locate_change_city_title = com.ss.android.res.R.string.locate_change_city_title;
        public static final int locate_change_confirm = com.ss.android.res.R.string.locate_change_confirm;
        /**
         * Ids for fallback texts; the id alone says nothing about when the default applies, which
         * is decided where the string is read.
         */
        public static final int mine_sell_introduce_default = com.ss.android.res.R.string.mine_sell_introduce_default;
        public static final int networkErrorToast = com.ss.android.res.R.string.network_error_toast;
        public static final int openApp = com.ss.android.res.R.string.open_app;
        public static final int openAppAction = com.ss.android.res.R.string.open_app_action;
        public static final int video_resolution_default = com.ss.android.res.R.string.video_resolution_default;
        /**
         * webLabel and openApp are ids, not text. Showing them in a TextView works through
         * setText(int), which resolves the id, while setText of the int as a String would show the
         * number.
         */
        public static final int webLabel = com.ss.android.res.R.string.web_label;
        public static final int write_comment_hint_default = com.ss.android.res.R.string.write_comment_hint_default;
    }

    /**
     * Another string group with a single entry, resolved like the Strings and string entries.
     */
    public static final class Text {
        public static final int imageLoadFailed = com.ss.android.res.R.string.image_load_failed;
    }

    /**
     * A lower-case color group matching R's own naming. These ids also need getColor before use as
     * colors.
     */
    public static final class color {
        public static final int activity_background = com.ss.android.res.R.color.activity_background;
        public static final int ad_button_text = com.ss.android.res.R.color.ad_button_text;
        public static final int ad_button_text_active = com.ss.android.res.R.color.ad_button_text_active;
        public static final int album_icon = com.ss.android.res.R.color.album_icon;
        public static final int dialog_background = com.ss.android.res.R.color.dialog_background;
        /**
         * The discover background comes as separate day and night color ids, just like the
         * update-detail pair at the end of this group.
         */
        public static final int discover_background = com.ss.android.res.R.color.discover_background;
        public static final int discover_background_night = com.ss.android.res.R.color.discover_background_night;
        public static final int entry_description_text = com.ss.android.res.R.color.entry_description_text;
        public static final int entry_divider = com.ss.android.res.R.color.entry_divider;
        public static final int entry_title_text = com.ss.android.res.R.color.entry_title_text;
        public static final int gray_area_background = com.ss.android.res.R.color.gray_area_background;
        public static final int group_item_title_text = com.ss.android.res.R.color.group_item_title_text;
        /**
         * image_border and image_border_default are two color ids; which one applies is decided by
         * the caller, not here.
         */
        public static final int image_border = com.ss.android.res.R.color.image_border;
        public static final int image_border_default = com.ss.android.res.R.color.image_border_default;
        public static final int item_title = com.ss.android.res.R.color.item_title;
        public static final int light_gray = com.ss.android.res.R.color.light_gray;
        /**
         * A color id for tinting loading dots. A tint API taking a ColorStateList needs
         * getColorStateList on this id, not the raw int.
         */
        public static final int loading_dot_tint = com.ss.android.res.R.color.loading_dot_tint;
        public static final int selected_item_title = com.ss.android.res.R.color.selected_item_title;
        public static final int subscribe_button_text = com.ss.android.res.R.color.subscribe_button_text;
        public static final int tab_line_active = com.ss.android.res.R.color.tab_line_active;
        public static final int title_text = com.ss.android.res.R.color.title_text;
        /**
         * Day and night variants of the update-detail background, kept as two unrelated color ids.
         */
        public static final int update_detail_bg_day = com.ss.android.res.R.color.update_detail_bg_day;
        public static final int update_detail_bg_night = com.ss.android.res.R.color.update_detail_bg_night;
    }

    /**
     * Dimension ids, not sizes. getDimensionPixelSize rounds to whole pixels,
     * getDimensionPixelOffset truncates, and getDimension returns the unrounded float, so choose
     * the call that matches how the size is used.
     */
    public static final class dimen {
        public static final int comment_avatar_size = com.ss.android.res.R.dimen.comment_avatar_size;
        public static final int notify_avatar_size = com.ss.android.res.R.dimen.notify_avatar_size;
        public static final int post_action_view_width = com.ss.android.res.R.dimen.post_action_view_width;
        /**
         * The default, large and small profile image widths are three separate dimen entries, each
         * resolved on its own.
         */
        public static final int profile_img_default_w = com.ss.android.res.R.dimen.profile_img_default_w;
        public static final int profile_img_large_w = com.ss.android.res.R.dimen.profile_img_large_w;
        public static final int profile_img_small_w = com.ss.android.res.R.dimen.profile_img_small_w;
        public static final int pull_loading_size = com.ss.android.res.R.dimen.pull_loading_size;
        /**
         * Read with one of the getDimension calls; using the id as a pixel height would give a
         * very large, meaningless layout height.
         */
        public static final int splash_banner_height = com.ss.android.res.R.dimen.splash_banner_height;
        public static final int title_padding_right = com.ss.android.res.R.dimen.title_padding_right;
    }

    /**
     * Lower-case drawable ids. Two of them share an R entry with the camel-case Drawables group.
     */
    public static final class drawable {
        public static final int ad_button_background = com.ss.android.res.R.drawable.ad_button_background;
        /**
         * Same R.drawable.button_background as Drawables.buttonBackground.
         */
        public static final int button_background = com.ss.android.res.R.drawable.button_background;
        public static final int button_icon = com.ss.android.res.R.drawable.button_icon;
        /**
         * The plain and _dark badge drawables are independent resources, matching the separate
         * color pair in FeedThemeResources.
         */
        public static final int category_tab_badge = com.ss.android.res.R.drawable.category_tab_badge;
        public static final int category_tab_badge_dark = com.ss.android.res.R.drawable.category_tab_badge_dark;
        public static final int close_button_background = com.ss.android.res.R.drawable.close_button_background;
        public static final int cover_background = com.ss.android.res.R.drawable.cover_background;
        public static final int cover_placeholder = com.ss.android.res.R.drawable.cover_placeholder;
        /**
         * A drawable id loaded with getDrawable; if the resource is an animated drawable, it has
         * to be started by whoever shows it.
         */
        public static final int default_loading_drawable = com.ss.android.res.R.drawable.default_loading_drawable;
        public static final int digg_icon = com.ss.android.res.R.drawable.digg_icon;
        public static final int download_progress = com.ss.android.res.R.drawable.download_progress;
        public static final int entry_icon_placeholder = com.ss.android.res.R.drawable.entry_icon_placeholder;
        public static final int entry_item_background = com.ss.android.res.R.drawable.entry_item_background;
        public static final int group_item_background = com.ss.android.res.R.drawable.group_item_background;
        public static final int group_item_icon_background = com.ss.android.res.R.drawable.group_item_icon_background;
        /**
         * ic_toast_fail and toast_fail_icon, and likewise ic_toast_success and toast_done_icon,
         * are different R.drawable entries, so swapping one name for its look-alike changes the
         * picture shown.
         */
        public static final int ic_toast_fail = com.ss.android.res.R.drawable.ic_toast_fail;
        public static final int ic_toast_success = com.ss.android.res.R.drawable.ic_toast_success;
        public static final int locate_change_category_icon = com.ss.android.res.R.drawable.locate_change_category_icon;
        public static final int play_icon_background = com.ss.android.res.R.drawable.play_icon_background;
        public static final int popupBackground = com.ss.android.res.R.drawable.popup_background;
        public static final int search_icon = com.ss.android.res.R.drawable.search_icon;
        public static final int subscribe_button_background = com.ss.android.res.R.drawable.subscribe_button_background;
        public static final int system_avatar = com.ss.android.res.R.drawable.system_avatar;
        public static final int toast_done_icon = com.ss.android.res.R.drawable.toast_done_icon;
        public static final int toast_fail_icon = com.ss.android.res.R.drawable.toast_fail_icon;
        /**
         * Same R.drawable.toast_icon as Drawables.TOAST_ICON.
         */
        public static final int toast_icon = com.ss.android.res.R.drawable.toast_icon;
        public static final int verified_icon = com.ss.android.res.R.drawable.verified_icon;
    }

    /**
     * Snake-case view ids. The build assigns resource ids, so values can change between builds and
     * must not be saved or compared with numbers stored earlier.
     */
    public static final class id {
        public static final int action_button = com.ss.android.res.R.id.action_button;
        public static final int ad_close = com.ss.android.res.R.id.ad_close;
        public static final int ad_image = com.ss.android.res.R.id.ad_image;
        public static final int album_close = com.ss.android.res.R.id.album_close;
        public static final int album_icon = com.ss.android.res.R.id.album_icon;
        public static final int album_list = com.ss.android.res.R.id.album_list;
        public static final int album_title = com.ss.android.res.R.id.album_title;
        public static final int arrow_layout = com.ss.android.res.R.id.arrow_layout;
        public static final int avatar = com.ss.android.res.R.id.avatar;
        public static final int avatar_layout = com.ss.android.res.R.id.avatar_layout;
        public static final int bottom_line = com.ss.android.res.R.id.bottom_line;
        public static final int button_container = com.ss.android.res.R.id.button_container;
        /**
         * cancelButton, closeButton and confirmButton are camel-case names in R itself, separate
         * from any snake-case id with a similar meaning.
         */
        public static final int cancelButton = com.ss.android.res.R.id.cancelButton;
        public static final int category_tab_badge = com.ss.android.res.R.id.category_tab_badge;
        public static final int category_tab_title = com.ss.android.res.R.id.category_tab_title;
        public static final int closeButton = com.ss.android.res.R.id.closeButton;
        /**
         * R.id.close_icon, a view id. The drawable with the same name is
         * FeedThemeResources.close_icon.
         */
        public static final int close_icon = com.ss.android.res.R.id.close_icon;
        public static final int close_line_layout = com.ss.android.res.R.id.close_line_layout;
        public static final int comment_content_layout = com.ss.android.res.R.id.comment_content_layout;
        public static final int confirmButton = com.ss.android.res.R.id.confirmButton;
        public static final int content_edit = com.ss.android.res.R.id.content_edit;
        public static final int content_layout = com.ss.android.res.R.id.content_layout;
        public static final int content_view = com.ss.android.res.R.id.content_view;
        public static final int count_text = com.ss.android.res.R.id.count_text;
        public static final int count_view = com.ss.android.res.R.id.count_view;
        public static final int cover_image = com.ss.android.res.R.id.cover_image;
        public static final int description = com.ss.android.res.R.id.description;
        public static final int dialogIcon = com.ss.android.res.R.id.dialogIcon;
        public static final int digg_tab = com.ss.android.res.R.id.digg_tab;
        public static final int discover_fragment_container = com.ss.android.res.R.id.discover_fragment_container;
        public static final int divider = com.ss.android.res.R.id.divider;
        /**
         * dot_1 to dot_4 are separate ids whose values need not be consecutive or ordered. To walk
         * over them, list the four fields instead of adding an offset to dot_1.
         */
        public static final int dot_1 = com.ss.android.res.R.id.dot_1;
        public static final int dot_2 = com.ss.android.res.R.id.dot_2;
        public static final int dot_3 = com.ss.android.res.R.id.dot_3;
        public static final int dot_4 = com.ss.android.res.R.id.dot_4;
        public static final int download_button = com.ss.android.res.R.id.download_button;
        public static final int ellipsis_text = com.ss.android.res.R.id.ellipsis_text;
        public static final int empty_view = com.ss.android.res.R.id.empty_view;
        public static final int footer_loading = com.ss.android.res.R.id.footer_loading;
        public static final int footer_message = com.ss.android.res.R.id.footer_message;
        public static final int footer_title = com.ss.android.res.R.id.footer_title;
        /**
         * fragment_container and discover_fragment_container are different ids, so a fragment
         * transaction has to name the container that is present in the current layout.
         */
        public static final int fragment_container = com.ss.android.res.R.id.fragment_container;
        public static final int group_item_container = com.ss.android.res.R.id.group_item_container;
        public static final int group_item_icon = com.ss.android.res.R.id.group_item_icon;
        public static final int group_list = com.ss.android.res.R.id.group_list;
        public static final int group_title = com.ss.android.res.R.id.group_title;
        public static final int header_view = com.ss.android.res.R.id.header_view;
        public static final int icon = com.ss.android.res.R.id.icon;
        public static final int image_group = com.ss.android.res.R.id.image_group;
        public static final int image_hint = com.ss.android.res.R.id.image_hint;
        public static final int item_container = com.ss.android.res.R.id.item_container;
        public static final int item_divider = com.ss.android.res.R.id.item_divider;
        public static final int list_view = com.ss.android.res.R.id.list_view;
        public static final int loading_view = com.ss.android.res.R.id.loading_view;
        public static final int media_container = com.ss.android.res.R.id.media_container;
        public static final int message = com.ss.android.res.R.id.message;
        public static final int message_action = com.ss.android.res.R.id.message_action;
        public static final int message_content = com.ss.android.res.R.id.message_content;
        public static final int message_date = com.ss.android.res.R.id.message_date;
        public static final int message_extra = com.ss.android.res.R.id.message_extra;
        public static final int message_origin = com.ss.android.res.R.id.message_origin;
        public static final int message_tab_divider = com.ss.android.res.R.id.message_tab_divider;
        public static final int message_tab_line = com.ss.android.res.R.id.message_tab_line;
        public static final int message_time = com.ss.android.res.R.id.message_time;
        public static final int message_user = com.ss.android.res.R.id.message_user;
        public static final int message_view_pager = com.ss.android.res.R.id.message_view_pager;
        public static final int notify_content_layout = com.ss.android.res.R.id.notify_content_layout;
        public static final int notify_tab = com.ss.android.res.R.id.notify_tab;
        public static final int notify_tip = com.ss.android.res.R.id.notify_tip;
        /**
         * openButton and open_button are two distinct R.id entries; a layout that declares one is
         * not found when looking up the other.
         */
        public static final int openButton = com.ss.android.res.R.id.openButton;
        public static final int open_button = com.ss.android.res.R.id.open_button;
        public static final int play_icon = com.ss.android.res.R.id.play_icon;
        public static final int popupContainer = com.ss.android.res.R.id.popupContainer;
        public static final int popupIcon = com.ss.android.res.R.id.popupIcon;
        /**
         * Same R.id.progress_bar as Ids.progressBar.
         */
        public static final int progress_bar = com.ss.android.res.R.id.progress_bar;
        public static final int pull_refresh_list = com.ss.android.res.R.id.pull_refresh_list;
        public static final int reply_tab = com.ss.android.res.R.id.reply_tab;
        public static final int retry_view = com.ss.android.res.R.id.retry_view;
        public static final int send_btn = com.ss.android.res.R.id.send_btn;
        public static final int single_image = com.ss.android.res.R.id.single_image;
        public static final int source_text = com.ss.android.res.R.id.source_text;
        public static final int splash_banner_layout = com.ss.android.res.R.id.splash_banner_layout;
        public static final int splash_video_frame = com.ss.android.res.R.id.splash_video_frame;
        public static final int splash_video_layout = com.ss.android.res.R.id.splash_video_layout;
        public static final int subscribe_button = com.ss.android.res.R.id.subscribe_button;
        public static final int subscribe_label = com.ss.android.res.R.id.subscribe_label;
        public static final int subscribe_progress = com.ss.android.res.R.id.subscribe_progress;
        /**
         * A view id. When used as the key in View.setTag(int, Object), it meets that method's
         * demand for an id declared in resources, which every field in this class is.
         */
        public static final int tab_tag = com.ss.android.res.R.id.tab_tag;
        public static final int tab_title = com.ss.android.res.R.id.tab_title;
        public static final int tag_image_info = com.ss.android.res.R.id.tag_image_info;
        /**
         * thumb_image_1 to thumb_image_3 follow the same rule as the dots: look them up by field,
         * never by arithmetic on the first value.
         */
        public static final int thumb_image_1 = com.ss.android.res.R.id.thumb_image_1;
        public static final int thumb_image_2 = com.ss.android.res.R.id.thumb_image_2;
        public static final int thumb_image_3 = com.ss.android.res.R.id.thumb_image_3;
        public static final int title = com.ss.android.res.R.id.title;
        public static final int title_text = com.ss.android.res.R.id.title_text;
        public static final int top_tip = com.ss.android.res.R.id.top_tip;
        public static final int user_avatar = com.ss.android.res.R.id.user_avatar;
        public static final int user_name = com.ss.android.res.R.id.user_name;
        public static final int user_role = com.ss.android.res.R.id.user_role;
        public static final int verified_icon = com.ss.android.res.R.id.verified_icon;
        public static final int view_flag = com.ss.android.res.R.id.view_flag;
        public static final int webview = com.ss.android.res.R.id.webview;
    }

    /**
     * Lower-case layout ids, inflated like the entries in Layout and Layouts.
     */
    public static final class layout {
        public static final int activity_entry_group_list = com.ss.android.res.R.layout.activity_entry_group_list;
        public static final int activity_message_tab = com.ss.android.res.R.layout.activity_message_tab;
        public static final int album_item = com.ss.android.res.R.layout.album_item;
        public static final int animatedPopupDialog = com.ss.android.res.R.layout.animated_popup_dialog;
        public static final int category_tab = com.ss.android.res.R.layout.category_tab;
        public static final int detail_action_dialog = com.ss.android.res.R.layout.detail_action_dialog;
        public static final int discover_activity = com.ss.android.res.R.layout.discover_activity;
        public static final int item_comment_message = com.ss.android.res.R.layout.item_comment_message;
        public static final int item_entry_group = com.ss.android.res.R.layout.item_entry_group;
        public static final int item_notify_message = com.ss.android.res.R.layout.item_notify_message;
        public static final int large_video_gray_area = com.ss.android.res.R.layout.large_video_gray_area;
        public static final int list_footer = com.ss.android.res.R.layout.list_footer;
        public static final int loading_flash_view = com.ss.android.res.R.layout.loading_flash_view;
        public static final int message_list_fragment = com.ss.android.res.R.layout.message_list_fragment;
        public static final int message_tab_indicator = com.ss.android.res.R.layout.message_tab_indicator;
        public static final int notification_list_fragment = com.ss.android.res.R.layout.notification_list_fragment;
        public static final int popupDialog = com.ss.android.res.R.layout.popup_dialog;
        public static final int pull_loading_layout = com.ss.android.res.R.layout.pull_loading_layout;
        public static final int repost_activity = com.ss.android.res.R.layout.repost_activity;
        /**
         * A layout id and, in the style group, a same-named theme id; they are separate resource
         * types that go to different APIs.
         */
        public static final int sized_dialog = com.ss.android.res.R.layout.sized_dialog;
        public static final int subscribe_entry_item = com.ss.android.res.R.layout.subscribe_entry_item;
        public static final int subscribe_list_fragment = com.ss.android.res.R.layout.subscribe_list_fragment;
        public static final int themedPopupDialog = com.ss.android.res.R.layout.themed_popup_dialog;
        public static final int update_detail_activity = com.ss.android.res.R.layout.update_detail_activity;
        public static final int video_album_dialog = com.ss.android.res.R.layout.video_album_dialog;
    }

    /**
     * Lower-case string ids, resolved with getString as in the Strings group.
     */
    public static final class string {
        public static final int action_ad_button = com.ss.android.res.R.string.action_ad_button;
        public static final int action_failed = com.ss.android.res.R.string.action_failed;
        public static final int album_total = com.ss.android.res.R.string.album_total;
        public static final int already_bury = com.ss.android.res.R.string.already_bury;
        public static final int already_digg = com.ss.android.res.R.string.already_digg;
        public static final int app_ad_button = com.ss.android.res.R.string.app_ad_button;
        public static final int blocked_by_user_hint = com.ss.android.res.R.string.blocked_by_user_hint;
        public static final int blocking_user_hint = com.ss.android.res.R.string.blocking_user_hint;
        /**
         * The bury and digg count strings are ids of resources named as format strings; if they
         * hold specifiers, they need getString(id, count) to fill in the number.
         */
        public static final int bury_count_format = com.ss.android.res.R.string.bury_count_format;
        public static final int digg_count_format = com.ss.android.res.R.string.digg_count_format;
        public static final int digg_success = com.ss.android.res.R.string.digg_success;
        public static final int digg_tab_title = com.ss.android.res.R.string.digg_tab_title;
        /**
         * download_active through download_waiting are separate string ids, one per label. Nothing
         * here maps a download state to one of them.
         */
        public static final int download_active = com.ss.android.res.R.string.download_active;
        public static final int download_failed = com.ss.android.res.R.string.download_failed;
        public static final int download_install = com.ss.android.res.R.string.download_install;
        public static final int download_installed = com.ss.android.res.R.string.download_installed;
        public static final int download_open = com.ss.android.res.R.string.download_open;
        public static final int download_paused = com.ss.android.res.R.string.download_paused;
        public static final int download_running = com.ss.android.res.R.string.download_running;
        public static final int download_start = com.ss.android.res.R.string.download_start;
        public static final int download_waiting = com.ss.android.res.R.string.download_waiting;
        public static final int entry_group_list_title = com.ss.android.res.R.string.entry_group_list_title;
        public static final int locate_change_category_toast = com.ss.android.res.R.string.locate_change_category_toast;
        public static final int message_empty = com.ss.android.res.R.string.message_empty;
        public static final int network_unavailable = com.ss.android.res.R.string.network_unavailable;
        public static final int network_unavailable_tip = com.ss.android.res.R.string.network_unavailable_tip;
        public static final int no_data = com.ss.android.res.R.string.no_data;
        public static final int not_logged_in_tip = com.ss.android.res.R.string.not_logged_in_tip;
        public static final int notification_empty = com.ss.android.res.R.string.notification_empty;
        public static final int notify_tab_title = com.ss.android.res.R.string.notify_tab_title;
        public static final int pay_params_error = com.ss.android.res.R.string.pay_params_error;
        /**
         * The platform strings are independent ids for display names; the set of platforms is not
         * enumerated anywhere else in this class.
         */
        public static final int platform_kaixin = com.ss.android.res.R.string.platform_kaixin;
        public static final int platform_not_authorized = com.ss.android.res.R.string.platform_not_authorized;
        public static final int platform_qq_weibo = com.ss.android.res.R.string.platform_qq_weibo;
        public static final int platform_qzone = com.ss.android.res.R.string.platform_qzone;
        public static final int platform_renren = com.ss.android.res.R.string.platform_renren;
        public static final int platform_sina_weibo = com.ss.android.res.R.string.platform_sina_weibo;
        public static final int play_count_suffix = com.ss.android.res.R.string.play_count_suffix;
        public static final int qq_share_text = com.ss.android.res.R.string.qq_share_text;
        public static final int refresh_count_tip = com.ss.android.res.R.string.refresh_count_tip;
        public static final int refresh_error_tip = com.ss.android.res.R.string.refresh_error_tip;
        public static final int refresh_none_tip = com.ss.android.res.R.string.refresh_none_tip;
        public static final int refreshing_tip = com.ss.android.res.R.string.refreshing_tip;
        public static final int reply_tab_title = com.ss.android.res.R.string.reply_tab_title;
        public static final int repost_failed = com.ss.android.res.R.string.repost_failed;
        public static final int repost_image_hint = com.ss.android.res.R.string.repost_image_hint;
        public static final int repost_success = com.ss.android.res.R.string.repost_success;
        /**
         * Named as a format string; if it holds specifiers, it must be resolved with arguments or
         * they remain in the shown text.
         */
        public static final int repost_title_format = com.ss.android.res.R.string.repost_title_format;
        public static final int splash_download_cancel = com.ss.android.res.R.string.splash_download_cancel;
        public static final int splash_download_ok = com.ss.android.res.R.string.splash_download_ok;
        public static final int subscribe = com.ss.android.res.R.string.subscribe;
        public static final int subscribe_alt = com.ss.android.res.R.string.subscribe_alt;
        public static final int subscribe_failed = com.ss.android.res.R.string.subscribe_failed;
        /**
         * The _style2 failure strings are separate ids from the plain subscribe_failed and
         * unsubscribe_failed, so choosing a style means choosing a different id.
         */
        public static final int subscribe_failed_style2 = com.ss.android.res.R.string.subscribe_failed_style2;
        public static final int subscribed = com.ss.android.res.R.string.subscribed;
        public static final int subscribed_alt = com.ss.android.res.R.string.subscribed_alt;
        public static final int system_message_name = com.ss.android.res.R.string.system_message_name;
        public static final int undigg_success = com.ss.android.res.R.string.undigg_success;
        public static final int unsubscribe_failed = com.ss.android.res.R.string.unsubscribe_failed;
        public static final int unsubscribe_failed_style2 = com.ss.android.res.R.string.unsubscribe_failed_style2;
        public static final int update_deleted_hint = com.ss.android.res.R.string.update_deleted_hint;
        public static final int update_detail_title = com.ss.android.res.R.string.update_detail_title;
        public static final int web_ad_button = com.ss.android.res.R.string.web_ad_button;
        public static final int wechat_not_installed = com.ss.android.res.R.string.wechat_not_installed;
    }

    /**
     * Style resource ids, passed where the framework accepts a theme or style id, such as a Dialog
     * constructor taking a theme id or a ContextThemeWrapper.
     */
    public static final class style {
        public static final int popupDialogTheme = com.ss.android.res.R.style.popupDialogTheme;
        public static final int sized_dialog_theme = com.ss.android.res.R.style.sized_dialog_theme;
    }

    /**
     * Attribute arrays and indexes for reading custom view attributes. Pass an int[] to
     * obtainStyledAttributes, read values with the matching index fields, and call recycle on the
     * TypedArray when done.
     */
    public static final class styleable {
        /**
         * The same array object as R's, since a reference is copied and not the elements. Writing
         * any element would change it for every reader, obtainStyledAttributes calls included.
         */
        public static final int[] AnimationImageView = com.ss.android.res.R.styleable.AnimationImageView;
        /**
         * An index into AnimationImageView, valid only on a TypedArray obtained with that array.
         * Used with any other array, it reads an unrelated attribute or falls out of range.
         */
        public static final int AnimationImageView_defaultImage = com.ss.android.res.R.styleable.AnimationImageView_defaultImage;
        public static final int AnimationImageView_selectedImage = com.ss.android.res.R.styleable.AnimationImageView_selectedImage;
        /**
         * The LoadingFlashView array and its one index, layoutMode, are read together from a
         * single TypedArray.
         */
        public static final int[] LoadingFlashView = com.ss.android.res.R.styleable.LoadingFlashView;
        public static final int LoadingFlashView_layoutMode = com.ss.android.res.R.styleable.LoadingFlashView_layoutMode;
        /**
         * The array whose four index fields follow; each index is valid only against a TypedArray
         * built from this array.
         */
        public static final int[] MessageTabLineView = com.ss.android.res.R.styleable.MessageTabLineView;
        public static final int MessageTabLineView_activeColor = com.ss.android.res.R.styleable.MessageTabLineView_activeColor;
        public static final int MessageTabLineView_gapWidth = com.ss.android.res.R.styleable.MessageTabLineView_gapWidth;
        public static final int MessageTabLineView_inactiveColor = com.ss.android.res.R.styleable.MessageTabLineView_inactiveColor;
        /**
         * An index, not a count. The number of tabs comes from getInt on the TypedArray at this
         * index, with a default the caller supplies for when the attribute is absent.
         */
        public static final int MessageTabLineView_tabCount = com.ss.android.res.R.styleable.MessageTabLineView_tabCount;
        /**
         * The array whose six index fields follow, all read from a single TypedArray obtained with
         * it.
         */
        public static final int[] NightModeAsyncImageView = com.ss.android.res.R.styleable.NightModeAsyncImageView;
        public static final int NightModeAsyncImageView_borderColor = com.ss.android.res.R.styleable.NightModeAsyncImageView_borderColor;
        public static final int NightModeAsyncImageView_borderWidth = com.ss.android.res.R.styleable.NightModeAsyncImageView_borderWidth;
        public static final int NightModeAsyncImageView_hideBorder = com.ss.android.res.R.styleable.NightModeAsyncImageView_hideBorder;
        /**
         * Like the other indexes, this gives the attribute's position, not its value; the value
         * comes from the TypedArray read at this index.
         */
        public static final int NightModeAsyncImageView_mobileLoadRule = com.ss.android.res.R.styleable.NightModeAsyncImageView_mobileLoadRule;
        public static final int NightModeAsyncImageView_oldBorderColor = com.ss.android.res.R.styleable.NightModeAsyncImageView_oldBorderColor;
        public static final int NightModeAsyncImageView_oldBorderWidth = com.ss.android.res.R.styleable.NightModeAsyncImageView_oldBorderWidth;
        /**
         * The array whose three index fields follow. Read the spacings with a dimension getter on
         * the TypedArray so that they come back in pixels.
         */
        public static final int[] ThumbGridLayout = com.ss.android.res.R.styleable.ThumbGridLayout;
        public static final int ThumbGridLayout_columnCount = com.ss.android.res.R.styleable.ThumbGridLayout_columnCount;
        public static final int ThumbGridLayout_horizontalSpacing = com.ss.android.res.R.styleable.ThumbGridLayout_horizontalSpacing;
        public static final int ThumbGridLayout_verticalSpacing = com.ss.android.res.R.styleable.ThumbGridLayout_verticalSpacing;
        /**
         * A renamed alias. The value is R.styleable.PullToRefresh_ptrStyle, an index into
         * R.styleable.PullToRefresh, so it must be used on a TypedArray obtained with that array
         * and not with any array in this group.
         */
        public static final int pull_to_refresh_style = com.ss.android.res.R.styleable.PullToRefresh_ptrStyle;
    }
}
