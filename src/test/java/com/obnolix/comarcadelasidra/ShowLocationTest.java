/*
 * Checks ShowLocation for one stored sidrería: its name, text and photo. The four segments swap
 * between the text, the contact list, horario and tarifas. Each contact row and the navigation
 * control start the expected intent. A missing photo leaves the image empty. PropiedadesTab shows
 * the same rows, with titles ending in a colon.
 */
package com.obnolix.comarcadelasidra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolix.comarcadelasidra.model.Localizacion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** A place's details and its contact list. */
// Native graphics decode the photo for real, and nothing where there is none.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShowLocationTest {

	/**
	 * This is the same data folder that ImageManager writes to. ShowLocation reads the photo from
	 * there by the stored foto name.
	 */
	private static final File FOTO = new File("/data/data/com.obnolix.comarcadelasidra/img777.jpg");

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// No contacto: its row is left out.
		Localizacion l = Places.store(context, 7, 2, "Sidrería", 43.5f, -5.25f);
		l.setTelefono("985 12 34 56 - 600 11 22 33");
		l.setWeb("www.example.org");
		l.setEmail("sidreria@example.org");
		l.setDireccion("Calle Real 12");
		l.setDescripcion("Sidra y cocina");
		l.setHorario("De 12 a 24 h");
		l.setTarifas("Menú 12 €");
		l.setFoto("img777.jpg");
		// This second save replaces the row written by Places.store, so the full set of fields
		// ends up stored.
		l.save();
	}

	@After
	public void tearDown() {
		FOTO.delete();
	}

	private <T extends Activity> T open(Class<T> activity) {
		Intent intent = new Intent(context, activity).putExtra("localizacion", 7);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity activity, ListView list, int position) {
		shadowOf(list).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsThePlaceAndStartsWhatEachRowAndControlOffers() throws Exception {
		FOTO.getParentFile().mkdirs();
		// The photo file must exist before the activity opens, so that a bitmap is decoded.
		Files.copy(Paths.get("stubs/feed/images/foto1.jpg"), FOTO.toPath());
		ShowLocation show = open(ShowLocation.class);
		assertEquals("Sidrería", text(show.getWindow().getDecorView(), R.id.nombre));
		assertEquals("Sidra y cocina", text(show.getWindow().getDecorView(), R.id.descripcion));
		assertNotNull(((BitmapDrawable) ((ImageView) show.findViewById(R.id.image)).getDrawable()).getBitmap());

		ListView list = show.findViewById(R.id.listPropiedades);
		// The description segment is shown first, so the contact list starts hidden.
		assertEquals(View.GONE, list.getVisibility());
		String[] titles = { "Teléfono", "Web", "Email", "Dirección" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(list.getAdapter().getView(i, null, list), R.id.NAME_CELL));
		}

		SegmentedButton segmented = show.findViewById(R.id.segmented);
		TextView descripcion = show.findViewById(R.id.descripcion);
		// Segment 1 shows the list in place of the text. Segments 2 and 3 reuse the text view for
		// horario and tarifas.
		segmented.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, descripcion.getVisibility());
		segmented.getChildAt(2).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("De 12 a 24 h", descripcion.getText().toString());
		segmented.getChildAt(3).performClick();
		assertEquals("Menú 12 €", descripcion.getText().toString());
		segmented.getChildAt(0).performClick();
		assertEquals("Sidra y cocina", descripcion.getText().toString());

		Intent dial = tap(show, list, 0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial number is the first of the two numbers with its spaces removed.
		assertEquals("tel:985123456", dial.getDataString());
		assertEquals("http://www.example.org", tap(show, list, 1).getDataString());
		Intent chooser = tap(show, list, 2);
		// Email is offered through a chooser, whose wrapped intent is the SEND with the address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("sidreria@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The address row navigates to the stored coordinates, not to the address text.
		assertEquals("google.navigation:q=43.5,-5.25", tap(show, list, 3).getDataString());

		ArrayList<View> found = new ArrayList<View>();
		show.getWindow().getDecorView().findViewsWithText(found,
				context.getString(R.string.navigation), View.FIND_VIEWS_WITH_TEXT);
		// The navigation control is found by its label text and gives the same URI as the address
		// row.
		found.get(0).performClick();
		assertEquals("google.navigation:q=43.5,-5.25",
				shadowOf(show).getNextStartedActivity().getDataString());
	}

	@Test
	public void withNoPhotoTheImageIsEmpty() {
		ShowLocation show = open(ShowLocation.class);
		// With no file under img777.jpg, the drawable holds no bitmap.
		assertNull(((BitmapDrawable) ((ImageView) show.findViewById(R.id.image)).getDrawable()).getBitmap());
	}

	@Test
	public void theContactListNavigatesFromAnyRow() {
		PropiedadesTab tab = open(PropiedadesTab.class);
		ListView list = tab.findViewById(R.id.listPropiedades);
		assertEquals(4, list.getAdapter().getCount());
		// Here the titles end with a colon, and each row's info cell holds the stored value.
		assertEquals("Web:", text(list.getAdapter().getView(1, null, list), R.id.NAME_CELL));
		assertEquals("www.example.org", text(list.getAdapter().getView(1, null, list), R.id.INFO_CELL));
		// In this tab, tapping the email row starts navigation too.
		assertEquals("google.navigation:q=43.5,-5.25", tap(tab, list, 2).getDataString());
	}
}
