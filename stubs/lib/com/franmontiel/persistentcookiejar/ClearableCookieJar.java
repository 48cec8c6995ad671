// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar, not served by Maven
// Central): an OkHttp cookie jar that can be emptied. Only the members the app calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops every cookie, kept or persisted. */
    void clear();
}
