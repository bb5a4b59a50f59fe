package com.ss.android.newmedia.activity.model;

import java.util.List;

/**
 * Told when the list of users the user follows changed.
 */
public interface BottomBarListener {
    void onFollowedUsersChanged(List<?> users);
}
