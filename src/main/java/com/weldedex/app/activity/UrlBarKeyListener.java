package com.weldedex.app.activity;

import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UrlBarKeyListener implements View.OnKeyListener {

	final Main activity;

	UrlBarKeyListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			String url = activity.addressEditText.getText().toString();
			// Both calls run before the branch, so they happen for addresses and searches alike.
			activity.setBrowsing(true);
			activity.resetState();
			if ((URLUtil.isValidUrl(url)) && (Patterns.WEB_URL.matcher(url).matches())) {
				activity.chooseUserAgent(url);
				activity.webView.loadUrl(url);
			} else if (Patterns.WEB_URL.matcher("http://" + url).matches()) {
				activity.chooseUserAgent("http://" + url);
				activity.webView.loadUrl("http://" + url);
			} else {
				// Not a URL: treat the input as a search query
				try {
					activity.chooseUserAgent("https://www.google.com/search?q=" + URLEncoder.encode(url, "utf-8"));
					activity.webView.loadUrl("https://www.google.com/search?q=" + URLEncoder.encode(url, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		// Only the Enter key-down is consumed; key-up events and other keys return false and pass
		// on.
		return false;
	}
}
