package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (not served here).
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
