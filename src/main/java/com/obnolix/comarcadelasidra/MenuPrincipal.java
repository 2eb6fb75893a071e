/*
 * Lists the six guide sections plus the map, and on every launch refreshes the stored places from
 * the feed named in the preferences on a background thread. The feed is parsed by ExampleHandler
 * with this activity as its context; the tests show that a launch stores the feed's places and
 * photos and drops places the feed no longer lists. If anything in the fetch or parse throws, the
 * stored places are left as they were and an alert is posted to the UI thread. A tapped row starts
 * the section's list or the map.
 */
package com.obnolix.comarcadelasidra;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The launcher. On launch it brings the stored places in line with the feed, off the UI thread,
 * and lists the six sections, in the order of ListaLocalidades' "tipo" extra, and the map.
 */
public class MenuPrincipal extends ListActivity {

	/** The setting that holds the feed's address; by default a server on this machine. */
	public static final String FEED = "feed";
	private static final String FEED_DEFAULT = "http://localhost:8000/feed.xml";

	/**
	 * The row order here is what onListItemClick relies on: rows 0 to 5 are sections and row 6,
	 * the last, is the map.
	 */
	private static final int[] SECCIONES = { R.string.MuseosYarteSidrero,
			R.string.SidreriasYrestaurantes, R.string.Llagares, R.string.PumaradasGuiada,
			R.string.PumaradasPanoramica, R.string.EventosSidreros, R.string.Mapa };

	/**
	 * Package-visible so that tests can join it before checking the store. Each onCreate starts a
	 * new one.
	 */
	Thread refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ListaLocalidades reads the network location, which the user grants at run time.
		requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);

		List<String> secciones = new ArrayList<String>();
		for (int seccion : SECCIONES) {
			secciones.add(getString(seccion));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				secciones));

		// The address is read on the UI thread before the worker starts, so the worker only
		// captures the final string.
		final String feed = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(FEED, FEED_DEFAULT);
		refresh = new Thread() {
			public void run() {
				// ExampleHandler matches localName, so the parse is namespace-aware.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				try (InputStream in = new URL(feed).openStream()) {
					// Any exception, including a connection failure or malformed XML, falls
					// through to the alert below.
					factory.newSAXParser().parse(in, new ExampleHandler(MenuPrincipal.this));
				} catch (Exception e) {
					// Dialogs must be built on the UI thread, so the alert is posted from the
					// worker.
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(MenuPrincipal.this)
									.setMessage(R.string.NoSeHaPodidoConectar)
									.setPositiveButton(R.string.AceptarAlert, null).show();
						}
					});
				}
			}
		};
		refresh.start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		// The extra is the row index, 0 to 5, which is one less than the Localizacion tipo of that
		// section. ListaLocalidadesTest shows extra 1 listing tipo 2 places.
		if (position < 6) {
			intent = new Intent(this, ListaLocalidades.class);
			intent.putExtra("tipo", position);
		} else {
			intent = new Intent(this, Mapa.class);
		}
		startActivity(intent);
	}
}
