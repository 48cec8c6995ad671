/*
 * Mutable counters for archived, bookmarked, spam and total queries, each 0 until set; @Keep keeps
 * their names, and nothing here ties totalCount to the sum of the others.
 */
package com.daltetix.consultation.consultation.consultationsList;

import androidx.annotation.Keep;

@Keep
public final class QueriesCount {
    public int archivedCount;
    public int bookmarkCount;
    public int spamCount;
    public int totalCount;

    public final int getArchivedCount() {
        return this.archivedCount;
    }

    public final void setArchivedCount(int i) {
        this.archivedCount = i;
    }

    public final int getBookmarkCount() {
        return this.bookmarkCount;
    }

    public final void setBookmarkCount(int i) {
        this.bookmarkCount = i;
    }

    public final int getSpamCount() {
        return this.spamCount;
    }

    public final void setSpamCount(int i) {
        this.spamCount = i;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(int i) {
        this.totalCount = i;
    }
}
