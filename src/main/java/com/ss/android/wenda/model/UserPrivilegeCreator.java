/*
 * Parcelable.Creator installed as UserPrivilege.CREATOR: createFromParcel builds a UserPrivilege
 * from three parcel bytes through its Parcel constructor, and newArray allocates a UserPrivilege
 * array of null slots.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserPrivilegeCreator implements Parcelable.Creator<UserPrivilege> {
    @Override
    public UserPrivilege createFromParcel(Parcel source) {
        return readUserPrivilege(source);
    }

    @Override
    public UserPrivilege[] newArray(int size) {
        return createUserPrivilegeArray(size);
    }

    public UserPrivilege readUserPrivilege(Parcel in) {
        return new UserPrivilege(in);
    }

    public UserPrivilege[] createUserPrivilegeArray(int size) {
        return new UserPrivilege[size];
    }
}
