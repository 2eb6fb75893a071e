/*
 * Lists the stored locations of one type, nearest first, and opens ShowLocation for the one
 * tapped. The intent's "tipo" extra picks both the header and the query: the value plus one is the
 * stored type. When coarse-location permission is granted and the network provider is on, the
 * activity asks for network location updates. Each fix computes the great-circle distance to every
 * location, sorts the shared list in place and refreshes the adapter. The adapter and the click
 * handler read that same list, so rows and ids stay in the same order.
 */
package com.obnolix.comarcadelasidra;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolix.comarcadelasidra.model.Localizacion;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListaLocalidades extends ListActivity implements LocationListener {

    private OrderAdapter m_adapter;
    private List<Localizacion> localizaciones;
    private LocationManager locationManager = null;

    @Override
    public void onStart() {
        // The activity is about to become visible.
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list);

        // Extra 0 reads type 1, extra 1 reads type 2, and so on up to extra 5 reading type 6,
        // matching the type numbers ExampleHandler stores.
        localizaciones = Localizacion.getByTipo(this, getIntent().getExtras().getInt("tipo") + 1);

        // The adapter holds this same list, so sorting it in onLocationChanged reorders the rows
        // once notifyDataSetChanged runs.
        m_adapter = new OrderAdapter(this, R.layout.list, localizaciones);
        setListAdapter(m_adapter);

        // Extras 0 to 4 each get their own icon and title; any other value falls to the events
        // header.
        if (getIntent().getExtras().getInt("tipo") == 1) {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.sidrerias);
            ((TextView) findViewById(R.id.tituloLista)).setText("Sidrerías y Restaurantes");
        } else if (getIntent().getExtras().getInt("tipo") == 0) {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.museos);
            ((TextView) findViewById(R.id.tituloLista)).setText("Museos y Arte Sidrero");
        } else if (getIntent().getExtras().getInt("tipo") == 2) {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.llagares);
            ((TextView) findViewById(R.id.tituloLista)).setText("Llagares");
        } else if (getIntent().getExtras().getInt("tipo") == 3) {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.pomaradas);
            ((TextView) findViewById(R.id.tituloLista)).setText("Pomaradas de Visita Guiada");
        } else if (getIntent().getExtras().getInt("tipo") == 4) {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.pomaradas);
            ((TextView) findViewById(R.id.tituloLista)).setText("Pomaradas de vista Panorámica");
        } else {
            ((ImageView) findViewById(R.id.iconoLista)).setImageResource(R.drawable.eventos);
            ((TextView) findViewById(R.id.tituloLista)).setText("Eventos de la Comarca");

        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Zero minimum time and distance asks for every update the provider delivers.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            // Gives an immediate ordering from the cached fix; a null result is ignored by
            // onLocationChanged.
            onLocationChanged(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }

    }

    @Override
    protected void onDestroy() {
        // Updates asked for in onCreate stop with the activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ShowLocation.class);
        // Position indexes the sorted list, which is the one the adapter shows, so the id matches
        // the row tapped.
        intent.putExtra("localizacion", localizaciones.get(position).getId());
        startActivity(intent);
    }

    private class OrderAdapter extends ArrayAdapter<Localizacion> {

        /**
         * Rows are read from this list, not from ArrayAdapter's own storage.
         */
        private List<Localizacion> items;

        public OrderAdapter(Context context, int textViewResourceId, List<Localizacion> localizaciones) {
            super(context, textViewResourceId, localizaciones);
            this.items = localizaciones;
        }

        public void setItems(List<Localizacion> localizaciones) {
            this.items = localizaciones;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused, and only a new row is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.distance_item, null);
            }
            Localizacion e = items.get(position);
            if (e != null) {
                TextView tt = v.findViewById(R.id.toptext);

                if (tt != null) {
                    tt.setText(e.getNombre());
                }

                TextView tt1 = v.findViewById(R.id.distance);

                if (tt1 != null) {
                    // Truncates to one decimal: 3.27 km gives floor(32.7) / 10 = 3.2, shown as
                    // "3.2 Km".
                    tt1.setText(
                            (Math.floor((e.getDistancia() * 10)) / 10) + " Km");
                }
            }
            return v;
        }
    }

    /**
     * Sorts ascending by distance: 1.234 and 0.5 km give 123 - 50 = 73, which is positive, so 0.5
     * km sorts first.
     */
    public class CustomComparator implements Comparator<Localizacion> {

        @Override
        public int compare(Localizacion obj, Localizacion obj2) {
            // Each distance is scaled by 100 and floored before they are compared, so ordering
            // works at 0.01 km resolution.
            return (int) (Math.floor(obj.getDistancia() * 100)
                    - Math.floor(obj2.getDistancia() * 100));
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Null arrives when no last-known fix exists; distances and order are then left unchanged.
        if (location != null) {

            for (Localizacion l : localizaciones) {

                // Haversine formula: differences and latitudes are converted from degrees to
                // radians before use.
                double R = 6371; // earth's mean radius, km
                double dLat = (location.getLatitude() - l.getLatitud())
                        * Math.PI / 180;
                double dLon = (location.getLongitude() - l.getLongitud())
                        * Math.PI / 180;
                double lat1 = l.getLatitud() * Math.PI / 180;
                double lat2 = location.getLatitude() * Math.PI / 180;
                // For a 0.01 degree latitude difference, c is about 1.745e-4 rad, so d is about
                // 6371 × 1.745e-4 ≈ 1.11 km.
                double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
                        * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
                double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                double d = R * c;

                l.setDistancia(d);
            }
            // In-place sort of the list shared with the adapter and the click handler.
            Collections.sort(localizaciones, new CustomComparator());

            m_adapter.notifyDataSetChanged();

        }
    }

    /**
     * Provider and status callbacks are required by LocationListener and do nothing here.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
