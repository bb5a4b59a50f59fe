package com.ss.android.newmedia;

import com.ss.android.common.callback.StatTracker.CallbackType;

/**
 * Callback events of the feed pages.
 */
public class NewMediaConstants {
    /**
     * A category's list was refreshed.
     */
    public static final CallbackType CATEGORY_REFRESH = new CallbackType("TYPE_CATEGORY_REFRESH");
    /**
     * The user's city changed.
     */
    public static final CallbackType CITY_CHANGED = BaseAppData.TYPE_CITY_CHANGE_CLIENT;
}
