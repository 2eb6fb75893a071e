/*
 * Checks that the map keeps one marker layer per tipo, in tipo order, and that tapping a marker
 * opens ShowLocation for its place.
 */
package com.obnolix.comarcadelasidra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The map, one marker layer per tipo. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	@Test
	public void showsALayerPerTipoAndOpensATappedMarker() {
		Context context = RuntimeEnvironment.getApplication();
		// These coordinates are exact in float, so their points in microdegrees match the stored
		// positions without rounding.
		Places.store(context, 1, 1, "Museo", 43.5f, -5.25f);
		Places.store(context, 8, 5, "Mirador", 43.25f, -5.5f);
		Places.store(context, 9, 6, "Festival", 43.75f, -5.125f);
		Places.store(context, 10, 6, "Fiesta", 43.625f, -5.375f);
		Mapa mapa = Robolectric.buildActivity(Mapa.class).setup().get();

		MapView mapView = mapa.findViewById(R.id.mapview);
		List<Overlay> layers = mapView.getOverlays();
		// Layer i holds tipo i + 1: one museo, one panorámica and two eventos, with the other
		// layers empty.
		int[] sizes = { 1, 0, 0, 0, 1, 2 };
		assertEquals(sizes.length, layers.size());
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(sizes[i], ((ItemizedOverlay<?>) layers.get(i)).size());
		}

		// GeoPoint takes microdegrees. The first point, 43.0 and -5.0, has no marker, so the tap
		// is not handled. The second, 43.25 and -5.5, is Mirador, id 8.
		assertFalse(mapView.onTap(new GeoPoint(43000000, -5000000)));
		assertTrue(mapView.onTap(new GeoPoint(43250000, -5500000)));
		Intent intent = shadowOf(mapa).getNextStartedActivity();
		assertEquals(ShowLocation.class.getName(), intent.getComponent().getClassName());
		assertEquals(8, intent.getIntExtra("localizacion", -1));
	}
}
