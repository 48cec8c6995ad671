/*
 * Wraps device-registration work in RxJava types so each step runs only when subscribed, on
 * whatever scheduler the caller picks. postJsonAsync drives the main path: postJson makes sure a
 * GCM token exists, buildParams gathers OS, app, device and doctor contact details into JSON, and
 * the result is posted to the devices endpoint. generateTokenAsync only triggers the token fetch,
 * and observeVerified reports whether an access token is stored. Token and contact state lives in
 * GcmPrefs and DoctorPreferences, not in this class.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.Completable;
import kotlin.jvm.internal.Intrinsics;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthTokenManager implements AuthTokenSource {
    @Override // unnamed.AuthTokenSource
    public Completable generateTokenAsync() {
        // Completable ignores the callable's null return value; any exception thrown inside
        // becomes the Completable's error.
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            @Override // java.util.concurrent.Callable
            public final Void call() {
                return AuthTokenManager.this.generateAndSaveToken();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable…generateAndSaveToken() })");
        return completable;
    }

    @Override // unnamed.AuthTokenSource
    public Single<Boolean> observeVerified() {
        // isVerified is read at subscription time, so each subscriber sees the stored state as it
        // is then.
        Single<Boolean> single = Single.fromCallable(new Callable<Boolean>() {
            @Override // java.util.concurrent.Callable
            public final Boolean call() {
                return AuthTokenManager.this.isVerified();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable({ isVerified })");
        return single;
    }

    public Completable postJsonAsync() {
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            @Override // java.util.concurrent.Callable
            public final Void call() throws JSONException {
                return AuthTokenManager.this.postJson();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable…Any> { this.jsonPost() })");
        return completable;
    }

    /**
     * Builds a new JSON object on every call; keys come from DeviceParamKeys, and values such as
     * the GCM token and email are read from preferences at the moment of the call.
     */
    public final String buildParams() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(DeviceParamKeys.INSTANCE.getOsVersionKey(), Build.VERSION.RELEASE);
        jSONObject.put(DeviceParamKeys.INSTANCE.getPlatformKey(), "Android");
        jSONObject.put(DeviceParamKeys.INSTANCE.getAppVersionKey(), "1.18.0");
        jSONObject.put(DeviceParamKeys.INSTANCE.getDeviceIdKey(), AppUtils.INSTANCE.getAndroidId());
        jSONObject.put(DeviceParamKeys.INSTANCE.getGcmTokenKey(), GcmPrefs.INSTANCE.getToken());
        jSONObject.put(DeviceParamKeys.INSTANCE.getEmailKey(), DoctorPreferences.INSTANCE.getEmail());
        jSONObject.put(DeviceParamKeys.INSTANCE.getPhoneNumberKey(), DoctorPreferences.INSTANCE.getPhoneNumber());
        jSONObject.put(DeviceParamKeys.INSTANCE.getAppKey(), "example_app");
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkExpressionValueIsNotNull(jSONObject2, "params.toString()");
        return jSONObject2;
    }

    public final boolean isVerified() {
        return DoctorPreferences.INSTANCE.hasAccessToken();
    }

    public final Void postJson() throws JSONException {
        // This runs before buildParams, so the token that buildParams reads is looked up after the
        // fetch attempt.
        if (TextUtils.isEmpty(GcmPrefs.INSTANCE.getToken())) {
            GcmUtils.INSTANCE.fetchGcmToken();
        }
        Request buildPlatformPostRequest = RequestFactory.INSTANCE.buildPlatformPostRequest(ApiEndpoints.instance.getDevicesUrl(), buildParams());
        // The response returned by executeRequest is not read; a failure shows up only if the call
        // throws, which the Completable reports as an error.
        ResponseBodyReader.instance.executeRequest(buildPlatformPostRequest);
        return null;
    }

    public final Void generateAndSaveToken() {
        if (TextUtils.isEmpty(GcmPrefs.INSTANCE.getToken())) {
            GcmUtils.INSTANCE.fetchGcmToken();
            return null;
        }
        return null;
    }
}
