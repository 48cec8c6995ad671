package unnamed;

/**
 * Which of the chat's close, mark-spam, reassign and unmark-spam menu items are offered; four
 * independent flags, all false at first.
 */
public final class ToggleState {
    public boolean canClose;
    public boolean canMarkSpam;
    public boolean canReassign;
    public boolean canUnmarkSpam;

    public final boolean getCanClose() {
        return this.canClose;
    }

    public final boolean getCanReassign() {
        return this.canReassign;
    }

    public final boolean getCanMarkSpam() {
        return this.canMarkSpam;
    }

    public final boolean getCanUnmarkSpam() {
        return this.canUnmarkSpam;
    }

    public final void setCanClose(boolean value) {
        this.canClose = value;
    }

    public final void setCanReassign(boolean value) {
        this.canReassign = value;
    }

    public final void setCanMarkSpam(boolean value) {
        this.canMarkSpam = value;
    }

    public final void setCanUnmarkSpam(boolean value) {
        this.canUnmarkSpam = value;
    }
}
