/*
 * Keeps five view ids from com.ss.android.res.R.id in the nested class Id, so callers in this
 * package read them as ResourceIds.Id.name.
 */
package com.ss.android.presenter;

/** Resource ids the code reads through ResourceIds (generated from its callers). */
public final class ResourceIds {

    /**
     * Every field copies an R.id value, so it is a view id, not a layout or a drawable.
     */
    public static final class Id {
        public static final int recycle_root = com.ss.android.res.R.id.recycle_root;
        public static final int tag_position = com.ss.android.res.R.id.tag_position;
        public static final int tag_presenter = com.ss.android.res.R.id.tag_presenter;
        public static final int tag_recycle_bin = com.ss.android.res.R.id.tag_recycle_bin;
        public static final int tag_view_type = com.ss.android.res.R.id.tag_view_type;
    }
}
