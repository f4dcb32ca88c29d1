/*
 * Holds a static table from short identifier-type codes to display names, and picks a patient's or
 * record's identifier by walking a fixed lookup order. The table is built once when the class
 * loads; nameOf reads it and appendPasIdName tags an identifier with its type name. getPasId and
 * resolve both walk lookupOrder and return the first non-empty code as a Pair of its Short key and
 * that code, differing only in whether they read a Patient or a KeyTableDetails.
 */
package app.clinical;

/**
 * PAS ID type codes and their display names.
 */
public final class PasIdCodes implements PatientIdentifierTypes {

	public static final KeyValueMap pasIdTypes = buildPasIdTypes();

	/**
	 * Keys are stored as boxed Short values, and nameOf boxes its argument the same way to look
	 * them up.
	 */
	private static KeyValueMap buildPasIdTypes() {
		final KeyValueMap m = new KeyValueMap();
		m.putIfNotNull(new Short((short) 0), "Primary PAS ID");
		m.putIfNotNull(new Short((short) 0), "Primary PAS ID");
		m.putIfNotNull(new Short((short) 1), "Secondary PAS ID");
		m.putIfNotNull(new Short((short) 14), "Personal Unique Code");
		m.putIfNotNull(new Short((short) 2), "Other");
		m.putIfNotNull(new Short((short) 3), "Health and Care Number");
		m.putIfNotNull(new Short((short) 4), "A and E Number");
		m.putIfNotNull(new Short((short) 9), "Public Health Code");
		m.putIfNotNull(new Short((short) 10), "Consultation Number");
		m.putIfNotNull(new Short((short) 11), "Outpatient Attendance ID");
		m.putIfNotNull(new Short((short) 12), "Insurance Card Number");
		m.putIfNotNull(new Short((short) 13), "Insurance Card Info Number");
		m.putIfNotNull(new Short((short) 15), "Membership ID");
		m.putIfNotNull(new Short((short) 18), "Infectious Disease Report Card ID");
		m.putIfNotNull(new Short((short) 21), "Employment ID");
		m.putIfNotNull(new Short((short) 22), "Passport ID");
		m.putIfNotNull(new Short((short) 23), "Healthcard ID");
		m.putIfNotNull(new Short((short) 24), "Policy Number");
		m.putIfNotNull(new Short((short) 25), "Membership Number");
		m.putIfNotNull(new Short((short) 27), "WeChat ID");
		m.putIfNotNull(new Short((short) 28), "Unverified NHS Number");
		m.putIfNotNull(new Short((short) 29), "Vacc Programme ID");
		m.putIfNotNull(new Short((short) 30), "Parent / Guardian's ID Number");
		m.putIfNotNull(new Short((short) 31), "Maternity Service Card Number");
		m.putIfNotNull(new Short((short) 32), "Admission Number");
		m.putIfNotNull(new Short((short) 33), "Tax ID");
		return m;
	}

	public static String nameOf(final short id) {
		return pasIdTypes.getUnescaped(new Short(id));
	}

	/**
	 * Returns pasId unchanged when it is empty or when id has no name in the table; otherwise it
	 * appends " (name)", so "AB1" becomes "AB1 (name)".
	 */
	public static String appendPasIdName(final short id, final String pasId) {
		String myPasId = pasId;
		if (!StringUtils.isEmpty(pasId)) {
			final String name = nameOf(id);
			if (name != null) {
				myPasId += " (" + name + ')';
			}
		}
		return myPasId;
	}

	/**
	 * Builds a fresh list on each call giving the search order for getPasId and resolve: key -2
	 * first, then 22, then 29. Both callers read only each entry's short key.
	 */
	public static DataList lookupOrder() {
		final DataList order = new DataList();
		order.add(new ChoiceEntry(new Short((short) -2), "N"));
		order.add(new ChoiceEntry(new Short((short) 22), "P"));
		order.add(new ChoiceEntry(new Short((short) 29), "G"));
		return order;
	}

	/**
	 * The patient's first non-empty identifier in lookup order, or (-1, "") if none is set: the
	 * label entry is the NHS number, the others the hospital numbers of that type.
	 */
	public static Pair getPasId(final Patient patient) {
		// If the NHS number is empty and the hospital number of type 22 is "X1", the loop stops at
		// the second entry and returns (22, "X1").
		final DataList order = lookupOrder();
		for (int i = 0, size = order.size(); i < size; i++) {
			final short key = ((ChoiceEntry) order.get(i)).shortKey();
			final String code = key == -2 ? patient.getNhsNumber() : patient.getHospitalNumberOfType(key);
			if (!StringUtils.isEmpty(code)) {
				return new Pair(new Short(key), code);
			}
		}
		// Reached only when all three entries give an empty code.
		return new Pair(new Short((short) -1), "");
	}

	/**
	 * Returns the first non-empty identifier in lookup order, or (-1, "") if none is set.
	 */
	public static Pair resolve(final KeyTableDetails det) {
		ChoiceEntry lab;
		// These defaults are returned as they stand when every entry yields an empty code.
		short id = -1;
		String pasId = "";
		final DataList order = lookupOrder();
		for (int i = 0, size = order.size(); i < size; i++) {
			lab = (ChoiceEntry) order.get(i);
			final short key = lab.shortKey();
			final String code;
			// -2 stands for the label rather than a coded identifier
			if (key == -2) {
				code = det.getLabel();
			}
			else {
				code = det.formatCode(key);
			}
			if (!StringUtils.isEmpty(code)) {
				id = key;
				pasId = code;
				// Stopping here keeps the first match, so an earlier entry in lookupOrder wins
				// over any later one.
				break;
			}
		}
		return new Pair(new Short(id), pasId);
	}
}
