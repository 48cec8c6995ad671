/*
 * Shows a signup page in a WebView and reports back to the launcher. Companion.start passes the
 * URL in the "url" extra, and setupWebView enables JavaScript, exposes JsBridge to the page as
 * Callback, loads the URL and toggles the spinner by load progress. Through JsBridge the page can
 * hide or title the toolbar, or hand over a phone access token. The token is stored in
 * DoctorPreferences before the activity returns RESULT_OK and finishes.
 */
package com.daltetix.consultation.novo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DoctorPreferences;

public final class NovoSignupActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * Progress value WebChromeClient reports once the page has fully loaded.
     */
    public final int completeProgress = 100;

    public final String jsInterfaceName = "Callback";

    /**
     * Skips view work once the activity is finishing, and tolerates a missing progress view.
     */
    public final void hideProgress() {
        if (!this.isFinishing()) {
            ProgressBar progressBar = (ProgressBar) this.findCachedView(R.id.progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final void showProgress() {
        if (!isFinishing()) {
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * JavaScript is enabled and the bridge registered before loadUrl, so the page can see Callback
     * from its first load.
     */
    public final void setupWebView() {
        WebView webView = (WebView) findCachedView(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        ((WebView) this.findCachedView(R.id.webView)).addJavascriptInterface((Object)(new JsBridge()), jsInterfaceName);
        ((WebView) this.findCachedView(R.id.webView)).loadUrl(this.getIntent().getStringExtra("url"));
        WebView webView2 = (WebView) this.findCachedView(R.id.webView);
        webView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 keeps the spinner shown, so it reappears on each new
                // navigation and hides only at full load.
                if (newProgress == NovoSignupActivity.this.completeProgress) {
                    NovoSignupActivity.this.hideProgress();
                } else {
                    NovoSignupActivity.this.showProgress();
                }
            }
        });
    }

    /**
     * Back walks the WebView history first and leaves the activity only when there is no earlier
     * page.
     */
    @Override
    public void onBackPressed() {
        if (((WebView) this.findCachedView(R.id.webView)).canGoBack()) {
            ((WebView) this.findCachedView(R.id.webView)).goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        this.setupWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean handled;
        switch(item.getItemId()) {
            // The up arrow enabled in JsBridge.setTitle lands here and behaves like Back, so it
            // also steps through web history.
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Looks each id up once and reuses the result, with the int id boxed as the map key. A null
     * result is stored too, so a missing view is searched for again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // Methods callable from the loaded page's JavaScript
    public final class JsBridge {
        /**
         * The page calls this with a JSON string; the "phone_access_token" value is saved,
         * RESULT_OK is set and the screen closes. Malformed JSON or a missing key is swallowed,
         * which leaves the activity open without a result set.
         */
        @JavascriptInterface
        public final void setPhoneAccessToken(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String token = jsonObject.getString("phone_access_token");
                DoctorPreferences.INSTANCE.setAccessToken(token);
                NovoSignupActivity.this.setResult(RESULT_OK);
                NovoSignupActivity.this.finish();
            } catch (JSONException ignored) { }
        }

        /**
         * Bridge methods run off the main thread, so toolbar changes are posted with
         * runOnUiThread.
         */
        @JavascriptInterface
        public final void hideTitle() {
            NovoSignupActivity.this.runOnUiThread((new Runnable() {
                @Override
                public final void run() {
                    Toolbar toolbar = (Toolbar)NovoSignupActivity.this.findCachedView(R.id.toolbar);
                    toolbar.setVisibility(View.GONE);
                }
            }));
        }

        /**
         * Shows the toolbar, sets the title, then installs it as the support action bar with the
         * up arrow on; this undoes an earlier hideTitle.
         */
        @JavascriptInterface
        public final void setTitle(String title) {
            NovoSignupActivity.this.runOnUiThread((new Runnable() {
                @Override
                public final void run() {
                    Toolbar toolbar = (Toolbar)NovoSignupActivity.this.findCachedView(R.id.toolbar);
                    toolbar.setVisibility(View.VISIBLE);

                    toolbar = (Toolbar)NovoSignupActivity.this.findCachedView(R.id.toolbar);
                    toolbar.setTitle(title);

                    NovoSignupActivity.this.setSupportActionBar((Toolbar)NovoSignupActivity.this.findCachedView(R.id.toolbar));
                    ActionBar supportActionBar = NovoSignupActivity.this.getSupportActionBar();
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
            }));
        }
    }

    public static final NovoSignupActivity.Companion Companion = new NovoSignupActivity.Companion();
    public static final class Companion {
        /**
         * Launches the activity for a result under requestCode; the "url" extra key must match the
         * one setupWebView reads.
         */
        public final void start(Activity activity, String url, int requestCode) {
            Intent intent = new Intent(activity, NovoSignupActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, requestCode);
        }

        public Companion() {
        }
    }
}
