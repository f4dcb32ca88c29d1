/*
 * Carries the parameters of the care record operation: the patient's NHS number as an identifier,
 * the record section as a single coding, and a time period. create fills the first two and sets
 * the operation tag, while createEmpty returns a blank instance to be filled through the setters.
 * validateContent checks the stored parameters, and the getters read the same named parameters
 * back, returning null when a parameter is absent.
 */
package app.clinical;

public class CareRecordOperation extends FhirParameters implements FhirConstants2
{
	private static final String OPERATION_URL = "http://fhir.nhs.net/OperationDefinition/gpconnect-carerecord-operation-1";
	private static final String RECORD_SECTION_SYSTEM = "http://fhir.nhs.net/ValueSet/gpconnect-record-section-1";

	/**
	 * These are the names passed to checkAllowedNames as the first step of validateContent.
	 */
	private static NameSet REQUIRED_PARAMETERS = new NameSet(DataList.of(new String[] {"patientNHSNumber", "recordSection", "timePeriod"}));		
	
	protected CareRecordOperation()
	{
	}
	
	public static CareRecordOperation create(String nhsNumber, String section)
	{
		CareRecordOperation result = new CareRecordOperation();
		// Despite its name, findParameter adds the NHS number parameter, which validateContent
		// requires.
		result.findParameter(nhsNumber);
		result.setRecordSection(section);
		result.setTagName(OPERATION_URL);
		return result;
	}
	
	public static CareRecordOperation createEmpty()
	{
		return new CareRecordOperation();
	}	

	@Override
	public ValidationOutcome validateContent()
	{
		// The checks run in a fixed order, and the first failure is returned; a null result means
		// the content passed. Missing values give 400, while a second coding or a blank system or
		// code gives 422.
		ValidationOutcome outcome = checkAllowedNames(REQUIRED_PARAMETERS);
		if (outcome != null)
			return outcome;
		
		
		Identifier2 patientNhs = getCodeValue("patientNHSNumber");
		if (patientNhs == null)
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", "No NHS Number", null, 400);
		}

		String nhsSystem = patientNhs.getSystem();
		if (!GpConnectPatient.NHS_NUMBER_SYSTEM.equals(nhsSystem))
		{
			return new ValidationOutcome("value", "INVALID_IDENTIFIER_SYSTEM", "No NHS Number", "Got " + nhsSystem + ", expected " + GpConnectPatient.NHS_NUMBER_SYSTEM, 400);
		}
		
		CodeableConcept recordSection = getQuantityValue("recordSection");
		if (recordSection == null)
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", null, "No record section specified", 400);
		}
		
		DataList recordSectionCodings = recordSection.getCoding();
		if (DataList.isNullOrEmpty(recordSectionCodings))
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", null, "No record section specified", 400);
		}
			
		if (recordSectionCodings.size() > 1)
		{
			// For example, a recordSection holding two codings is rejected here with 422 before
			// either system is examined.
			return new ValidationOutcome("invalid", "INVALID_PARAMETER", null, "Multiple record sections specified", 422);
		}
		
		Coding recordSectionCoding = (Coding)recordSectionCodings.getFirst();
		String recordSectionSystem = recordSectionCoding.getSystem();
		String recordSectionCode = recordSectionCoding.getCode();
		// A blank system fails here with 422, while a system that is present but different fails
		// at the next check with 400.
		if (StringUtils.isBlank(recordSectionSystem))
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", null, "No record section coding system", 422);
		}
		
		if (!recordSectionSystem.equals(RECORD_SECTION_SYSTEM))
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", null, "invalid record section coding system", 400);
		}
		
		if (StringUtils.isBlank(recordSectionCode))
		{
			return new ValidationOutcome("required", "INVALID_PARAMETER", null, "No record section coding system", 422);
		}

		return null;
	}
	
	public String getPatientNhsNumber()
	{
		Identifier2 patientNhs = getCodeValue("patientNHSNumber");
		if (patientNhs == null)
			return null;
		return patientNhs.getValue();
	}
	
	public void findParameter(String nhs)
	{
		// The value is always tagged with the NHS number system, so instances built by create pass
		// the system check in validateContent.
		addCodeParameter("patientNHSNumber", new Identifier2(GpConnectPatient.NHS_NUMBER_SYSTEM, nhs));
	}
	
	public String getRecordSection()
	{
		CodeableConcept recordSection = getQuantityValue("recordSection");
		if (recordSection == null)
			return null;
		// This looks up the code filed under the record section system, which is the system that
		// setRecordSection always uses.
		return recordSection.findCode(RECORD_SECTION_SYSTEM);
	}
	
	public void setRecordSection(String section)
	{
		Coding coding = new Coding();
		coding.setSystem(RECORD_SECTION_SYSTEM);
		coding.setCode(section);
		CodeableConcept codeableConcept = new CodeableConcept();
		codeableConcept.addCoding(coding);
		addQuantityParameter("recordSection", codeableConcept);
	}
	
	public Period getTimePeriod()
	{
		return getPeriodValue("timePeriod");
	}
	
	public void setTimePeriod(Period period)
	{
		addPeriodParameter("timePeriod", period);
	}
}
