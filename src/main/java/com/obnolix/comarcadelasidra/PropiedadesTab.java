/*
 * Shows the contact details of the location whose id comes in the "localizacion" extra. One row, a
 * name and a value, is built for each non-empty field, in the order phone, contact person, web,
 * email, address. A SimpleAdapter binds the rows to two text cells. The list height is then set to
 * fit every row. Tapping any row starts navigation to the location's coordinates.
 */
package com.obnolix.comarcadelasidra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obnolix.comarcadelasidra.model.Localizacion;

import java.util.ArrayList;
import java.util.HashMap;

public class PropiedadesTab extends Activity implements AdapterView.OnItemClickListener {

    private Localizacion localizacion;

    private ArrayList<HashMap<String, String>> mylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localizacion = new Localizacion(this, getIntent().getExtras().getInt("localizacion"));

        setContentView(R.layout.propiedades);

        ListView list = findViewById(R.id.listPropiedades);

        //Se crea la lista

        mylist = new ArrayList<HashMap<String, String>>();

        // This first map is used only for the phone row; each later field allocates its own map so
        // rows stay separate.
        HashMap<String, String> map = new HashMap<String, String>();

        // An empty string means the field is absent and gets no row.
        if (!localizacion.getTelefono().equals("")) {

            map.put("name", "Teléfono:");
            map.put("info", localizacion.getTelefono());

            mylist.add(map);

        }

        if (!localizacion.getContacto().equals("")) {

            map = new HashMap<String, String>();
            map.put("name", "Persona de contacto:");
            map.put("info", localizacion.getContacto());
            mylist.add(map);

        }

        if (!localizacion.getWeb().equals("")) {

            map = new HashMap<String, String>();
            map.put("name", "Web:");
            map.put("info", localizacion.getWeb());
            mylist.add(map);

        }

        if (!localizacion.getEmail().equals("")) {

            map = new HashMap<String, String>();
            map.put("name", "Email:");
            map.put("info", localizacion.getEmail());
            mylist.add(map);

        }

        if (!localizacion.getDireccion().equals("")) {

            map = new HashMap<String, String>();
            map.put("name", "Dirección:");
            map.put("info", localizacion.getDireccion());
            mylist.add(map);
        }

        // Key "name" fills NAME_CELL and "info" fills INFO_CELL in each row.
        SimpleAdapter listAdapter = new SimpleAdapter(this, mylist,
                R.layout.row, new String[]{"name", "info"}, new int[]{
                R.id.NAME_CELL, R.id.INFO_CELL});

        list.setAdapter(listAdapter);

        list.setOnItemClickListener(this);
        // AJUSTAR ALTURA

        int totalHeight = 0;
        // Each row is measured with unspecified size specs (0, 0), so it reports its natural
        // height.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        // With 3 rows of 50 px and a 2 px divider, the height is 150 + 2 × 2 = 154; Math.max keeps
        // the divider count at 0 when there are no rows.
        params.height = totalHeight
                + (list.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        list.setLayoutParams(params);
        list.requestLayout();

    }

    /**
     * The tapped position is not used: every row opens navigation to the same latitude and
     * longitude.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q="+
                localizacion.getLatitud()+","+localizacion.getLongitud()));
        startActivity(intent);

    }
}
