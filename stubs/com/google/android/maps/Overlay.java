/*
 * Stand-in for the old Google Maps add-on, which no registry serves: only what the app calls.
 * Nothing is rendered.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer drawn over the map; a tap on the map is handed to it. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
