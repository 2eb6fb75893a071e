/*
 * Runs the launcher against a local FeedServer and checks the stored result. A first feed is
 * stored along with its photo. A second feed rewrites only the places and photos whose update
 * changed and deletes the places it leaves out. An unreachable feed shows the alert and keeps the
 * stored places. The rows open the right screens. Each launch waits for the refresh thread and
 * then runs the main looper.
 */
package com.obnolix.comarcadelasidra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obnolix.comarcadelasidra.model.Localizacion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The launcher refreshes the stored places from the feed. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

	private static final String DATA = "/data/data/com.obnolix.comarcadelasidra/";

	private FeedServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new FeedServer();
		context = RuntimeEnvironment.getApplication();
		// onCreate reads this setting, so it must be written before any launch.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(MenuPrincipal.FEED, server.feedUrl()).commit();
	}

	@After
	public void tearDown() {
		server.server.stop(0);
		// Photos land in the app's data folder outside Robolectric's per-test storage, so the ids
		// used by the feeds are removed by hand.
		for (int id = 101; id <= 110; id++) {
			new File(DATA + "img" + id + ".jpg").delete();
		}
	}

	private MenuPrincipal launch() throws InterruptedException {
		MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
		// Joining the worker and then idling the looper ensures that both the parse and any alert
		// it posted have run before the asserts.
		menu.refresh.join();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void launchStoresTheFeedAndOpensTheSections() throws Exception {
		server.serve(FeedServer.sample());
		MenuPrincipal menu = launch();

		// Two museos come from the sample feed, and the first one's photo is saved as img101.jpg
		// with the same bytes the server sent.
		assertEquals(2, Localizacion.getByTipo(context, 1).size());
		Localizacion museo = new Localizacion(context, 1);
		assertEquals("Museo de la Manzana", museo.getNombre());
		assertEquals("Adultos 3 €, niños gratis.", museo.getTarifas());
		assertEquals("img101.jpg", museo.getFoto());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/feed/images/foto1.jpg")),
				Files.readAllBytes(Paths.get(DATA + "img101.jpg")));
		assertEquals(1, Localizacion.getByTipo(context, 4).size());
		assertEquals("Mirador de la Pumarada Alta",
				Localizacion.getByTipo(context, 5).get(0).getNombre());
		// A successful refresh posts no alert.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Seven rows: six sections and the map, in that order.
		assertEquals(7, menu.getListAdapter().getCount());
		assertEquals(context.getString(R.string.Mapa), menu.getListAdapter().getItem(6));
		shadowOf(menu.getListView()).performItemClick(3);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ListaLocalidades.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("tipo", -1));
		shadowOf(menu.getListView()).performItemClick(6);
		assertEquals(Mapa.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	private static String museo(int id, String update, String nombre, String fotoUpdate) {
		// The Imagen id is "10" followed by the place id, so place 1 gets photo id 101, matching
		// img101.jpg above. The local address is rewritten by serve.
		return "<Museo id='" + id + "' update='" + update + "' latitud='43.5' longitud='-5.4'"
				+ " nombre='" + nombre + "' telefono='' persona_de_contacto='' email='' web=''"
				+ " direccion=''><Imagen id='10" + id + "' update='" + fotoUpdate + "'"
				+ " imagen='http://localhost:8000/images/foto" + id + ".jpg'/>"
				+ "<descripcion>De " + nombre + "</descripcion></Museo>";
	}

	@Test
	public void aSecondFeedRewritesOnlyChangedPlacesAndDeletesTheMissingOnes() throws Exception {
		server.serve(FeedServer.sample());
		launch();
		// Place 1 gets a new place update and keeps its photo update. Place 2 keeps its place
		// update and gets a new photo update.
		server.serve("<l>" + museo(1, "2026-12-01", "Museo Nuevo", "2026-11-01 10:00")
				+ museo(2, "2026-11-01 10:00", "Sala Cambiada", "2026-12-01") + "</l>");
		launch();

		Localizacion changed = new Localizacion(context, 1);
		assertEquals("Museo Nuevo", changed.getNombre());
		assertEquals("De Museo Nuevo", changed.getDescripcion());
		assertEquals("2026-12-01", changed.getFecha());
		Localizacion unchanged = new Localizacion(context, 2);
		// Place 2 keeps its old name and text because its place update did not change, but its
		// photo date is taken from the new feed.
		assertEquals("Sala del Tonel", unchanged.getNombre());
		assertEquals("Toneles y prensas antiguas.", unchanged.getDescripcion());
		assertEquals("2026-12-01", unchanged.getFechaFoto());
		// The second feed has no sidrerías, so those rows are deleted.
		assertTrue(Localizacion.getByTipo(context, 2).isEmpty());
		// Place 8 was absent from the second feed, so its row is gone, and loading that id gives a
		// fresh object with an empty fecha.
		assertEquals("", new Localizacion(context, 8).getFecha());
		// A photo is fetched again only when its update changes.
		assertEquals(1, server.asked.stream().filter("/images/foto1.jpg"::equals).count());
		assertEquals(2, server.asked.stream().filter("/images/foto2.jpg"::equals).count());
	}

	@Test
	public void anUnreachableFeedIsReportedAndTheStoredPlacesKept() throws Exception {
		Places.store(context, 5, 3, "Llagar guardado", 43.47f, -5.37f);
		// With the server stopped, opening the feed fails, so the refresh ends in the alert
		// without touching the store.
		server.server.stop(0);
		launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.NoSeHaPodidoConectar),
				shadowOf(dialog).getMessage().toString());
		assertEquals(context.getString(R.string.AceptarAlert),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Llagar guardado", new Localizacion(context, 5).getNombre());
	}
}
