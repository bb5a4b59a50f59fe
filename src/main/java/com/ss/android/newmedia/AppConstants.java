/*
 * Holds one nested class per resource type: color, dimen, drawable, id, layout and string. Each
 * constant is set to the field of the same name in the matching inner class of
 * com.ss.android.res.R, so a call site reads AppConstants.string.app_name in the same shape as
 * R.string.app_name. Nothing here reads, changes or checks the ids at run time. They are assigned
 * once when each nested class is initialised, and every name matches the R field it copies.
 */
package com.ss.android.newmedia;

/** Resource ids the code reads through AppConstants (generated from its callers). */
public final class AppConstants {

    /**
     * Ids from R.color. These are only ids, so a caller still has to resolve one through the
     * resources to get a color value.
     */
    public static final class color {
        /**
         * Like every entry below, this takes its value from the R field with the same name.
         * Removing or renaming that resource breaks compilation here as well as at each call site.
         */
        public static final int download_button_text = com.ss.android.res.R.color.download_button_text;
        public static final int install_button_text = com.ss.android.res.R.color.install_button_text;
        public static final int lockscreen_content_background = com.ss.android.res.R.color.lockscreen_content_background;
    }

    /**
     * Ids from R.dimen. These values are resource ids, not sizes, and must be resolved through the
     * resources before they are used as pixels.
     */
    public static final class dimen {
        public static final int alert_image_height = com.ss.android.res.R.dimen.alert_image_height;
        public static final int alert_image_width = com.ss.android.res.R.dimen.alert_image_width;
        public static final int lockscreen_image_height = com.ss.android.res.R.dimen.lockscreen_image_height;
        public static final int lockscreen_image_width = com.ss.android.res.R.dimen.lockscreen_image_width;
        public static final int message_padding_top_no_image = com.ss.android.res.R.dimen.message_padding_top_no_image;
        public static final int message_padding_top_with_image = com.ss.android.res.R.dimen.message_padding_top_with_image;
    }

    /**
     * Ids from R.drawable, resolved to images by whoever loads them.
     */
    public static final class drawable {
        public static final int download_button_background = com.ss.android.res.R.drawable.download_button_background;
        public static final int float_dialog_icon = com.ss.android.res.R.drawable.float_dialog_icon;
        public static final int ic_toast_fail = com.ss.android.res.R.drawable.ic_toast_fail;
        public static final int ic_toast_success = com.ss.android.res.R.drawable.ic_toast_success;
        public static final int install_button_background = com.ss.android.res.R.drawable.install_button_background;
        public static final int splash_ad_background = com.ss.android.res.R.drawable.splash_ad_background;
        public static final int title_icon = com.ss.android.res.R.drawable.title_icon;
        public static final int welcome_dialog_background = com.ss.android.res.R.drawable.welcome_dialog_background;
    }

    /**
     * Ids from R.id, used to find views in an inflated hierarchy. Generic names such as close,
     * content, icon, image, message and title can be declared by more than one layout, so the view
     * one of them finds depends on the layout it is looked up in.
     */
    public static final class id {
        /**
         * close and the other generic ids copy R.id entries shared across layouts rather than ids
         * of their own.
         */
        public static final int close = com.ss.android.res.R.id.close;
        public static final int confirm_button = com.ss.android.res.R.id.confirm_button;
        public static final int content = com.ss.android.res.R.id.content;
        public static final int download_notification = com.ss.android.res.R.id.download_notification;
        public static final int icon = com.ss.android.res.R.id.icon;
        public static final int image = com.ss.android.res.R.id.image;
        public static final int lockscreen_big_image = com.ss.android.res.R.id.lockscreen_big_image;
        public static final int lockscreen_close = com.ss.android.res.R.id.lockscreen_close;
        public static final int lockscreen_content = com.ss.android.res.R.id.lockscreen_content;
        public static final int lockscreen_date = com.ss.android.res.R.id.lockscreen_date;
        public static final int lockscreen_hint = com.ss.android.res.R.id.lockscreen_hint;
        public static final int lockscreen_root = com.ss.android.res.R.id.lockscreen_root;
        public static final int lockscreen_small_image = com.ss.android.res.R.id.lockscreen_small_image;
        public static final int lockscreen_text = com.ss.android.res.R.id.lockscreen_text;
        public static final int lockscreen_time = com.ss.android.res.R.id.lockscreen_time;
        public static final int lockscreen_title = com.ss.android.res.R.id.lockscreen_title;
        public static final int message = com.ss.android.res.R.id.message;
        public static final int negative_button = com.ss.android.res.R.id.negative_button;
        public static final int positive_button = com.ss.android.res.R.id.positive_button;
        /**
         * The splash ids and the lockscreen ids are separate entries, each copying its own R.id
         * field, so a view found by one group is not reached through the other.
         */
        public static final int splash_ad_image = com.ss.android.res.R.id.splash_ad_image;
        public static final int splash_download_button = com.ss.android.res.R.id.splash_download_button;
        public static final int splash_image = com.ss.android.res.R.id.splash_image;
        public static final int splash_root = com.ss.android.res.R.id.splash_root;
        public static final int splash_skip_layout = com.ss.android.res.R.id.splash_skip_layout;
        public static final int splash_skip_loading = com.ss.android.res.R.id.splash_skip_loading;
        public static final int splash_skip_text = com.ss.android.res.R.id.splash_skip_text;
        public static final int splash_web_button = com.ss.android.res.R.id.splash_web_button;
        public static final int title = com.ss.android.res.R.id.title;
        public static final int toast_text = com.ss.android.res.R.id.toast_text;
        public static final int update_notification = com.ss.android.res.R.id.update_notification;
        /**
         * The welcome ids, like all in this class, keep the exact R.id field names, so searching
         * for a name finds both the constant and its resource.
         */
        public static final int welcome_checkbox = com.ss.android.res.R.id.welcome_checkbox;
        public static final int welcome_close = com.ss.android.res.R.id.welcome_close;
        public static final int welcome_agree = com.ss.android.res.R.id.welcome_agree;
        public static final int welcome_message = com.ss.android.res.R.id.welcome_message;
    }

