/*
 * Practitioner resource tagged with a fixed profile URL when built from a resource id and name;
 * the no-argument constructor behind create leaves the tag unset. JSON reading and writing defer
 * entirely to FhirPractitioner.
 */
package app.clinical;

import java.text.ParseException;

public class GpConnectPractitioner extends FhirPractitioner
{
	public static final String PROFILE_URL		= "http://fhir.nhs.net/StructureDefinition/gpconnect-practitioner-1";
	
	protected GpConnectPractitioner()
	{
		super();
	}
	
	public GpConnectPractitioner(String resourceId, HumanName name)
	{
		super(resourceId, name);
		setTagName(PROFILE_URL);
	}
	
	public static GpConnectPractitioner create()
	{
		return new GpConnectPractitioner();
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
