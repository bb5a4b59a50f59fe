/*
 * Resource IDs used as keys for View.setTag(int, Object), one per kind of value stored on views.
 */
package com.ss.android.presenter.util;

import com.ss.android.presenter.ResourceIds;

public interface TagKeys {

    int KEY_VIEW_TYPE = ResourceIds.Id.tag_view_type;
    int KEY_POSITION = ResourceIds.Id.tag_position;
    int KEY_PRESENTER = ResourceIds.Id.tag_presenter;
    int KEY_RECYCLE_BIN = ResourceIds.Id.tag_recycle_bin;
}
