/*
 * Shows a media URL in a full-screen WebView activity and keeps the screen on. The URL, a JSON
 * object of headers and a user agent come from intent extras. Caching is turned off and cleared,
 * cookies are accepted, third-party ones included, and pull-to-refresh reloads the page. Without a
 * network connection the activity finishes instead of loading.
 */
package com.weldedex.app.playertype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPlayer extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webplayer);
        AppUtils.setFullScreen(true, getWindow());
        AppUtils.keepScreenOn(getWindow());

        Intent intent = getIntent();
        String url = intent.getStringExtra("MediaUrl");
        String mediaHeaders = intent.getStringExtra("Headers");
        String userAgent = intent.getStringExtra("UserAgent");

        webView = findViewById(R.id.webBrowser);
        // The cache is disabled here and cleared again below, so each load fetches fresh content.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        try {

            // CookieSyncManager.createInstance is the older setup step for cookie syncing. The try
            // keeps a failure in cookie setup from stopping the page load.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            CookieManager.setAcceptFileSchemeCookies(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            cookieManager.setAcceptCookie(true);
            cookieManager.removeExpiredCookie();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty user agent keeps the WebView default.
        if (userAgent != null && !userAgent.equals(""))
            webView.getSettings().setUserAgentString(userAgent);

        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setOnKeyListener(new WebBackKeyListener(this));
        webView.setWebViewClient(new WebPlayerClient(this));

        Map<String, String> extraHeaders = new HashMap<>();

        if (mediaHeaders != null && !mediaHeaders.equals("")) {
            try {
                // Each key of the JSON object becomes one request header, and values that are not
                // strings are turned into text: {"Referer":"x","X-Id":5} gives Referer: x and
                // X-Id: 5. Invalid JSON drops all headers rather than sending a partial set.
                JSONObject headers = new JSONObject(mediaHeaders);
                for (int i = 0; i < headers.length(); i++)
                    extraHeaders.put(headers.names().getString(i), headers.get(headers.names().getString(i)).toString());
            } catch (JSONException e) {
                extraHeaders.clear();
            }
        }

        if (AppUtils.isNetworkConnected(this)) {
            // Headers are passed only when at least one was parsed, so a failed parse falls back
            // to a plain load.
            if (extraHeaders.size() > 0)
                webView.loadUrl(url, extraHeaders);
            else
                webView.loadUrl(url);
        }
        else
            finish();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // restarts them.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

}
