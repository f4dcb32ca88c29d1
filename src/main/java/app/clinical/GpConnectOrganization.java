/*
 * Organization resource tagged with a fixed profile URL. The resourceId constructor sets that tag;
 * create and parseJson use the no-argument constructor, which leaves it unset, and parseJson then
 * fills the object from JSON. Both serialization overrides defer entirely to Organization.
 */
package app.clinical;

import java.text.ParseException;

public class GpConnectOrganization extends Organization
{
	public static final String PROFILE_URL		= "http://fhir.nhs.net/StructureDefinition/gpconnect-organization-1";
	
	protected GpConnectOrganization()
	{
	}
	
	public GpConnectOrganization(String resourceId)
	{
		super(resourceId);
		setTagName(PROFILE_URL);
	}
	
	public static GpConnectOrganization create()
	{
		return new GpConnectOrganization();
	}
	
	public static GpConnectOrganization parseJson(JsonObject json) throws ParseException, InvalidResourceException
	{
		GpConnectOrganization result = create();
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
