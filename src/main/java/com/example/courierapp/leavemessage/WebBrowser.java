/*
 * Stores an activity, a URL and a WebView. createBrowser turns on JavaScript, attaches a default
 * chrome client and a client that loads every followed link in the same view, then loads the URL
 * unless it is null.
 */
package com.example.courierapp.leavemessage;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Sets up a WebView that keeps the links it follows inside itself, and loads the url. */
public class WebBrowser {
	private Activity activity;
	private String url;
	private WebView webView;

	public WebBrowser(Activity activity, String url, WebView webView) {
		this.activity = activity;
		this.url = url;
		this.webView = webView;
	}

	public void createBrowser() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl marks the navigation as handled here, so links stay
				// in this view instead of opening another app.
				view.loadUrl(url);
				return true;
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
