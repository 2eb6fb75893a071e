/*
 * Shows every stored location on a map as markers, with one overlay per type from 1 to 6 and one
 * icon per overlay. Types 4 and 5 use the same icon. Coordinates are converted to integer
 * microdegrees for GeoPoint. Each marker's title holds the record id as text, and a tap parses it
 * back and opens ShowLocation for that record.
 */
package com.obnolix.comarcadelasidra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.obnolix.comarcadelasidra.model.Localizacion;

import java.util.ArrayList;
import java.util.List;

public class Mapa extends MapActivity {
	
	// Localizaciones
	
	Drawable drawable;

	/**
	 * Reused for each of the six types: a new overlay is built before each one's markers are
	 * added.
	 */
	MyItemizedOverlay itemizedOverlay;

	// MapView

	MapView mapView;
	/**
	 * The map's own overlay list; adding an overlay to it puts that overlay on screen.
	 */
	List<Overlay> mapOverlays;
	LinearLayout linearLayout;

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// Mapa
		
		mapView = findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapOverlays = mapView.getOverlays();

		GeoPoint point;

		// Añadir marcas
		
		//Localizaciones
		
		drawable = this.getResources().getDrawable(R.drawable.museos);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);
		// Type 1 records get the museos icon.
		List<Localizacion> localizaciones = Localizacion.getByTipo(this, 1);

		for (int i = 0; i < localizaciones.size(); i++) {
			Log.d("fecha", "Longitud:" + localizaciones.get(i).getLongitud());
			// GeoPoint takes microdegrees: latitude 43.5 becomes Math.round(43.5 × 1E6) =
			// 43500000.
			point = new GeoPoint(
					(int) Math.round(localizaciones.get(i).getLatitud() * 1E6),
					(int) Math.round(localizaciones.get(i).getLongitud() * 1E6));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}
		
		mapOverlays.add(itemizedOverlay);

		// The blocks below repeat the same steps for types 2, 3 and 4.
		drawable = this.getResources().getDrawable(R.drawable.sidrerias);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);

		localizaciones = Localizacion.getByTipo(this, 2);

		for (int i = 0; i < localizaciones.size(); i++) {
			Log.d("fecha", "Longitud:" + localizaciones.get(i).getLongitud());

			point = new GeoPoint(
					(int) (Math.round(localizaciones.get(i).getLatitud() * 1E6)),
					(int) (Math.round(localizaciones.get(i).getLongitud() * 1E6)));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}

		mapOverlays.add(itemizedOverlay);

		drawable = this.getResources().getDrawable(R.drawable.llagares);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);

		localizaciones = Localizacion.getByTipo(this, 3);

		for (int i = 0; i < localizaciones.size(); i++) {

			point = new GeoPoint(
					(int) Math.round(localizaciones.get(i).getLatitud() * 1E6),
					(int) Math.round(localizaciones.get(i).getLongitud() * 1E6));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}

		mapOverlays.add(itemizedOverlay);

		drawable = this.getResources().getDrawable(R.drawable.pomaradas);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);

		localizaciones = Localizacion.getByTipo(this, 4);

		for (int i = 0; i < localizaciones.size(); i++) {

			point = new GeoPoint(
					(int) Math.round(localizaciones.get(i).getLatitud() * 1E6),
					(int) Math.round(localizaciones.get(i).getLongitud() * 1E6));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}

		mapOverlays.add(itemizedOverlay);

		// Type 5 reuses the pomaradas drawable that type 4 uses, so both look alike on the map.
		drawable = this.getResources().getDrawable(R.drawable.pomaradas);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);

		localizaciones = Localizacion.getByTipo(this, 5);

		for (int i = 0; i < localizaciones.size(); i++) {

			point = new GeoPoint(
					(int) Math.round(localizaciones.get(i).getLatitud() * 1E6),
					(int) Math.round(localizaciones.get(i).getLongitud() * 1E6));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}

		mapOverlays.add(itemizedOverlay);

		// Type 6 gets the eventos icon.
		drawable = this.getResources().getDrawable(R.drawable.eventos);
		itemizedOverlay = new MyItemizedOverlay(drawable, this);

		localizaciones = Localizacion.getByTipo(this, 6);

		for (int i = 0; i < localizaciones.size(); i++) {

			point = new GeoPoint(
					(int) Math.round(localizaciones.get(i).getLatitud() * 1E6),
					(int) Math.round(localizaciones.get(i).getLongitud() * 1E6));

			itemizedOverlay.addItem(point, localizaciones.get(i).getId());
		}

		mapOverlays.add(itemizedOverlay);

	}

	public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Backing list read through size() and createItem(); the indexes here are the indexes
		 * onTap receives.
		 */
		private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

		Context mContext;

		public MyItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the bottom centre of the icon on the point.
			super(boundCenterBottom(defaultMarker));
			// Builds items from the list, which is still empty at this point.
			populate();
			mContext = context;
		}
		
		/**
		 * The title stores the record id as text, so it is parsed back to an int for ShowLocation.
		 */
		protected boolean onTap(int i) {
			Intent intent = new Intent(mContext,
					ShowLocation.class);
			intent.putExtra("localizacion",
					Integer.parseInt(overlayItems.get(i).getTitle()));
			startActivity(intent);
			return true;
		}
		
		public void addItem(GeoPoint p, int id) {
			// The id is carried as the title: id 12 becomes "12", and the snippet is left empty.
			OverlayItem newItem = new OverlayItem(p, "" + id, "");
			overlayItems.add(newItem);
			// Called after every add so the overlay reads size() and createItem() again and
			// includes the new marker.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlayItems.get(i);
		}

		@Override
		public int size() {
			return overlayItems.size();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			// Delegates unchanged, so markers and shadows draw as ItemizedOverlay does by default.
			super.draw(canvas, mapView, shadow);
		}

	}

}
