/*
 * A single action entry: a key, a numeric kind, display text, optional id, icon, link and extra,
 * plus flags for checked, enabled, visible, locked and dismissed. It is built through a chain of
 * constructors that all end in the eight-argument one, then checked with isValid.
 */
package com.ss.android.article.base.feature.model;

import com.bytedance.common.utility.StringUtils;

public class ActionItem {
    public String key;
    public String id;
    public String name;
    public String label;
    public String icon;
    public String link;
    public String extra;
    public boolean checked = false;
    public int kind;
    public boolean enabled = false;
    public String hint;
    public boolean visible = false;
    public boolean locked = false;
    public boolean dismissed = false;
    public int sortOrder;

    /**
     * The fourth argument goes into name, not extra. id becomes "", and icon, link and extra all
     * stay null.
     */
    public ActionItem(int kind, String key, String label, String extra) {
        this("", extra, kind, key, label, null, null, null);
    }

    /**
     * Delegates with kind 4 and an empty extra.
     */
    public ActionItem(String key, String label) {
        this(4, key, label, "");
    }

    public ActionItem(String id, String name, int kind, String key, String label, String icon, String link, String extra) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.key = key;
        this.label = label;
        this.icon = icon;
        this.link = link;
        this.extra = extra;
    }

    public ActionItem(String key, String label, String defaultValue) {
        this(4, key, label, defaultValue);
    }

    /**
     * The key must be non-empty. For example, kind 5 with key "a" and an empty extra gives false.
     */
    public boolean isValid() {
        boolean valid = true;
        if (StringUtils.isEmpty(this.key)) {
            valid = false;
        } else {
            // kinds 1, 3, 4 and 6 need only a key, kind 5 also needs extra
            switch (this.kind) {
                case 1:
                case 3:
                case 4:
                case 6:
                    break;
                case 5:
                    if (StringUtils.isEmpty(this.extra)) {
                        valid = false;
                    }
                    break;
                // Any other kind, such as 0 or 2, is invalid even when the key is set.
                default:
                    valid = false;
            }
        }

        return valid;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public boolean equals(Object o) {
        // Matches on key alone. A null key on the other item throws NullPointerException.
        return !(o instanceof ActionItem)?false:((ActionItem)o).key.equals(this.key);
    }
}
