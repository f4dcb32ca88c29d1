package app.clinical;

import java.text.ParseException;

/**
 * STU3 Appointment whose extensions subclasses read and write one URL at a time: fromJsonTree
 * hands each entry of "extension" to parseExtension, and toJsonValue writes the entries
 * buildExtensions returns.
 */
public class CareConnectAppointment extends Stu3Appointment {

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		JsonArray extensions = json.getArrayOr("extension", false);
		for (int i = 0; extensions != null && i < extensions.size(); i++) {
			JsonObject extension = (JsonObject) extensions.get(i);
			parseExtension(extension, extension.getString("url"));
		}
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		JsonArray extensions = buildExtensions();
		if (!extensions.isEmpty()) {
			json.putArray("extension", extensions);
		}
		return json;
	}

	/** Reads one extension; this class knows no URLs, so it ignores them. */
	protected void parseExtension(JsonObject valueJson, String url) throws ParseException, InvalidResourceException {
	}

	/** The extensions to write; none at this level. Never null. */
	protected JsonArray buildExtensions() {
		return new JsonArray();
	}
}
