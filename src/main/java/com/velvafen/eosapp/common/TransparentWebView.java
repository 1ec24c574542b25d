package com.velvafen.eosapp.common;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * A WebView with a transparent background and JavaScript on; page scripts reach the app through
 * the object "EOS" (EOSInterface).
 */
public class TransparentWebView extends WebView {

	public TransparentWebView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		getSettings().setJavaScriptEnabled(true);
		// Page scripts call EOS.method(...); the interface gets this view as well as the context.
		addJavascriptInterface(new EOSInterface(context, this), "EOS");
	}
}
