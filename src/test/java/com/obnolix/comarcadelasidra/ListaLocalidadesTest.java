/*
 * Checks a section's list in ListaLocalidades. It stores three places, then checks the header, the
 * row count for the section, the order and distance text once a network fix arrives, and the
 * intent a tap sends. It also checks that the list stops following fixes once it is destroyed, and
 * that rows still show with no permission and no location.
 */
package com.obnolix.comarcadelasidra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A section's list, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class ListaLocalidadesTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Two tipo 2 places at different distances and one tipo 1 place. Each section should list
		// only its own tipo.
		Places.store(context, 3, 2, "Casa Lejana", 43.5300f, -5.3900f);
		Places.store(context, 4, 2, "Sidrería Cercana", 43.4820f, -5.4400f);
		Places.store(context, 1, 1, "Museo", 43.4810f, -5.4380f);
	}

	private ActivityController<ListaLocalidades> open(int tipo) {
		Intent intent = new Intent(context, ListaLocalidades.class).putExtra("tipo", tipo);
		return Robolectric.buildActivity(ListaLocalidades.class, intent).setup();
	}

	private String row(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText()
				.toString();
	}

	@Test
	public void listsTheSectionNearestFirstAndOpensATappedPlace() {
		// The device's network location is on, and the app may use it.
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager =
				(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Extra 1 is the sidrerías section, which lists the tipo 2 places.
		ActivityController<ListaLocalidades> controller = open(1);
		ListaLocalidades lista = controller.get();
		assertEquals("Sidrerías y Restaurantes",
				((TextView) lista.findViewById(R.id.tituloLista)).getText().toString());
		assertEquals(R.drawable.sidrerias, shadowOf(((ImageView) lista.findViewById(R.id.iconoLista))
				.getDrawable()).getCreatedFromResId());
		ListAdapter adapter = lista.getListAdapter();
		// Only the two tipo 2 places are listed. The museo is left out.
		assertEquals(2, adapter.getCount());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(43.4810);
		here.setLongitude(-5.4380);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(here);
		// This runs the location callback that was posted to the main looper.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		// The fix is about 0.2 km from Sidrería Cercana and about 6.7 km from Casa Lejana, so the
		// nearer one comes first. The expected strings match cutting each distance to one decimal:
		// about 0.19 becomes 0.1, and about 6.69 becomes 6.6.
		assertEquals("Sidrería Cercana", row(adapter, 0, R.id.toptext));
		assertEquals("0.1 Km", row(adapter, 0, R.id.distance));
		assertEquals("Casa Lejana", row(adapter, 1, R.id.toptext));
		assertEquals("6.6 Km", row(adapter, 1, R.id.distance));

		shadowOf(lista.getListView()).performItemClick(0);
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals(ShowLocation.class.getName(), intent.getComponent().getClassName());
		// The intent carries the stored id of the tapped place, not its row position.
		assertEquals(4, intent.getIntExtra("localizacion", -1));

		// Once the list is left, a new fix no longer reaches it.
		controller.destroy();
		// This fix sits on Casa Lejana, so it would move to the top if the destroyed list still
		// listened.
		here.setLatitude(43.5300);
		here.setLongitude(-5.3900);
		shadowOf(locationManager).simulateLocation(here);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("Sidrería Cercana", row(adapter, 0, R.id.toptext));
	}

	@Test
	public void withNoLocationTheRowsStillShow() {
		ListaLocalidades lista = open(0).get();
		assertEquals("Museos y Arte Sidrero",
				((TextView) lista.findViewById(R.id.tituloLista)).getText().toString());
		assertEquals(1, lista.getListAdapter().getCount());
		assertEquals("Museo", row(lista.getListAdapter(), 0, R.id.toptext));
	}
}
