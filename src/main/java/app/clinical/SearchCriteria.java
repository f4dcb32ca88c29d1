package app.clinical;

import java.util.HashMap;
import java.util.Objects;

/**
 * This class stores the user's last patient search criteria: the selected location, specialty and lead consultant,
 * the sort type and the primary display. The criteria are kept in memory as key-value pairs. Each change is written
 * to the key store and saved in the user's preferences under the ID 39.
 */
public class SearchCriteria implements PatientFields {
	/**
	 * These strings are the keys of the in-memory map, and the same map is saved whole into
	 * preference 39.
	 */
	public static final String LOCATION_UID = "Locationuid";
	public static final String SPECIALTY_UID = "SpecialtyUid";
	public static final String SORT_TYPE = "SortType";
	public static final String LEAD_CONSULTANT_ID = "LeadConsultantId";
	public static final String PRIMARY_DISPLAY = "PrimaryDisplay";

	private HashMap values = new KeyValueMap();

	/**
	 * Registers the key store entries used for the search criteria.
	 */
	public static void registerKeys() {
		// Each key store entry pairs with one criterion: 939 location, 940 specialty, 941 lead
		// consultant, 942 sort type, 943 primary display. fromStore and writeToStore must keep
		// this pairing.
		KeyStore.register(939);
		KeyStore.register(940);
		KeyStore.register(941);
		KeyStore.register(942);
		KeyStore.register(943);
	}

	/**
	 * Updates a value in the search criteria map. After updating the map, the new values are saved to the store.
	 * @param key A String constant representing the name of the value to be set.
	 * @param newValue A String containing the value to be set to the key.
	 */
	public void setValue(String key, String newValue) {
		// Every setValue writes all five store entries and saves the preference. Setting several
		// values in a row saves once per call.
		values.put(key, newValue);
		writeToStore();
	}

	/**
	 * Sets an entity ID to the search criteria.
	 * @param key A String constant for the entity ID field.
	 * @param entity The entity whose ID should be set. Can be null to indicate that no entity is selected.
	 */
	public void setEntityId(String key, UniqueEntity entity) {
		if (entity == null) {
			// No selection is stored as this fixed marker rather than null, so the key still holds
			// a value.
			setValue(key, "ffffffffffffffff");
		} else {
			setValue(key, entity.getUniqueId());
		}
	}

	/**
	 * Retrieves an entity from the database that was previously selected by the user.
	 * @param key A String constant for the entity ID field.
	 * @param objectType An integer indicating the entity's object type.
	 * @return The entity with an ID retrieved from the stored value. Can be null to indicate that no entity is selected.
	 */
	public Entity loadEntity(String key, int objectType) {
		final String emptyValue = "";
		// A key that was never set reads as "" and goes through the same unset check as a cleared
		// selection.
		String uniqueId = getValueOrDefault(key, emptyValue);

		if (UniqueEntity.isUniqueIdUnset(uniqueId)) {
			return null;
		}

		return EntityDatabase.getInstance().findEntity(objectType, uniqueId);
	}

	/**
	 * Gets a search criteria value using the given key.
	 * @param key A String constant indicating the value that should be retrieved.
	 * @return The value as a String. The value could be the entity ID for locations, specialties, or consultants.
	 */
	public String getValue(String key) {
		return (String)values.get(key);
	}

	/**
	 * Gets a search criteria value using the given key. If the specified value has not been saved previously, 
	 * a given default value is returned instead.
	 * @param key A String constant indicating the value that should be retrieved.
	 * @param defaultValue A value that should be returned if no saved value is found.
	 * @return The value as a String if the key has a value; otherwise the default value.
	 */
	public String getValueOrDefault(String key, String defaultValue) {
		String value = getValue(key);

		if (value != null) {
			return value;
		}

		return defaultValue;
	}

