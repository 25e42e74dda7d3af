/*
 * Receives callbacks from the WebView and reflects them in Main: progress and title updates,
 * JavaScript alert, confirm and prompt dialogs, and requests to open windows. Each JavaScript
 * callback returns true and hands its JsResult to a listener, which must answer it before the page
 * goes on.
 */
package com.weldedex.app.activity;

import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the page's progress and title, its JavaScript dialogs, and opens pop-up windows in the
 * browser when AllowPopup is on; otherwise offers them in a snackbar.
 */
class BrowserChromeClient extends WebChromeClient {
    final Main main;

    BrowserChromeClient(Main main) {
        this.main = main;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        main.progressBar.setProgress(newProgress);
        // The loading frame shows for any progress below 100 and hides at 100.
        main.loadingFrame.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The address is read from the view at the moment the title arrives.
        main.updateTitleAndUrl(view.getUrl(), title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through its button, which answers the page.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new JsAlertPositiveListener(this, result));
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new JsConfirmPositiveListener(this, result));
        builder.setNegativeButton(android.R.string.cancel, new JsConfirmNegativeListener(this, result));
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        EditText input = new EditText(main);
        input.setText(defaultValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setMessage(message);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new JsPromptPositiveListener(this, result, input));
        // Cancel shares the confirm dialog's negative listener. Dismissing the prompt by other
        // means goes to the cancel listener instead.
        builder.setNegativeButton(android.R.string.cancel, new JsConfirmNegativeListener(this, result));
        builder.setOnCancelListener(new JsPromptCancelListener(this, result));
        builder.create().show();
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The link under the last touch. When there is none, nothing is opened.
        String url = view.getHitTestResult().getExtra();
        if (url != null) {
            if (main.prefs.getBoolean("AllowPopup", false)) {
                // The user agent is chosen for the address before the link loads in this same
                // view.
                main.chooseUserAgent(url);
                view.loadUrl(url);
            } else {
                Snackbar.make(view, "Pop-up blocked", Snackbar.LENGTH_LONG).setAction("Open", new LoadUrlClickListener(this, view, url)).show();
            }
        }
        // False tells WebView that no new window was made, so resultMsg is never sent.
        return false;
    }
}
