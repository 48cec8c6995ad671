// Stand-in for the Twilio Video Android SDK's LocalAudioTrack (see Video.java): the microphone
// track's enabled state, as mute and unmute change it.
package com.twilio.video;

import android.content.Context;

public final class LocalAudioTrack {
    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public boolean isEnabled() {
        return enabled && !released;
    }

    public void enable(boolean enabled) {
        if (!released) this.enabled = enabled;
    }

    public void release() {
        released = true;
    }
}
