/*
 * Shows one location, built from the int extra "localizacion" of the launching intent, with its
 * name, description, photo and a list of contact rows. A segmented control switches the same
 * screen between the description, the contact list, the schedule and the rates. onCreate keeps the
 * rows in mylist, and onItemClick later reads them back to choose a dial, browser, email or
 * navigation intent. onClick starts navigation to the location's coordinates.
 */
package com.obnolix.comarcadelasidra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obnolix.comarcadelasidra.model.Localizacion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowLocation extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {

	private Localizacion localizacion;
	private final String PATH = "/data/data/com.obnolix.comarcadelasidra/";
	private ListView list;
	private ArrayList<HashMap<String,String>> mylist;
	private HashMap<String,String> map;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The intent must carry the int extra "localizacion"; every view below is filled from this
        // object.
        localizacion = new Localizacion(this,this.getIntent().getExtras().getInt("localizacion"));
        setContentView(R.layout.show_location);
		((TextView)findViewById(R.id.nombre)).setText(localizacion.getNombre());
		((TextView)findViewById(R.id.descripcion)).setText(localizacion.getDescripcion());

		// Get the bitmap
		Bitmap bMap = BitmapFactory.decodeFile(PATH+localizacion.getFoto());
		// The photo is first decoded from a file under PATH, and only if that returns null is it
		// read from the bundled assets under images/; if both fail, the ImageView gets a null
		// bitmap.
		if (bMap==null) {
			try {
				InputStream asset = getAssets().open("images/"+localizacion.getFoto());
				bMap = BitmapFactory.decodeStream(asset);
				asset.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		((ImageView)findViewById(R.id.image)).setImageBitmap(bMap);
		
		list = findViewById(R.id.listPropiedades);
		// The list starts hidden because segment 0, the description, is the one pushed first.
		list.setVisibility(View.GONE);
		mylist = new ArrayList<HashMap<String,String>>();
		
		map = new HashMap<String, String>();
		// Each row is added only when its field is non-empty, so the list holds zero to five rows.
		// The first row reuses the map created above, and each later row gets a new map so rows
		// don't overwrite each other. "titulo" is the localized label shown, while "name" is a
		// fixed tag that onItemClick matches on.
		if (!localizacion.getTelefono().equals("")) {
			map.put("titulo", getResources().getString(R.string.Telefono));
			map.put("name", "Teléfono:");
			map.put("info", localizacion.getTelefono());
			mylist.add(map);
		}
		if (!localizacion.getContacto().equals("")) {
			map = new HashMap<String, String>();
			map.put("titulo", getResources().getString(R.string.Contacto));
			map.put("name", "Persona de contacto:");
			map.put("info", localizacion.getContacto());
			mylist.add(map);
		}
		if (!localizacion.getWeb().equals("")) {
			map = new HashMap<String, String>();
			map.put("titulo", getResources().getString(R.string.Web));
			map.put("name", "Web:");
			map.put("info", localizacion.getWeb());
			mylist.add(map);
		}
		if (!localizacion.getEmail().equals("")) {
			map = new HashMap<String, String>();
			map.put("titulo", getResources().getString(R.string.Email));
			map.put("name", "Email:");
			map.put("info", localizacion.getEmail());
			mylist.add(map);
		}
		if (!localizacion.getDireccion().equals("")) {
			map = new HashMap<String, String>();
			map.put("titulo", getResources().getString(R.string.Direccion));
			map.put("name", "Dirección:");
			map.put("info", localizacion.getDireccion());
			mylist.add(map);
		}
		
		// Only "titulo" and "info" are bound to row cells; "name" is never displayed.
		SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.row, new String[] { "titulo", "info" }, new int[] { R.id.NAME_CELL, R.id.INFO_CELL });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		// Recalculate the height and set the listview size to its content.
		int totalHeight = 0;
		// Each row is measured with unspecified specs and the list height is set to their sum plus
		// the dividers between them. For example, three 60px rows with 1px dividers give 60*3 +
		// 1*2 = 182. Math.max keeps the divider term at 0 for an empty list.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight + (list.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		list.setLayoutParams(params);
		list.requestLayout();
		
		SegmentedButton buttons = findViewById(R.id.segmented);
		buttons.clearButtons();
		buttons.addButtons(getResources().getString(R.string.Descripcion),getResources().getString(R.string.Datos),getResources().getString(R.string.horario),getResources().getString(R.string.tarifas));
		buttons.setPushedButtonIndex(0);
		buttons.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton(){

			public void onClick(int index) {
				
				// Indices follow the order passed to addButtons. The descripcion TextView is
				// reused for indices 0, 2 and 3 by swapping its text.
				if ( index == 0 ) {
					list.setVisibility(View.GONE);
					findViewById(R.id.descripcion).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.descripcion)).setText(localizacion.getDescripcion());
				} else if ( index == 1 ) {
					list.setVisibility(View.VISIBLE);
					findViewById(R.id.descripcion).setVisibility(View.GONE);
				} else if ( index == 2 ) {
					list.setVisibility(View.GONE);
					findViewById(R.id.descripcion).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.descripcion)).setText(localizacion.getHorario());
				} else if ( index == 3 ) {
					list.setVisibility(View.GONE);
					findViewById(R.id.descripcion).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.descripcion)).setText(localizacion.getTarifas());
				}
			}			
		});
		
	}

	/**
	 * Builds a google.navigation URI from latitude and longitude joined by a comma.
	 */
	public void onClick(View v) {
		
		Intent i = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("google.navigation:q="+localizacion.getLatitud() + "," + localizacion.getLongitud()));
		startActivity(i);
		
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent i;
		// Rows are identified by their fixed "name" tag, so the contact and address rows fall
		// through to navigation.
		if (mylist.get(position).get("name").compareTo("Teléfono:")==0) {
			// Only the part before the first "-" is dialed, with spaces removed; "985 12 34 56 -
			// 600 11 22 33" dials "985123456".
			i = new Intent(android.content.Intent.ACTION_DIAL,
					Uri.parse("tel:" + localizacion.getTelefono().split("-")[0].replace(" ", "")));
		} else if (mylist.get(position).get("name").compareTo("Web:")==0) {
			Uri uriUrl = Uri.parse("http://" + localizacion.getWeb());
			i = new Intent(Intent.ACTION_VIEW, uriUrl);
		} else if (mylist.get(position).get("name").compareTo("Email:")==0) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {localizacion.getEmail()});
			startActivity (Intent.createChooser(intent, "Enviar email con:"));
			// The chooser has already been started, so it returns early to skip the shared
			// startActivity below.
			return;
		} else {
			i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q="+localizacion.getLatitud() + "," + localizacion.getLongitud()));
		}
		startActivity(i);
	}
}
