/*
 * Builds a final-status care record composition whose title, profile tag, type and content class
 * are fixed, with the type and class taken from SNOMED codings. The static create method assembles
 * the codings and references and hands them to the private constructor, which passes everything up
 * to Composition.
 */
package app.clinical;

public class CareRecordComposition extends Composition
{
    public static final String PROFILE_URL      = "http://fhir.nhs.net/StructureDefinition/gpconnect-carerecord-composition-1";
    
	private static final String RECORD_TITLE	= "Patient Care Record";
    private static final String SNOMED_SYSTEM	= "http://snomed.info/sct";
    private static final String RECORD_EXTRACT_CODE		= "425173008";
    private static final String RECORD_EXTRACT_DISPLAY	= "record extract (record artifact)";
    private static final String GMS_CODE		= "700232004";
    private static final String GMS_DISPLAY		= "general medical service (qualifier value)";
    
    /**
     * Private, so instances come only from create; the single author reference is wrapped in a
     * one-element DataList because that is the form the base constructor receives.
     */
    private CareRecordComposition(String id, FuzzyDate date, CodeableConcept type, CodeableConcept contentClass, Reference forRef, Reference authorRef, Reference architectRef)
    {
    	super(id, date, type, contentClass, RECORD_TITLE, CompositionStatus.FINAL, forRef, DataList.singleton(authorRef), architectRef );
    	setTagName(PROFILE_URL);
    }
    
	/**
	 * The device becomes the author reference and the organization passed as author becomes the
	 * architect reference, while for6 becomes the for reference.
	 */
	public static CareRecordComposition create(FuzzyDate date, GpConnectPatient for6, Device4 device, GpConnectOrganization author )
    {
		// A new id is generated on every call rather than derived from the inputs.
		String id = UuidGenerator.getInstance().generate(); 
		
		Coding coding = new Coding();
		coding.setSystem(SNOMED_SYSTEM);
		coding.setCode(RECORD_EXTRACT_CODE);
		coding.setDisplay(RECORD_EXTRACT_DISPLAY);
		
		CodeableConcept type = new CodeableConcept();
		type.addCoding(coding);
		type.setText("record extract (record artifact)");
		
		Coding gmsCoding = new Coding();
		gmsCoding.setSystem(SNOMED_SYSTEM);
		gmsCoding.setCode(GMS_CODE);
		gmsCoding.setDisplay(GMS_DISPLAY);
		
		CodeableConcept contentClass = new CodeableConcept();
		contentClass.addCoding(gmsCoding);
		contentClass.setText("general medical service (qualifier value)");
		
		Reference forRef = new Reference(for6);
		Reference authorRef = new Reference(device);
		Reference architectRef = new Reference(author);
		
		return new CareRecordComposition(id, date, type, contentClass, forRef, authorRef, architectRef);	
    }
}
