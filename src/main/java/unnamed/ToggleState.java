package unnamed;

/**
 * Mutable holder of four independent flags, all false at first; no method ties one flag to
 * another.
 */
public final class ToggleState {
    public boolean active;
    public boolean enabled;
    public boolean pending;
    public boolean visible;

    public final boolean getActive() {
        return this.active;
    }

    public final boolean getPending() {
        return this.pending;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setActive(boolean value) {
        this.active = value;
    }

    public final void setPending(boolean value) {
        this.pending = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }
}
