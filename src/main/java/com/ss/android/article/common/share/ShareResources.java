/*
 * Re-exports resource ids from com.ss.android.res.R under the same names, in nested classes named
 * like R's type groups, so share code can write ShareResources.string.share_fail the same way it
 * would write R.string.share_fail. Each constant holds the same int as its R field. If a name is
 * removed from R, this class stops compiling, and any name added here must exist in R under the
 * same type. Every value is a resource id, not the resource itself, and has to be resolved through
 * Resources or Context before use.
 */
package com.ss.android.article.common.share;

/** Resource ids the code reads through ShareResources (generated from its callers). */
public final class ShareResources {

    /**
     * Color ids. Pass them to Resources.getColor or a similar lookup, because handing the id
     * straight to a setter that expects an ARGB value gives a wrong color.
     */
    public static final class color {
        public static final int share_cancel_text = com.ss.android.res.R.color.share_cancel_text;
        public static final int share_divider = com.ss.android.res.R.color.share_divider;
        public static final int share_panel_background = com.ss.android.res.R.color.share_panel_background;
    }

    /**
     * Dimension ids. Resolve them with Resources.getDimensionPixelSize or getDimension to get a
     * size, because the int here is an id, not a number of pixels.
     */
    public static final class dimen {
        public static final int share_item_spacing = com.ss.android.res.R.dimen.share_item_spacing;
        public static final int share_item_width = com.ss.android.res.R.dimen.share_item_width;
        public static final int share_row_edge_margin = com.ss.android.res.R.dimen.share_row_edge_margin;
        public static final int share_row_peek_offset = com.ss.android.res.R.dimen.share_row_peek_offset;
    }

    /**
     * Drawable ids. Many ic_action_* names match an action_* name in the string group, such as
     * ic_action_delete and action_delete, but not all do: ic_action_digup sits beside
     * action_dig_up_count, and ic_action_add_to_desktop beside action_add_pgc_to_desktop. So when
     * an icon or a label is renamed, its partner has to be found by hand, not by name.
     */
    public static final class drawable {
        public static final int ic_action_add_to_desktop = com.ss.android.res.R.drawable.ic_action_add_to_desktop;
        public static final int ic_action_allow_comment = com.ss.android.res.R.drawable.ic_action_allow_comment;
        public static final int ic_action_ban = com.ss.android.res.R.drawable.ic_action_ban;
        public static final int ic_action_block_user = com.ss.android.res.R.drawable.ic_action_block_user;
        public static final int ic_action_cancel_rate = com.ss.android.res.R.drawable.ic_action_cancel_rate;
        public static final int ic_action_cancel_star = com.ss.android.res.R.drawable.ic_action_cancel_star;
        public static final int ic_action_cancel_top = com.ss.android.res.R.drawable.ic_action_cancel_top;
        public static final int ic_action_delete = com.ss.android.res.R.drawable.ic_action_delete;
        public static final int ic_action_digdown = com.ss.android.res.R.drawable.ic_action_digdown;
        public static final int ic_action_digup = com.ss.android.res.R.drawable.ic_action_digup;
        public static final int ic_action_display = com.ss.android.res.R.drawable.ic_action_display;
        public static final int ic_action_edit = com.ss.android.res.R.drawable.ic_action_edit;
        public static final int ic_action_favor = com.ss.android.res.R.drawable.ic_action_favor;
        public static final int ic_action_follow_user = com.ss.android.res.R.drawable.ic_action_follow_user;
        public static final int ic_action_report = com.ss.android.res.R.drawable.ic_action_report;
        public static final int ic_action_set_rate = com.ss.android.res.R.drawable.ic_action_set_rate;
        public static final int ic_action_set_star = com.ss.android.res.R.drawable.ic_action_set_star;
        public static final int ic_action_set_top = com.ss.android.res.R.drawable.ic_action_set_top;
        public static final int ic_action_unblock_user = com.ss.android.res.R.drawable.ic_action_unblock_user;
        public static final int ic_action_unfollow_user = com.ss.android.res.R.drawable.ic_action_unfollow_user;
        /**
         * ic_share_fail here and share_fail in the string group are separate resources of
         * different types, and each has its own id.
         */
        public static final int ic_share_fail = com.ss.android.res.R.drawable.ic_share_fail;
        public static final int share_cancel_background = com.ss.android.res.R.drawable.share_cancel_background;
        public static final int toast_icon = com.ss.android.res.R.drawable.toast_icon;
    }

