package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' SupportMapFragment (not served here): a plain view in place of the
 * map, and one GoogleMap that getMapAsync hands to the callback.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new View(inflater.getContext());
		v.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
		return v;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		// Calls back at once; Google Maps calls back later.
		callback.onMapReady(map);
	}
}
