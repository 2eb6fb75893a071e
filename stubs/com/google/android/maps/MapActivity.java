/*
 * Stand-in for the old Google Maps add-on, which no registry serves: only what the app calls.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
