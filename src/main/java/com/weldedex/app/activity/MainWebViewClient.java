/*
 * Connects the browser WebView to Main: page start and finish update the title and address bar,
 * finished pages go into web history, and form resubmission and HTTP authentication get dialogs.
 * Resource interception and URL overriding each have an old string overload and a newer
 * WebResourceRequest overload. The SDK checks route each case to one of them, and both forward to
 * Main.interceptRequest or Main.handleUrlOverride. A null return from interception, or false from
 * overriding, lets the WebView handle the request itself.
 */
package com.weldedex.app.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.MediaUtils;

import java.util.Map;

class MainWebViewClient extends WebViewClient {
    final Main main;

    MainWebViewClient(Main main) {
        this.main = main;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(main);
        alertDialog.setTitle(main.getString(R.string.onformresubmission_Title));
        alertDialog.setMessage(main.getString(R.string.onformresubmission_Message));
        // The form is resent only on OK. Cancel, or dismissing the dialog, tells the page not to
        // resend.
        alertDialog.setPositiveButton(android.R.string.ok, new MessageClickListener(this, resend));
        alertDialog.setNegativeButton(android.R.string.cancel, new MessageClickListener(this, dontResend));
        alertDialog.setOnCancelListener(new MessageClickListener(this, dontResend));
        alertDialog.create().show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        main.updateTitleAndUrl(url, view.getTitle());
        // Every finished page is saved to the web history, keyed by the md5Hex of the view's current
        // URL.
        MediaUtils.saveWebHistory(main.prefs, AppUtils.md5Hex(view.getUrl()), view.getTitle(), "", MediaUtils.getCurrentTimestamp(), view.getUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // No title is known yet while the page loads, so null is passed for it.
        main.updateTitleAndUrl(url, null);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            EditText userNameEditText = new EditText(main);
            final EditText passwordEditText = new EditText(main);

            LinearLayout layout = new LinearLayout(main);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(userNameEditText);
            layout.addView(passwordEditText);

            userNameEditText.setHint(main.getString(R.string.browser_http_auth_Username));
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The transformation method masks the typed password on screen.
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            passwordEditText.setHint(main.getString(R.string.browser_http_auth_Password));

            AlertDialog.Builder loginAlertDialog = new AlertDialog.Builder(main);
            loginAlertDialog.setTitle(main.getString(R.string.browser_http_auth_Signin));
            loginAlertDialog.setView(layout);
            // Cancelable, so Back or an outside tap reaches the cancel listener set below and the
            // request is still answered.
            loginAlertDialog.setCancelable(true);

            loginAlertDialog.setPositiveButton(R.string.browser_http_auth_Signin, new HttpAuthProceedListener(this, handler, userNameEditText, passwordEditText));
            loginAlertDialog.setNegativeButton(android.R.string.cancel, new HttpAuthCancelListener(this, handler));
            loginAlertDialog.setOnCancelListener(new HttpAuthDialogCancelListener(this, handler));
            loginAlertDialog.create().show();
        } catch (WindowManager.BadTokenException badTokenException) {
            badTokenException.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // From Lollipop on, the WebView calls the WebResourceRequest overload below, so this
            // one only intercepts on older releases.
            if (main.sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                // No request headers are available in this overload, so null is passed.
                WebResourceResponse response = main.interceptRequest(url, null, 0);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // From Nougat on, the WebResourceRequest overload handles overriding; returning false here
        // lets the WebView load the URL itself.
        if (main.sdkVersion < Build.VERSION_CODES.N) {
            return main.handleUrlOverride(view, url);
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            // Only GET requests are offered to Main; a POST, for example a submitted form, loads
            // untouched.
            if (!request.getMethod().equals("GET")) {
                return null;
            }
            Uri resourceUri = request.getUrl();
            Map<String, String> requestHeaders = request.getRequestHeaders();
            // The request's own headers are forwarded along with the URL string.
            WebResourceResponse response = main.interceptRequest(resourceUri.toString(), requestHeaders, 0);
            if (response != null) {
                return response;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return main.handleUrlOverride(view, request.getUrl().toString());
    }

}