    /**
     * Ids from R.layout, each naming a layout resource to inflate. A layout found through these is
     * only useful with the view ids it declares.
     */
    public static final class layout {
        public static final int float_dialog_container = com.ss.android.res.R.layout.float_dialog_container;
        public static final int lockscreen_notification_activity = com.ss.android.res.R.layout.lockscreen_notification_activity;
        public static final int oppo_toast = com.ss.android.res.R.layout.oppo_toast;
        public static final int push_alert_dialog = com.ss.android.res.R.layout.push_alert_dialog;
        public static final int push_float_dialog = com.ss.android.res.R.layout.push_float_dialog;
        public static final int push_normal_dialog = com.ss.android.res.R.layout.push_normal_dialog;
        public static final int splash_activity = com.ss.android.res.R.layout.splash_activity;
        public static final int welcome_dialog_content = com.ss.android.res.R.layout.welcome_dialog_content;
        public static final int welcome_full_screen_dialog = com.ss.android.res.R.layout.welcome_full_screen_dialog;
    }

    /**
     * Ids from R.string. The text is read through the resources, so the id here stays the same
     * while the text can change with the device's language.
     */
    public static final class string {
        /**
         * Each string entry copies the R.string field of the same name, as every group here does
         * for its own type.
         */
        public static final int account_expired = com.ss.android.res.R.string.account_expired;
        public static final int app_name = com.ss.android.res.R.string.app_name;
        public static final int download_confirm_cancel = com.ss.android.res.R.string.download_confirm_cancel;
        public static final int download_confirm_ok = com.ss.android.res.R.string.download_confirm_ok;
        public static final int download_prompt = com.ss.android.res.R.string.download_prompt;
        public static final int download_status_failed = com.ss.android.res.R.string.download_status_failed;
        public static final int download_status_idle = com.ss.android.res.R.string.download_status_idle;
        public static final int download_status_install = com.ss.android.res.R.string.download_status_install;
        public static final int download_status_open = com.ss.android.res.R.string.download_status_open;
        public static final int download_status_paused = com.ss.android.res.R.string.download_status_paused;
        public static final int download_status_running = com.ss.android.res.R.string.download_status_running;
        public static final int favorite_forward_disable = com.ss.android.res.R.string.favorite_forward_disable;
        public static final int favorite_forward_enable = com.ss.android.res.R.string.favorite_forward_enable;
        public static final int favorite_forward_prompt = com.ss.android.res.R.string.favorite_forward_prompt;
        public static final int feedback_dialog_cancel = com.ss.android.res.R.string.feedback_dialog_cancel;
        public static final int feedback_dialog_confirm = com.ss.android.res.R.string.feedback_dialog_confirm;
        public static final int feedback_dialog_title = com.ss.android.res.R.string.feedback_dialog_title;
        /**
         * The numbers in forward_error_14 and forward_error_15 are part of the R.string names and
         * are kept as they stand.
         */
        public static final int forward_error_14 = com.ss.android.res.R.string.forward_error_14;
        public static final int forward_error_15 = com.ss.android.res.R.string.forward_error_15;
        public static final int forward_failed = com.ss.android.res.R.string.forward_failed;
        public static final int forward_no_platform = com.ss.android.res.R.string.forward_no_platform;
        /**
         * Any format placeholders live in the string resource, not here, so formatting depends on
         * that resource's text.
         */
        public static final int forward_success_format = com.ss.android.res.R.string.forward_success_format;
        public static final int geolocation_allow = com.ss.android.res.R.string.geolocation_allow;
        public static final int geolocation_deny = com.ss.android.res.R.string.geolocation_deny;
        public static final int geolocation_message = com.ss.android.res.R.string.geolocation_message;
        public static final int geolocation_title = com.ss.android.res.R.string.geolocation_title;
        public static final int label_cancel = com.ss.android.res.R.string.label_cancel;
        public static final int label_confirm = com.ss.android.res.R.string.label_confirm;
        public static final int network_unavailable = com.ss.android.res.R.string.network_unavailable;
        public static final int oppo_open_tip = com.ss.android.res.R.string.oppo_open_tip;
        public static final int platform_separator = com.ss.android.res.R.string.platform_separator;
        public static final int privacy_dialog_agree = com.ss.android.res.R.string.privacy_dialog_agree;
        public static final int privacy_dialog_decline = com.ss.android.res.R.string.privacy_dialog_decline;
        public static final int privacy_dialog_message = com.ss.android.res.R.string.privacy_dialog_message;
        public static final int privacy_dialog_title = com.ss.android.res.R.string.privacy_dialog_title;
        public static final int share_loading = com.ss.android.res.R.string.share_loading;
        public static final int toast_qq_not_installed = com.ss.android.res.R.string.toast_qq_not_installed;
        public static final int toast_weixin_init_failed = com.ss.android.res.R.string.toast_weixin_init_failed;
        public static final int toast_weixin_not_installed = com.ss.android.res.R.string.toast_weixin_not_installed;
        public static final int welcome_dialog_agree = com.ss.android.res.R.string.welcome_dialog_agree;
        public static final int welcome_dialog_cancel = com.ss.android.res.R.string.welcome_dialog_cancel;
        public static final int welcome_dialog_title = com.ss.android.res.R.string.welcome_dialog_title;
    }
}
