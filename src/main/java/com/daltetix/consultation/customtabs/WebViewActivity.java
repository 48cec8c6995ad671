/*
 * Shows a single web page in a WebView inside its own activity. Companion.start puts the address
 * under the "url" extra. onCreate restores any saved WebView state, then loadUrlFromIntent reads
 * that extra: it either finishes the activity or sets the toolbar title and calls loadPage.
 * loadPage shows the progress bar, sets up the WebView and attaches a chrome client that hides the
 * bar at 100 percent. It also attaches a client that keeps every navigation inside the same view,
 * then loads the page.
 */
package com.daltetix.consultation.customtabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;

import java.util.HashMap;

import unnamed.AnalyticsTracker;
import unnamed.ApiEndpoints;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

public final class WebViewActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Created lazily and maps view ids to views, so the repeated webView and progress lookups in
     * loadPage skip findViewById after the first one.
     */
    public HashMap _$_findViewCache;

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        // A non-null bundle means the activity is being recreated; restoreState brings back the
        // WebView's saved state, and loadUrlFromIntent then still loads the intent's address.
        if (bundle != null) {
            WebView webView = (WebView) _$_findCachedViewById(R.id.webView);
            if (webView == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            webView.restoreState(bundle);
        }
        loadUrlFromIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        // Only item id 16908332 is handled here, by going back; every other item goes to the
        // default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public final void loadUrlFromIntent() {
        Intent intent = getIntent();
        // Each failing step ends in finish(): no intent, no "url" extra, or a value that
        // TextUtils.isEmpty reports as null or empty.
        if (intent != null) {
            if (intent.hasExtra("url")) {
                String stringExtra = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(stringExtra)) {
                    // stringExtra is non-null at this point, because TextUtils.isEmpty returned
                    // false.
                    Intrinsics.checkExpressionValueIsNotNull(stringExtra, "url");
                    setToolbarTitle(stringExtra);
                    loadPage(stringExtra);
                    return;
                }
                finish();
                return;
            }
            finish();
            return;
        }
        finish();
    }

    public final void setToolbarTitle(String str) {
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // A case-insensitive match with the about page address from ApiEndpoints picks the
            // about title; any other address gets the doctor profile title and also records a
            // screen view with AnalyticsTracker.
            if (StringsKt.equals(str, ApiEndpoints.instance.getAboutUrl(), true)) {
                supportActionBar.setTitle(R.string.about_us_title);
                return;
            }
            supportActionBar.setTitle(R.string.doctor_profile_title);
            AnalyticsTracker.instance.trackScreen("Acme Profile", this);
            return;
        }
        // Throws a NullPointerException when setSupportActionBar leaves no action bar.
        Intrinsics.throwNpe();
        throw null;
    }

    public final void loadPage(String str) {
        // The bar is made visible before loading starts; the chrome client below hides it once
        // progress reaches 100.
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress");
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = (WebView) _$_findCachedViewById(R.id.webView);
        if (webView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "webView!!.settings");
        settings.setLoadsImagesAutomatically(true);
        WebView scrollWebView = (WebView) _$_findCachedViewById(R.id.webView);
        if (scrollWebView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        scrollWebView.setScrollBarStyle(0);
        WebView chromeWebView = (WebView) _$_findCachedViewById(R.id.webView);
        if (chromeWebView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // onProgressChanged runs many times during a load; each call shows the bar, and only the
        // call with progress 100 hides it, so a later navigation shows it again.
        chromeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                try {
                    ProgressBar progressView = (ProgressBar) WebViewActivity.this._$_findCachedViewById(R.id.progress);
                    Intrinsics.checkExpressionValueIsNotNull(progressView, "this@WebViewActivity.progress");
                    progressView.setVisibility(View.VISIBLE);
                    if (progress == 100) {
                        ProgressBar loadedProgressView = (ProgressBar) WebViewActivity.this._$_findCachedViewById(R.id.progress);
                        Intrinsics.checkExpressionValueIsNotNull(loadedProgressView, "this@WebViewActivity.progress");
                        loadedProgressView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
        WebView clientWebView = (WebView) _$_findCachedViewById(R.id.webView);
        if (clientWebView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // With this client, every link followed in the page loads in this same WebView.
        clientWebView.setWebViewClient(new UrlOverrideClient());
        WebView scriptWebView = (WebView) _$_findCachedViewById(R.id.webView);
        if (scriptWebView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        WebSettings scriptSettings = scriptWebView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(scriptSettings, "webView!!.settings");
        // JavaScript is switched on before loadUrl, so it already applies to the first page.
        scriptSettings.setJavaScriptEnabled(true);
        WebView loadWebView = (WebView) _$_findCachedViewById(R.id.webView);
        if (loadWebView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        loadWebView.loadUrl(str);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Both arguments are checked for null, and the "url" key must match the key that
         * loadUrlFromIntent reads.
         */
        public final void start(Context context, String str) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(str, "uri");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", str);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker bg) {
            this();
        }
    }

    public static final class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            Intrinsics.checkParameterIsNotNull(webView, "view");
            Intrinsics.checkParameterIsNotNull(str, "url");
            super.shouldOverrideUrlLoading(webView, str);
            webView.loadUrl(str);
            return true;
        }
    }
}
