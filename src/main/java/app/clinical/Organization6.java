package app.clinical;

import java.text.ParseException;

public class Organization6 extends Organization
{
	public static final String PROFILE_URL		= "http://fhir.nhs.net/StructureDefinition/gpconnect-organization-1";
	
	/**
	 * Unlike the id constructor, this one sets no profile tag. It is used by create and parseJson.
	 */
	protected Organization6()
	{
	}
	
	public Organization6(String resourceId)
	{
		super(resourceId);
		setTagName(PROFILE_URL);
	}
	
	public static Organization6 create()
	{
		return new Organization6();
	}
	
	/**
	 * Builds an empty organization and fills it from the JSON, so parse exceptions pass straight
	 * to the caller.
	 */
	public static Organization6 parseJson(JsonObject json) throws ParseException, InvalidResourceException
	{
		Organization6 result = create();
		result.fromJsonTree(json);
		return result;
	}

	//
	// Integration
	//

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
	{
		super.fromJsonTree(json);
	}
	
	@Override
	public JsonObject toJsonValue()
	{
		return super.toJsonValue();
	}
}
