/*
 * Holds a completed call's outcome: Gson fills it from JSON through the snake_case names on the
 * flag fields, and it travels between screens as a Parcelable inside VideoCallCompleteResponse,
 * written as the message followed by one five-element boolean array.
 */
package com.daltetix.consultation.twilio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A completed video call's outcome (written from its users, ChatFragment and VideoCallPresenter):
 * the server's message and the chat's menu flags afterwards, as ConnectCall carries them.
 */
public final class Data implements Parcelable {
    public String message;
    @SerializedName("mark_closed_flag")
    public boolean markClosedFlag;
    public boolean isNew;
    @SerializedName("spam_flag")
    public boolean spamFlag;
    @SerializedName("unspam_flag")
    public boolean unspamFlag;
    @SerializedName("reassign_flag")
    public boolean reassignFlag;

    public Data() {
    }

    public String getMessage() {
        return message;
    }

    private Data(Parcel in) {
        message = in.readString();
        // The length must equal that of the written array, since readBooleanArray fails on a size
        // mismatch.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        markClosedFlag = flags[0];
        isNew = flags[1];
        spamFlag = flags[2];
        unspamFlag = flags[3];
        reassignFlag = flags[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // The index order is the contract with the private constructor: markClosedFlag 0, isNew 1,
        // spamFlag 2, unspamFlag 3, reassignFlag 4; adding a flag means changing both sides and
        // the size 5.
        dest.writeBooleanArray(new boolean[]{markClosedFlag, isNew, spamFlag, unspamFlag, reassignFlag});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
