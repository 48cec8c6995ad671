/*
 * Holds a count kept as a string, with plain accessors, for JSON mapping.
 */
package com.daltetix.consultation.chat;

import androidx.annotation.Keep;

@Keep
public final class DreQuestionsCount {
    public String count;

    public final String getCount() {
        return count;
    }

    public final void setCount(String count) {
        this.count = count;
    }
}
