/*
 * Keeps stored Localizacion records in step with an XML document fed through a SAX parser. The
 * parser calls startElement for each tag. A recognised location element loads the record with the
 * same id and, if the element's update attribute differs from the stored fecha, overwrites the
 * fields and saves the record. Later Imagen and descripcion/tarifas/horario tags apply to the last
 * location loaded, so they must follow their parent element. Every location id seen is collected,
 * and endDocument deletes the records whose ids are not in that list.
 */
package com.obnolix.comarcadelasidra;

import android.content.Context;

import com.obnolix.comarcadelasidra.model.Localizacion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExampleHandler extends DefaultHandler {

	/**
	 * Passed to each Localizacion constructor so records can be loaded and saved.
	 */
	private Context context = null;

	public ExampleHandler(Context c) {
		context = c;
	}

	/**
	 * Comma-separated ids seen in this parse, seeded with "0" so it is never empty; two items with
	 * ids 12 and 15 give "0,12,15".
	 */
	private String ids;

	/**
	 * True only while the current location was rewritten; endElement stores child text only then,
	 * and each new location element resets it.
	 */
	private boolean update = false;

	@Override
	public void startDocument() {
		// Reset at the start of every parse so ids from an earlier document do not carry over.
		ids = "0";
	}

	@Override
	public void endDocument() {
		// Whatever id is missing from the collected list is removed here, so a location dropped
		// from the document is deleted.
		Localizacion.deleteOthers(ids);
	}

	/**
	 * Text gathered since the most recent start tag.
	 */
	private String text_content;

	private Localizacion localizacion;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Cleared at every start tag, so an end tag sees only the text after the last opening tag.
		text_content = "";

		// Element names map to types 1, 2, 3, 4 and 6; 0 means the element is not a location, and
		// type 5 is set below.
		int tipo = 0;

		if (localName.equals("Museo")) {
			tipo = 1;
		} else if (localName.equals("Sidrería")) {
			tipo = 2;
		} else if (localName.equals("Llagar")) {
			tipo = 3;
		} else if (localName.equals("Pumarada")) {
			tipo = 4;
		} else if (localName.equals("Eventos_en_la_Comarca")) {
			tipo = 6;
		}
		if ((tipo != 0) && (atts.getValue("id") != null)) {

			ids = ids + "," + atts.getValue("id");
			// A Pumarada whose tipo attribute is "176" is stored as type 5 instead of 4.
			if ((tipo == 4) && atts.getValue("tipo").equals("176")) {
				tipo = 5;
			}
			localizacion = new Localizacion(context, Integer.parseInt(atts
					.getValue("id")));

			update = false;
			// When the stored date equals the update attribute, nothing is written and update
			// stays false, so this location's child text is skipped too.
			if (!localizacion.getFecha().equals(atts.getValue("update"))) {
				update = true;
				localizacion.setTipo(tipo);
				localizacion.setLongitud(Float
						.parseFloat(atts.getValue("longitud")));
				localizacion.setLatitud(Float
						.parseFloat(atts.getValue("latitud")));
				localizacion.setNombre(atts.getValue("nombre"));
				localizacion.setTelefono(atts.getValue("telefono"));
				localizacion.setContacto(atts.getValue("persona_de_contacto"));
				localizacion.setEmail(atts.getValue("email"));
				localizacion.setWeb(atts.getValue("web"));
				localizacion.setDireccion(atts.getValue("direccion"));
				localizacion.setFecha(atts.getValue("update"));
				localizacion.save();
			}
		} else if (localName.equals("Imagen") && (atts.getValue("id") != null)) {
			// Uses the localizacion from the most recent location element; the photo is fetched
			// only when its stored date differs.
			if (!localizacion.getFechaFoto().equals(atts.getValue("update"))) {
				// Aquí se baja la imagen y se guarda el nombre del fichero

				ImageManager im = new ImageManager();

				// The file name comes from the image id: id 7 gives "img7.jpg", and the same name
				// is stored on the record.
				im.DownloadFromUrl(atts.getValue("imagen"),"img" + atts.getValue("id") + ".jpg");
				localizacion.setFoto("img" + atts.getValue("id") + ".jpg");
				localizacion.setFechaFoto(atts.getValue("update"));

				localizacion.updateFoto();
				
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several calls, so the pieces are appended, not
		// replaced.
		text_content += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Text fields are written only for a location whose date changed above.
		if (update) {
			if (localName.equals("descripcion")) {
				localizacion.setDescripcion(text_content);
				localizacion.updateDescripcion();
			} else if (localName.equals("tarifas")) {
				localizacion.setTarifas(text_content);
				localizacion.updateTarifas();
			} else if (localName.equals("horario")) {
				localizacion.setHorario(text_content);
				localizacion.updateHorario();
			}
		}

	}
}
