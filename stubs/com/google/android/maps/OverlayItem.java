/*
 * Stand-in for the old Google Maps add-on, which no registry serves: only what the app calls.
 */
package com.google.android.maps;

/** A marked point of an ItemizedOverlay. */
public class OverlayItem {

	final GeoPoint point;
	private final String title;

	/**
	 * The snippet is dropped here; the real item keeps it.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
