/*
 * Writes a place with only tipo, name, position and a fixed fecha through Localizacion's
 * constructor and save, replacing any row with the same id.
 */
package com.obnolix.comarcadelasidra;

import android.content.Context;

import com.obnolix.comarcadelasidra.model.Localizacion;

/** Stores places through Localizacion as the refresh does. */
class Places {

	static Localizacion store(Context context, int id, int tipo, String nombre, float latitud,
			float longitud) {
		Localizacion l = new Localizacion(context, id);
		l.setTipo(tipo);
		l.setNombre(nombre);
		l.setLatitud(latitud);
		l.setLongitud(longitud);
		l.setFecha("2026-11-01");
		l.save();
		return l;
	}
}
