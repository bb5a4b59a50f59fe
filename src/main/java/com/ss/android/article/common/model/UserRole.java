package com.ss.android.article.common.model;

import org.json.JSONObject;

/**
 * A user's role label ("user_role": its name), shown beside the user's name.
 */
public class UserRole {
    public String mRoleName;

    public static UserRole parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserRole role = new UserRole();
        role.mRoleName = json.optString("name");
        return role;
    }
}
