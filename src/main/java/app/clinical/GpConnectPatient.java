/*
 * Patient resource that adds gender, telecoms, a managing organization and a care provider to the
 * base patient, and keeps the NHS number as an identifier under a fixed system. toJsonValue adds
 * these fields to the base JSON, while this fromJsonTree reads back only gender beyond what the
 * base reads. validate runs the base check first and then requires a usable NHS number.
 */
package app.clinical;

import java.text.ParseException;

public class GpConnectPatient extends FhirPatient implements FhirConstants2
{
	private String gender = null;
	private DataList telecoms = new DataList();
	private Reference managingOrganization = null;
	private Reference careProvider = null;
	
	public static final String PROFILE_URL		= "http://fhir.nhs.net/StructureDefinition/gpconnect-patient-1";
	public static final String NHS_NUMBER_SYSTEM	= "http://fhir.nhs.net/Id/nhs-number";
	public static final int NHS_NUMBER_LENGTH		= 10;
	
	protected GpConnectPatient()
	{
	}
	
	public GpConnectPatient(String resourceId)
	{
		super(resourceId);
		setTagName(PROFILE_URL);
	}
	
	public static GpConnectPatient create()
	{
		return new GpConnectPatient();
	}
	
	public static GpConnectPatient parseJson(JsonObject json) throws ParseException, InvalidResourceException
	{
		GpConnectPatient result = create();
		result.fromJsonTree(json);
		return result;
	}
	
	@Override
	public JsonObject toJsonValue()
	{
		JsonObject json = super.toJsonValue();
		
		json.putStringIfNotEmpty("gender", gender);
		json.putConvertibleList("telecom", telecoms);
		json.putValue("managingOrganization", managingOrganization);
		// careProvider is written as a list of at most one reference.
		json.putConvertibleList("careProvider", DataList.singletonIfNotNull(careProvider));

		return json;
	}

	//
	// Integration
	//

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
	{
		super.fromJsonTree(json);
		
		this.gender = json.getString("gender");
	}

	@Override
	public ValidationOutcome validate()
	{
		ValidationOutcome defaultCheck = super.validate();
		// A non-null outcome from the base check is returned as is; null means valid.
		if (defaultCheck != null)
			return defaultCheck;
		
		String nhsNumber = getNhsNumber();
		
		boolean testNumber = nhsNumber != null && nhsNumber.startsWith("zzQOFTesting");
		
		// Passes when the number is exactly 10 characters long, or when it carries the test prefix
		// at any length. Example: a 9-character number without the prefix returns the 400
		// INVALID_NHS_NUMBER outcome.
		if (StringUtils.isBlank(nhsNumber) || !(nhsNumber.length() == NHS_NUMBER_LENGTH ||  testNumber))
		{
			return new ValidationOutcome(
				"value",
				"INVALID_NHS_NUMBER", 
				"There was an error accessing patient information because the NHS number is invalid.",
				null,
				400);
		}
		return null;
	}
	
	//
	// Behaviour
	//
	
	private String getNhsNumber()
	{
		return getIdentifierValue(NHS_NUMBER_SYSTEM);
	}
	
	public void setNhsNumber(String nhsNumber)
	{
		// Stored as the identifier under NHS_NUMBER_SYSTEM, the same one getNhsNumber reads during
		// validation.
		setPair(NHS_NUMBER_SYSTEM, nhsNumber);
	}
	
	
	//
	// Getters and Setters
	//

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public DataList getTelecoms()
	{
		return telecoms;
	}
	
	public void addTelecom(Identifier identifier)
	{
		telecoms.add(identifier);
	}
	
	public Reference getManagingOrganization()
	{
		return managingOrganization;
	}

	public void setManagingOrganization(Reference managingOrganization)
	{
		this.managingOrganization = managingOrganization;
	}

	public Reference getCareProvider()
	{
		return careProvider;
	}

	public void setCareProvider(Reference careProvider)
	{
		this.careProvider = careProvider;
	}
}
