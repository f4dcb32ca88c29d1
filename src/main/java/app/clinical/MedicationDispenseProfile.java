/*
 * Dispense resource that sets its profile on construction. It adds a medication and a dispenser
 * held only as plain fields with getters and setters.
 */
package app.clinical;

public class MedicationDispenseProfile extends CareConnectMedicationDispense {

	public static final String PROFILE_URL5 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-MedicationDispense-1";

	private MedicationProfile medication2 = null;
	private ItkEncounter medicationDispenser = null;

	public MedicationDispenseProfile() {
		super();
		setProfile(PROFILE_URL5);
	}

	/**
	 * Returns the medication value only when it is a ReferenceValue; a null value or any other
	 * data type gives null.
	 */
	public ReferenceValue medicationTypes() {
		Stu3DataType value = getMedicationValue();
		if (value == null) {
			return null;
		}
		if (value instanceof ReferenceValue) {
			return (ReferenceValue) value;
		}
		return null;
	}
	
	public MedicationProfile getMedication() {
		return medication2;
	}

	public void setMedication(MedicationProfile medication) {
		this.medication2 = medication;
	}

	public ItkEncounter getMedicationDispenser() {
		return medicationDispenser;
	}

	public void setMedicationDispenser(ItkEncounter medicationDispenser) {
		this.medicationDispenser = medicationDispenser;
	}

}
