/*
 * A Device subclass with a private constructor, reached through create for a bare instance or
 * through createDefault for one filled with a profile, fixed ids and a SNOMED type coding.
 */
package app.clinical;

public final class Device4 extends Device implements FhirConstants2
{
	private static final String DEVICE_TYPE_TITLE = "Patient health record information system (physical object)";
	private static final String SNOMED_SYSTEM = "http://snomed.info/sct";
	private static final String DEVICE_TYPE_CODE = "462240000";
	private static final String DEVICE_PROFILE = "http://fhir.nhs.net/StructureDefinition/gpconnect-device-1";

	private Device4()
	{
	}

	@Override
	public ValidationOutcome validate()
	{
		// Adds no checks of its own, so the result of the base validation is returned unchanged.
		ValidationOutcome defaultCheck = super.validate();
		if (defaultCheck != null)
			return defaultCheck;
		
		return null;
	}

	public static Device4 create()
	{
		return new Device4();
	}
	
	public static Device4 createDefault()
	{
		Device4 device4 = new Device4();
		Meta meta = new Meta();
		meta.addProfile(DEVICE_PROFILE);
		// The version id and the resource id are both fixed at 1, so every default device carries
		// the same identity.
		meta.setVersionId("1");
		
		device4.setMeta(meta);
		device4.setPair("Examplesoft", "Examplesoft");
		device4.setResourceId("1");
		CodeableConcept deviceType = new CodeableConcept();
		Coding coding = new Coding();
		coding.setCode(DEVICE_TYPE_CODE);
		coding.setSystem(SNOMED_SYSTEM);
		coding.setDisplay(DEVICE_TYPE_TITLE);
		deviceType.addCoding(coding );
		device4.setType(deviceType);
		return device4;
	}
}
