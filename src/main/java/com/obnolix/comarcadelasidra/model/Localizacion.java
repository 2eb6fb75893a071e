/*
 * Maps one row of the single SQLite table to a plain object and back. All reads and writes go
 * through one shared helper, which database() opens for the current application context. The
 * constructor and getByTipo call database(), and save and the update methods then write through
 * the helper that those calls left in place. save rewrites the whole row, the update methods touch
 * only their own columns, and deleteOthers prunes every row whose id is not in a list. distancia
 * exists only in memory.
 */
package com.obnolix.comarcadelasidra.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One place of the guide, stored in the table "localizaciones" of the app's SQLite database. Tipos
 * are 1 museo, 2 sidrería, 3 llagar, 4 pumarada guiada, 5 pumarada panorámica, 6 evento.
 */
public class Localizacion {

	private static final String TABLE = "localizaciones";

	// deleteOthers has no Context, so the database opened last is kept here.
	private static Context appContext;
	/**
	 * This is shared by every instance. save, update and deleteOthers use it without a Context, so
	 * they act on the database opened by the last database() call.
	 */
	private static Helper helper;

	private int id;
	private int tipo;
	private String nombre = "";
	private String descripcion = "";
	private String telefono = "";
	private String contacto = "";
	private String email = "";
	private String web = "";
	private String direccion = "";
	private float latitud;
	private float longitud;
	private String fecha = "";
	private String foto = "";
	private String fechaFoto = "";
	private String tarifas = "";
	private String horario = "";
	/**
	 * This has no column: it is never saved or read back and stays 0 until a caller sets it.
	 */
	private double distancia;

	/** Loads the stored place with this id, or starts a new one with empty fechas. */
	public Localizacion(Context context, int id) {
		// The id is set first so that a missing row still leaves the object bound to this id. A
		// later save then inserts it, with tipo 0, coordinates 0 and empty strings.
		this.id = id;
		Cursor c = database(context).query(TABLE, null, "id = ?",
				new String[] { "" + id }, null, null, null);
		if (c.moveToFirst()) {
			read(c);
		}
		c.close();
	}

	private Localizacion(Cursor c) {
		read(c);
	}

	private static synchronized SQLiteDatabase database(Context context) {
		Context app = context.getApplicationContext();
		// The comparison is by identity. A different application context closes the old helper and
		// opens a new one on that context's database. Repeated calls from the same application
		// reuse the helper.
		if (app != appContext) {
			if (helper != null) {
				helper.close();
			}
			appContext = app;
			helper = new Helper(app);
		}
		return helper.getWritableDatabase();
	}

	public static List<Localizacion> getByTipo(Context context, int tipo) {
		List<Localizacion> list = new ArrayList<Localizacion>();
		// Results come back sorted by name. Any reordering, such as by distance, is left to the
		// caller.
		Cursor c = database(context).query(TABLE, null, "tipo = ?",
				new String[] { "" + tipo }, null, null, "nombre");
		while (c.moveToNext()) {
			list.add(new Localizacion(c));
		}
		c.close();
		return list;
	}

	/** Deletes every place whose id is not in the comma list, e.g. "0,12,40". */
	public static synchronized void deleteOthers(String ids) {
		// Until some call has opened the database there is nothing to prune, so the call returns
		// quietly.
		if (helper == null) {
			return;
		}
		// Each id becomes its own bound argument. For example, "0,12,40" yields three arguments
		// and the clause id NOT IN (?,?,?). Duplicate ids are harmless.
		String[] args = ids.split(",");
		helper.getWritableDatabase().delete(TABLE, "id NOT IN ("
				+ TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
	}

	/**
	 * Column names must match those created in Helper.onCreate; getColumnIndexOrThrow fails on any
	 * name that is missing.
	 */
	private void read(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("id"));
		tipo = c.getInt(c.getColumnIndexOrThrow("tipo"));
		nombre = c.getString(c.getColumnIndexOrThrow("nombre"));
		descripcion = c.getString(c.getColumnIndexOrThrow("descripcion"));
		telefono = c.getString(c.getColumnIndexOrThrow("telefono"));
		contacto = c.getString(c.getColumnIndexOrThrow("contacto"));
		email = c.getString(c.getColumnIndexOrThrow("email"));
		web = c.getString(c.getColumnIndexOrThrow("web"));
		direccion = c.getString(c.getColumnIndexOrThrow("direccion"));
		latitud = c.getFloat(c.getColumnIndexOrThrow("latitud"));
		longitud = c.getFloat(c.getColumnIndexOrThrow("longitud"));
		fecha = c.getString(c.getColumnIndexOrThrow("fecha"));
		foto = c.getString(c.getColumnIndexOrThrow("foto"));
		fechaFoto = c.getString(c.getColumnIndexOrThrow("fecha_foto"));
		tarifas = c.getString(c.getColumnIndexOrThrow("tarifas"));
		horario = c.getString(c.getColumnIndexOrThrow("horario"));
	}

	/** Writes the whole place, inserting it when its id is new. */
	public void save() {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("tipo", tipo);
		v.put("nombre", nombre);
		v.put("descripcion", descripcion);
		v.put("telefono", telefono);
		v.put("contacto", contacto);
		v.put("email", email);
		v.put("web", web);
		v.put("direccion", direccion);
		v.put("latitud", latitud);
		v.put("longitud", longitud);
		v.put("fecha", fecha);
		v.put("foto", foto);
		v.put("fecha_foto", fechaFoto);
		v.put("tarifas", tarifas);
		v.put("horario", horario);
		// With CONFLICT_REPLACE an existing row with this id is replaced as a whole, so every
		// column is taken from this object, including ones the caller never set.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Writes the given columns, as pairs of name and value, of this place's row. */
	private void update(String... columnsAndValues) {
		ContentValues v = new ContentValues();
		// The arguments must come in name and value pairs. An odd count throws when the last name
		// has no value after it.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			v.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		// This updates only an existing row. If no row has this id, nothing is written.
		helper.getWritableDatabase().update(TABLE, v, "id = ?", new String[] { "" + id });
	}

	public void updateFoto() {
		// The photo name and its date are always written together.
		update("foto", foto, "fecha_foto", fechaFoto);
	}

	public void updateDescripcion() {
		update("descripcion", descripcion);
	}

	public void updateTarifas() {
		update("tarifas", tarifas);
	}

	public void updateHorario() {
		update("horario", horario);
	}

	public int getId() {
		return id;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getContacto() {
		return contacto;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public float getLatitud() {
		return latitud;
	}

	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}

	public float getLongitud() {
		return longitud;
	}

	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getFechaFoto() {
		return fechaFoto;
	}

	public void setFechaFoto(String fechaFoto) {
		this.fechaFoto = fechaFoto;
	}

	public String getTarifas() {
		return tarifas;
	}

	public void setTarifas(String tarifas) {
		this.tarifas = tarifas;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public double getDistancia() {
		return distancia;
	}

	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	/** The schema of the app's database. */
	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			// Changing the version number would call onUpgrade, which leaves the table as it is.
			super(context, "comarcadelasidra.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, tipo INTEGER,"
					+ " nombre TEXT, descripcion TEXT, telefono TEXT, contacto TEXT, email TEXT,"
					+ " web TEXT, direccion TEXT, latitud REAL, longitud REAL, fecha TEXT,"
					+ " foto TEXT, fecha_foto TEXT, tarifas TEXT, horario TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only schema.
		}
	}
}
