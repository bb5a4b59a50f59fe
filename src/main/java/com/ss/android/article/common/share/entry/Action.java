/*
 * Menu actions for the share panel, each pairing a text resource, an icon resource and a numeric
 * item id, exposed through the ShareItem getters. The constants are singletons, so their public
 * fields are shared state for every caller. indexOf maps a position in declaration order back to a
 * constant, while getItemId reports the id passed to the constructor.
 */
package com.ss.android.article.common.share.entry;

import com.ss.android.article.common.share.ShareResources.drawable;
import com.ss.android.article.common.share.ShareResources.string;
import com.ss.android.article.share.model.ShareItem;

public enum Action implements ShareItem {

    /**
     * Each constant passes a string resource, a drawable resource and an item id in that order; 0
     * stands in the text slot for digdown and digup and in the icon slot for pgc and follow_pgc.
     */
    pgc(string.action_pgc, 0, 12),
    favor(string.action_favor, drawable.ic_action_favor, 13),
    display(string.action_display, drawable.ic_action_display, 15),
    report(string.action_report, drawable.ic_action_report, 16),

    add_pgc_to_desktop(string.action_add_pgc_to_desktop, drawable.ic_action_add_to_desktop, 20),
    ask_ban_comment(string.action_ban_comment, drawable.ic_action_ban, 21),
    ask_allow_comment(string.action_allow_comment, drawable.ic_action_allow_comment, 22),
    ask_delete_answer(string.action_delete_answer, drawable.ic_action_delete, 23),
    follow_user(string.action_follow_user, drawable.ic_action_follow_user, 25),
    unfollow_user(string.action_unfollow_user, drawable.ic_action_unfollow_user, 26),
    block_user(string.action_block_user, drawable.ic_action_block_user, 27),
    unblock_user(string.action_unblock_user, drawable.ic_action_unblock_user, 28),
    delete_self_post(string.action_delete, drawable.ic_action_delete, 29),
    thread_set_rate(string.action_set_rate, drawable.ic_action_set_rate, 28),
    thread_cancel_rate(string.action_cancel_rate, drawable.ic_action_cancel_rate, 29),
    thread_set_star(string.action_set_star, drawable.ic_action_set_star, 30),
    thread_cancel_star(string.action_cancel_star, drawable.ic_action_cancel_star, 31),
    thread_set_top(string.action_set_top, drawable.ic_action_set_top, 32),
    thread_cancel_top(string.action_cancel_top, drawable.ic_action_cancel_top, 33),
    thread_delete(string.action_delete, drawable.ic_action_delete, 34),
    digdown(0, drawable.ic_action_digdown, 35),
    digup(0, drawable.ic_action_digup, 36),
    dislike(string.action_dislike, drawable.ic_action_ban, 38),
    follow_pgc(string.action_follow_pgc, 0, 39),
    edit(string.action_edit, drawable.ic_action_edit, 37);

    /**
     * These fields are public and writable on enum singletons, so a change to status or iconUrl on
     * one constant is seen by every holder of that constant.
     */
    public int textId;
    public int iconId;
    public int itemId;
    public boolean status;
    public String iconUrl;

    private Action(int textId, int iconId, int itemId) {
        this.textId = textId;
        this.iconId = iconId;
        this.itemId = itemId;
        // Every constant starts with status false and an empty icon URL, and nothing here ever
        // changes them.
        status = false;
        iconUrl = "";

    }

    /**
     * Looks up by ordinal, not by item id: indexOf(1) gives favor (item id 13), and with 25
     * constants indexOf(25) or indexOf(-1) gives null.
     */
    public static Action indexOf(int index) {
        Action[] items = Action.values();
        if (items != null && index >= 0 && index < items.length) {
            return items[index];
        } else {
            return null;
        }
    }

    @Override
    public int getTextId() {
        return this.textId;
    }

    @Override
    public int getIconId() {
        return this.iconId;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public int getItemId() {
        // Falls back to the ordinal only when the item id is 0 or negative. Every constant shown
        // passes a positive id, so for them the constructor value is returned.
        return this.itemId > 0 ? this.itemId : this.ordinal();
    }

    @Override
    public boolean getStatus() {
        return this.status;
    }

    @Override
    public String getExtra() {
        return null;
    }
}