	/**
	 * Creates a new instance holding the search criteria read from the store.
	 * @return A populated SearchCriteria instance using the stored search criteria.
	 */
	public static SearchCriteria fromStore() {
		SearchCriteria criteria = new SearchCriteria();
		String locationUid = KeyStore.lookup(939L);
		String specialtyUid = KeyStore.lookup(940L);
		String personUid = KeyStore.lookup(941L);
		String sortType = KeyStore.lookup(942L);
		String primaryDisplay = KeyStore.lookup(943L);

		// Values go straight into the map, not through setValue. Loading therefore neither writes
		// back to the store nor saves the preference.
		criteria.values.put(LOCATION_UID, locationUid);
		criteria.values.put(SPECIALTY_UID, specialtyUid);
		criteria.values.put(LEAD_CONSULTANT_ID, personUid);
		criteria.values.put(SORT_TYPE, sortType);
		criteria.values.put(PRIMARY_DISPLAY, primaryDisplay);

		return criteria;
	}

	/**
	 * Saves the search criteria in memory as a preference.
	 */
	public void save() {
		final long preferenceId = 39;
		Preference preference = Session2.getPreference(preferenceId);

		// The preference is created on first save and reused afterwards.
		if (preference == null) {
			preference = Preference.forId(preferenceId);
		}

		// The whole map replaces the preference's contents, including keys whose value is null.
		preference.setMap(values);
		Session2.savePreference(preference);
	}

	/**
	 * Saves the search criteria in memory into the store before saving as a preference.
	 */
	public void writeToStore() {
		String locationUid = (String)values.get(LOCATION_UID);
		String specialtyUid = (String)values.get(SPECIALTY_UID);
		String personId = (String)values.get(LEAD_CONSULTANT_ID);
		String sortType = (String)values.get(SORT_TYPE);
		String primaryDisplay = (String)values.get(PRIMARY_DISPLAY);

		KeyStore.store(939L, locationUid);
		KeyStore.store(940L, specialtyUid);
		KeyStore.store(941L, personId);
		KeyStore.store(942L, sortType);
		KeyStore.store(943L, primaryDisplay);
		// The preference is saved last so it holds the same values just written to the store.
		save();
	}

	/**
	 * Checks if the current primary display criteria is the patient's bed.
	 * @return True if the patient's bed is set to the primary display; otherwise false.
	 */
	public boolean isPatientBedDisplay() {
		// An unset primary display counts as full name, so only an explicit "PatientBed" value
		// selects the bed display.
		final String defaultDisplay = "PatientFullName";
		final String bedDisplay = "PatientBed";
		String display = getValueOrDefault(PRIMARY_DISPLAY, defaultDisplay);
		return display.equals(bedDisplay);
	}

	/**
	 * Gets the list of column types that patients may be displayed with.
	 * @return A list of column type names with their translated labels.
	 */
	public static AnswerMap getPatientListColumns() {
		DataList fields = new DataList();
		fields.add(new ChoiceEntry("PatientName", TranslationCalls.translate("Patient Name")));
		fields.add(new ChoiceEntry("BedNumber", TranslationCalls.translate("Bed")));
		fields.add(new ChoiceEntry("LatestScore", TranslationCalls.translate("Latest Score")));
		fields.add(new ChoiceEntry("ObsDue", TranslationCalls.translate("Observations Due")));
		return new AnswerMap(fields);
	}

	/**
	 * Same as [getPatientListColumns] but returns a list of primary display types instead.
	 * @return A list of primary display type names with their translated labels.
	 */
	public static AnswerMap getPrimaryDisplayOptions() {
		DataList fields = new DataList();
		// These keys are the values isPatientBedDisplay compares against, so they must stay in
		// step with it.
		fields.add(new ChoiceEntry("PatientFullName", TranslationCalls.translateWithContext("Name", "Patient's full name")));
		fields.add(new ChoiceEntry("PatientBed", TranslationCalls.translateWithContext("Bed", "Name of patient's bed and location")));
		return new AnswerMap(fields);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SearchCriteria that = (SearchCriteria)o;
		// Equality and the hash depend only on the criteria map.
		return Objects.equals(values, that.values);
	}

	@Override
	public int hashCode() {
		return Objects.hash(values);
	}
}
