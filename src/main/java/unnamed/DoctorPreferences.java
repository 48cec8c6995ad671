/*
 * Keeps the signed-in doctor's profile fields and an options model in one private
 * SharedPreferences file, reached through a single shared instance. Each getter reads its key
 * fresh from the file and falls back to an empty string. Each setter writes one key with apply, so
 * a later read in the same process sees the value before it reaches disk. The options model is
 * stored as JSON through a shared Gson instance. Every access first fetches the application
 * context, so that context must exist before any call.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltetix.consultation.BaseApplication;
import com.daltetix.consultation.novo.InitModel;

public final class DoctorPreferences {
    /**
     * This is the single shared instance; the class holds no state of its own, and all values live
     * in the preferences file.
     */
    public static final DoctorPreferences INSTANCE = new DoctorPreferences();

    public static final String PREFS_NAME = "doctorProfilePreferences";

    public static final String KEY_PHONE_NUMBER = "docPhoneNumber";
    public static final String KEY_ACCESS_TOKEN = "docAccessToken";
    public static final String KEY_DOCTOR_GUID = "doctorGuid";
    public static final String KEY_DOCTOR_NAME = "doctorName";
    public static final String KEY_DOCTOR_EMAIL = "doctorEmail";
    public static final String KEY_SPECIALITY = "currentDoctorSpeciality";
    public static final String KEY_OPTIONS_MODEL = "doctor_options_model";

    /**
     * Putting null for a key removes it, so after this the five getters return empty strings. The
     * phone number and the options model are left in place.
     */
    public final void clear() {
        setSpeciality(null);
        setAccessToken(null);
        setEmail(null);
        setGuid(null);
        setName(null);
    }

    public final String getSpeciality() {
        // A missing key yields an empty string rather than null, and the other string getters
        // below follow the same rule.
        String specialityValue = getPreferences().getString(KEY_SPECIALITY, "");
        return specialityValue;
    }

    public final String getAccessToken() {
        String accessTokenValue = getPreferences().getString(KEY_ACCESS_TOKEN, "");
        return accessTokenValue;
    }

    public final String getEmail() {
        String emailValue = getPreferences().getString(KEY_DOCTOR_EMAIL, "");
        return emailValue;
    }

    public final String getGuid() {
        String guidValue = getPreferences().getString(KEY_DOCTOR_GUID, "");
        return guidValue;
    }

    public final String getName() {
        String nameValue = getPreferences().getString(KEY_DOCTOR_NAME, "");
        return nameValue;
    }

    public final String getPhoneNumber() {
        String phoneNumberValue = getPreferences().getString(KEY_PHONE_NUMBER, "");
        return phoneNumberValue;
    }

    public final InitModel getOptionsModel() {
        // Reads back the JSON written by setOptionsModel and parses it with the same Gson. The
        // result must be non-null, or the check below throws NullPointerException.
        String optionsData = getPreferences().getString(KEY_OPTIONS_MODEL, "");
        Object fromJson = GsonUtils.INSTANCE
                                      .getGson()
                                      .fromJson(optionsData, InitModel.class);
        Intrinsics.checkNotNullExpressionValue(
                fromJson,
                "GsonUtils.gsonObject.fro\u2026n, InitModel::class.java)"
        );
        return (InitModel) fromJson;
    }

    public final SharedPreferences getPreferences() {
        // When the application context is not yet set, this throws NullPointerException instead of
        // returning preferences.
        Context appContext = BaseApplication.Companion.getAppContext();
        if (appContext == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // MODE_PRIVATE limits the file to this app. Android caches the instance per file name, so
        // calling this on every access reuses one object.
        SharedPreferences prefs =
                appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(
                prefs,
                "BaseApplication.context!\u2026ES, Context.MODE_PRIVATE)"
        );
        return prefs;
    }

    public final boolean isTokenValid() {
        // The result is the negation of CharSequenceUtils.isNullOrEmpty applied to the stored
        // token.
        return !CharSequenceUtils.INSTANCE.isNullOrEmpty(getAccessToken());
    }


    public final boolean hasAccessToken() {
        // TextUtils.isEmpty is true for null or zero length. Because the getter falls back to an
        // empty string, this is true exactly when a non-empty token is stored.
        return !TextUtils.isEmpty(getAccessToken());
    }

    public final void setSpeciality(String speciality) {
        // apply updates the in-memory copy at once and writes to disk in the background. Passing
        // null removes the key, and the other setters work the same way.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_SPECIALITY, speciality);
        editor.apply();
    }

    public final void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.apply();
    }

    public final void setEmail(String email) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_DOCTOR_EMAIL, email);
        editor.apply();
    }

    public final void setGuid(String docGuid) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_DOCTOR_GUID, docGuid);
        editor.apply();
    }

    public final void setName(String name) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_DOCTOR_NAME, name);
        editor.apply();
    }

    public final void setPhoneNumber(String phoneNumber) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_PHONE_NUMBER, phoneNumber);
        editor.apply();
    }

    public final void setOptionsModel(InitModel initModel) {
        // A null model is rejected before serializing. The new JSON replaces any model stored
        // earlier under the same key.
        Intrinsics.checkNotNullParameter(initModel, "initModel");
        SharedPreferences.Editor editor = getPreferences().edit();
        String optionsData = GsonUtils.INSTANCE
                                      .getGson()
                                      .toJson(initModel, InitModel.class);
        editor.putString(KEY_OPTIONS_MODEL, optionsData);
        editor.apply();
    }
}
