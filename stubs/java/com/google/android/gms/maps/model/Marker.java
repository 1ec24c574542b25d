package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (not served here): a point with a title and a tag.
 */
public class Marker {

	private final LatLng position;
	private final String title;
	private Object tag;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public float getZIndex() {
		// Fixed 0, unlike Google Maps.
		return 0;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
