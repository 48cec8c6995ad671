// Stand-in for Chucker's ChuckerInterceptor (the debug-build HTTP inspector, not served here). It
// behaves as Chucker's own no-op variant does: the call goes through unchanged and nothing is
// recorded. Only the members the app calls.
package com.chuckerteam.chucker.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ChuckerInterceptor implements Interceptor {
    public ChuckerInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
