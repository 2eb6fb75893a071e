/*
 * Stand-in for the old Google Maps add-on, which no registry serves: only what the app calls.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers, one per item, all drawn with the same marker. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/**
	 * The marker is ignored here, whereas the real overlay uses it as the items' marker.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Puts the marker's bottom centre on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap at an item's point is a tap on that item. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			// Only an exact point matches; the real overlay hit-tests the tap against item
			// markers.
			if (items.get(i).point.equals(p)) {
				return onTap(i);
			}
		}
		return false;
	}
}
