/*
 * Parcelable.Creator for User: createFromParcel calls the User(Parcel) constructor, and newArray
 * allocates a User array with null slots.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User> {
    @Override
    public User createFromParcel(Parcel source) {
        return readUser(source);
    }

    @Override
    public User[] newArray(int size) {
        return createUserArray(size);
    }

    public User readUser(Parcel in) {
        return new User(in);
    }

    public User[] createUserArray(int size) {
        return new User[size];
    }
}
