// Stand-in for the Twilio Video Android SDK (com.twilio:video-android is not served, and no media
// server or camera exists here): only the members the app's VideoActivity calls. A room is joined
// on the main looper with the options' name; no media flows and no remote participant appears.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Video {
    private Video() {
    }

    /** Starts joining the room; the listener hears onConnected, or onConnectFailure without a token. */
    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room room = new Room(options.roomName, listener);
        new Handler(Looper.getMainLooper()).post(() -> room.joined(options.accessToken));
        return room;
    }
}
