/*
 * Not a check but a runner. It opens the launcher against whatever feed its setting names, waits
 * for the refresh, and prints any alert message and then each row with the number of places stored
 * for it.
 */
package com.obnolix.comarcadelasidra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.obnolix.comarcadelasidra.model.Localizacion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start, not a test: launches the launcher in Robolectric against the feed of its
 * setting and prints what it shows. Run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
		// Waiting for the worker and then idling the looper lets the stored counts and any alert
		// reflect the finished refresh.
		menu.refresh.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println(shadowOf(dialog).getMessage());
		}
		for (int i = 0; i < menu.getListAdapter().getCount(); i++) {
			// Rows 0 to 5 are sections, whose tipo is the row plus one. Row 6 is the map and has
			// no count.
			System.out.println(menu.getListAdapter().getItem(i) + (i < 6
					? ": " + Localizacion.getByTipo(menu, i + 1).size() + " lugares" : ""));
		}
	}
}
