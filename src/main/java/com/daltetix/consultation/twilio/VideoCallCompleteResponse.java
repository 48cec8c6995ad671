/*
 * Wraps the completion answer, a nested Data and a success flag, and writes them to the parcel as
 * Data's own parcel followed by one byte, read back in that order, so VideoActivity can return it
 * whole in a result intent.
 */
package com.daltetix.consultation.twilio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to completing a video call (written from its users, VideoCallPresenter and
 * ChatFragment, which gets it back from VideoActivity as "call_completion_detail").
 */
public final class VideoCallCompleteResponse implements Parcelable {
    public Data data;
    public boolean success;

    public VideoCallCompleteResponse() {
    }

    public Data getData() {
        return data;
    }

    private VideoCallCompleteResponse(Parcel in) {
        // Data's class loader lets the parcel find Data's CREATOR, and a null data written by
        // writeParcelable reads back as null.
        data = in.readParcelable(Data.class.getClassLoader());
        // Any non-zero byte reads as true; the writer only uses 1 and 0.
        success = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCallCompleteResponse> CREATOR = new Creator<VideoCallCompleteResponse>() {
        @Override
        public VideoCallCompleteResponse createFromParcel(Parcel in) {
            return new VideoCallCompleteResponse(in);
        }

        @Override
        public VideoCallCompleteResponse[] newArray(int size) {
            return new VideoCallCompleteResponse[size];
        }
    };
}