    /**
     * A view id for findViewById on an inflated view. It is not a layout id, so it cannot be
     * inflated.
     */
    public static final class id {
        public static final int share_panel_root = com.ss.android.res.R.id.share_panel_root;
    }

    /**
     * A layout id, passed to LayoutInflater.inflate or setContentView. It is kept apart from the
     * view id above because R keeps layouts and ids in separate types.
     */
    public static final class layout {
        public static final int share_action_dialog = com.ss.android.res.R.layout.share_action_dialog;
    }

    /**
     * String ids, resolved with Context.getString or Resources.getString. An id used with
     * getString(id, args) must match the number of arguments its string expects, because this
     * class only carries the id and checks nothing.
     */
    public static final class string {
        public static final int action_add_pgc_to_desktop = com.ss.android.res.R.string.action_add_pgc_to_desktop;
        public static final int action_allow_comment = com.ss.android.res.R.string.action_allow_comment;
        public static final int action_ban_comment = com.ss.android.res.R.string.action_ban_comment;
        public static final int action_block_user = com.ss.android.res.R.string.action_block_user;
        public static final int action_cancel_favor = com.ss.android.res.R.string.action_cancel_favor;
        public static final int action_cancel_rate = com.ss.android.res.R.string.action_cancel_rate;
        public static final int action_cancel_star = com.ss.android.res.R.string.action_cancel_star;
        public static final int action_cancel_top = com.ss.android.res.R.string.action_cancel_top;
        public static final int action_delete = com.ss.android.res.R.string.action_delete;
        public static final int action_delete_answer = com.ss.android.res.R.string.action_delete_answer;
        public static final int action_dig_down_count = com.ss.android.res.R.string.action_dig_down_count;
        public static final int action_dig_up_count = com.ss.android.res.R.string.action_dig_up_count;
        public static final int action_dislike = com.ss.android.res.R.string.action_dislike;
        public static final int action_display = com.ss.android.res.R.string.action_display;
        public static final int action_edit = com.ss.android.res.R.string.action_edit;
        public static final int action_favor = com.ss.android.res.R.string.action_favor;
        public static final int action_follow_pgc = com.ss.android.res.R.string.action_follow_pgc;
        public static final int action_follow_user = com.ss.android.res.R.string.action_follow_user;
        public static final int action_pgc = com.ss.android.res.R.string.action_pgc;
        public static final int action_report = com.ss.android.res.R.string.action_report;
        public static final int action_set_rate = com.ss.android.res.R.string.action_set_rate;
        public static final int action_set_star = com.ss.android.res.R.string.action_set_star;
        public static final int action_set_top = com.ss.android.res.R.string.action_set_top;
        public static final int action_text_share = com.ss.android.res.R.string.action_text_share;
        public static final int action_unblock_user = com.ss.android.res.R.string.action_unblock_user;
        public static final int action_unfollow_user = com.ss.android.res.R.string.action_unfollow_user;
        /**
         * app_name is aliased here like the share strings, so share code reading it needs only
         * this class.
         */
        public static final int app_name = com.ss.android.res.R.string.app_name;
        public static final int copy_answer_hint = com.ss.android.res.R.string.copy_answer_hint;
        public static final int copy_content_format = com.ss.android.res.R.string.copy_content_format;
        public static final int copy_title = com.ss.android.res.R.string.copy_title;
        public static final int detail_menu_cancel = com.ss.android.res.R.string.detail_menu_cancel;
        public static final int link_content_format = com.ss.android.res.R.string.link_content_format;
        public static final int link_content_suffix = com.ss.android.res.R.string.link_content_suffix;
        public static final int link_title_format = com.ss.android.res.R.string.link_title_format;
        public static final int qq_not_available = com.ss.android.res.R.string.qq_not_available;
        public static final int share_fail = com.ss.android.res.R.string.share_fail;
    }

    /**
     * A style id, used as a style or theme resource. It is not a layout, so it cannot be inflated.
     */
    public static final class style {
        public static final int share_dialog = com.ss.android.res.R.style.share_dialog;
    }
}
