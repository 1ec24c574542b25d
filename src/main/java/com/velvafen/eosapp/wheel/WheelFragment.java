/*
 * Hosts a WheelView and shows, in a WebView, the HTML text for the currently selected one of its
 * eighteen sectors, playing a click sound on each change. onCreateView wires the wheel only when a
 * container is given. It registers one HTML string per sector, then registers itself as the
 * listener, which makes the wheel report sector 0 at once. The MediaPlayer created there is
 * released in onDestroy.
 */
package com.velvafen.eosapp.wheel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvafen.eosapp.R;

public class WheelFragment extends Fragment implements WheelView.OnWheelClickListener {

	private MediaPlayer mp = null;
	private WebView webExplanation;
	private WheelView whlReflex;
	private Context c;
	private Resources r;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_wheel, container, false);
		// This black colour is replaced at once by the drawable set on the next line.
		v.setBackgroundColor(Color.BLACK);
		// Background
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_wheel));

		// With a null container no field is set and no listener is registered, so onWheelClick is
		// never called for this fragment.
		if (container != null) {
			c = container.getContext();
			r = c.getResources();
			webExplanation = (WebView) v.findViewById(R.id.webExplanation);
			whlReflex = (WheelView) v.findViewById(R.id.whlReflex);

			// Imposto gli identificatori cliccabili dei settori
			String htmlStyle = r.getString(R.string.wheel_html_style);
			// Each sector's content is the shared style string followed by that sector's text, for
			// positions 0 to 17. They must all be set before the listener is registered below,
			// because registering it looks up the identifier for sector 0 at once.
			whlReflex.setClickIdentifierForPosition(0, htmlStyle + r.getString(R.string.wheel_click_0));
			whlReflex.setClickIdentifierForPosition(1, htmlStyle + r.getString(R.string.wheel_click_1));
			whlReflex.setClickIdentifierForPosition(2, htmlStyle + r.getString(R.string.wheel_click_2));
			whlReflex.setClickIdentifierForPosition(3, htmlStyle + r.getString(R.string.wheel_click_3));
			whlReflex.setClickIdentifierForPosition(4, htmlStyle + r.getString(R.string.wheel_click_4));
			whlReflex.setClickIdentifierForPosition(5, htmlStyle + r.getString(R.string.wheel_click_5));
			whlReflex.setClickIdentifierForPosition(6, htmlStyle + r.getString(R.string.wheel_click_6));
			whlReflex.setClickIdentifierForPosition(7, htmlStyle + r.getString(R.string.wheel_click_7));
			whlReflex.setClickIdentifierForPosition(8, htmlStyle + r.getString(R.string.wheel_click_8));
			whlReflex.setClickIdentifierForPosition(9, htmlStyle + r.getString(R.string.wheel_click_9));
			whlReflex.setClickIdentifierForPosition(10, htmlStyle + r.getString(R.string.wheel_click_10));
			whlReflex.setClickIdentifierForPosition(11, htmlStyle + r.getString(R.string.wheel_click_11));
			whlReflex.setClickIdentifierForPosition(12, htmlStyle + r.getString(R.string.wheel_click_12));
			whlReflex.setClickIdentifierForPosition(13, htmlStyle + r.getString(R.string.wheel_click_13));
			whlReflex.setClickIdentifierForPosition(14, htmlStyle + r.getString(R.string.wheel_click_14));
			whlReflex.setClickIdentifierForPosition(15, htmlStyle + r.getString(R.string.wheel_click_15));
			whlReflex.setClickIdentifierForPosition(16, htmlStyle + r.getString(R.string.wheel_click_16));
			whlReflex.setClickIdentifierForPosition(17, htmlStyle + r.getString(R.string.wheel_click_17));

			// Imposto il listener
			whlReflex.setOnWheelClickListener(this);

			// Define media player
			mp = MediaPlayer.create(c, R.raw.wheel_click);

		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup memory
		if (mp != null)
			mp.release();
		// This only asks the runtime to collect garbage; it does not force a collection.
		System.gc();
	}

	/**
	 * WheelView calls this with the HTML for the newly selected sector. The first call comes from
	 * setOnWheelClickListener inside onCreateView, before mp is created, so that call shows text
	 * without a sound. loadData replaces the whole content of the WebView with the identifier
	 * string.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized void onWheelClick(String identifier) {
		// Visualizzo il contenuto della tendina
		webExplanation.loadData(identifier, "text/html", "UTF-8");
		// Sfondo transparent
		webExplanation.setBackgroundColor(Color.TRANSPARENT);
		// Software rendering for the webview on API 11+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webExplanation.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Play Sound
		if (mp != null)
			mp.start();
	}
}
