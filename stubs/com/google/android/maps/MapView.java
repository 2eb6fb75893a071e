/*
 * Stand-in for the old Google Maps add-on, which no registry serves: only what the app calls.
 * It draws no map; a tap at a point is handed to its overlays as the real map does.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The map view that the map layout holds. */
public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the real map view shows zoom controls when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Hands a tap at p to the overlays, topmost first, until one takes it. */
	public boolean onTap(GeoPoint p) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this)) {
				return true;
			}
		}
		return false;
	}
}
