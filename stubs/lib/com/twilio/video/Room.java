// Stand-in for the Twilio Video Android SDK's Room (see Video.java): its name, state and listener.
package com.twilio.video;

public final class Room {
    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    /**
     * Only three callbacks here, where the SDK's Room.Listener also has callbacks for participants
     * joining or leaving and for recording.
     */
    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onDisconnected(Room room, TwilioException twilioException);
    }

    private final String name;
    private final Listener listener;
    private State state = State.CONNECTING;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    void joined(String accessToken) {
        if (state != State.CONNECTING) return;
        if (accessToken == null || accessToken.isEmpty() || name == null || name.isEmpty()) {
            state = State.DISCONNECTED;
            listener.onConnectFailure(this, new TwilioException(TwilioException.ACCESS_TOKEN_INVALID, "Invalid access token or room"));
        } else {
            state = State.CONNECTED;
            listener.onConnected(this);
        }
    }

    public String getName() {
        return name;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        listener.onDisconnected(this, null);
    }
}
