package com.velvafen.eosapp.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the "video" extra on its embed page; "showinfo" shows or hides
 * the video's title bar.
 */
public class YouTubeAct extends Activity {

	private static final String EMBED_URL = "https://www.youtube.com/embed/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String video = getIntent().getStringExtra("video");
		// The title bar shows unless the extra is given as false.
		boolean showinfo = getIntent().getBooleanExtra("showinfo", true);

		WebView wv = new WebView(this);
		wv.getSettings().setJavaScriptEnabled(true);
		// With video "abc" and showinfo false, this loads .../embed/abc?autoplay=1&showinfo=0.
		// Playback starts on load.
		wv.loadUrl(EMBED_URL + video + "?autoplay=1&showinfo=" + (showinfo ? 1 : 0));
		setContentView(wv);
	}
}
