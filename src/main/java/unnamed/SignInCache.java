/*
 * Reads cached sign-in accounts from a private SharedPreferences file. getInstance creates one
 * process-wide instance under a static lock, and string reads go through getStringPref under a
 * per-instance lock. getDefaultAccount reads the stored default key, then getAccountForKey reads
 * the entry named prefix colon key and hands it to GoogleSignInAccount.zaa. It returns null when
 * the key is null or empty, the entry is missing or a JSONException is thrown.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInCache {
  public static final Lock instanceLock = new ReentrantLock();
  @GuardedBy("sLk")
  public static SignInCache instance;
  @GuardedBy("mLk")
  public final SharedPreferences prefs;
  public final Lock prefsLock = new ReentrantLock();

  public SignInCache(Context context) {
    // Mode 0 is Context.MODE_PRIVATE.
    this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  public static SignInCache getInstance(Context context) {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (instance == null) {
        // Built from the application context on the first call; later calls return this same
        // instance whatever context they pass.
        instance = new SignInCache(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  @Nullable
  public GoogleSignInAccount getDefaultAccount() {
    return getAccountForKey(getStringPref("defaultGoogleSignInAccount"));
  }

  @Nullable
  public final GoogleSignInAccount getAccountForKey(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    // For key abc the entry read is googleSignInAccount:abc.
    String stringPref = getStringPref(makeKey("googleSignInAccount", key));
    if (stringPref != null) {
      try {
        return GoogleSignInAccount.zaa(stringPref);
      } catch (JSONException e) {
        return null;
      }
    }
    return null;
  }

  @Nullable
  public final String getStringPref(String key) {
    this.prefsLock.lock();
    try {
      return this.prefs.getString(key, null);
    } finally {
      this.prefsLock.unlock();
    }
  }

  public static String makeKey(String prefix, String suffix) {
    // Capacity is sized exactly for prefix, colon and suffix; String.valueOf counts a null part as
    // the four characters append writes for it.
    StringBuilder sb = new StringBuilder(String.valueOf(prefix).length() + 1 + String.valueOf(suffix).length());
    sb.append(prefix);
    sb.append(":");
    sb.append(suffix);
    return sb.toString();
  }
}
