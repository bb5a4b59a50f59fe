/*
 * Parcelable.Creator for the nested Answer.Sync type: createFromParcel calls the
 * Answer.Sync(Parcel) constructor, and newArray allocates an Answer.Sync array of the given length
 * with null elements.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AnswerSyncCreator implements Parcelable.Creator<Answer.Sync> {
    @Override
    public Answer.Sync createFromParcel(Parcel source) {
        return readAnswerSync(source);
    }

    @Override
    public Answer.Sync[] newArray(int size) {
        return createAnswerSyncArray(size);
    }

    public Answer.Sync readAnswerSync(Parcel in) {
        return new Answer.Sync(in);
    }

    public Answer.Sync[] createAnswerSyncArray(int size) {
        return new Answer.Sync[size];
    }
}
