package app.clinical;

import java.text.ParseException;

public final class ResourceFactory implements FhirConstants2
{
	public static Resource createResource(JsonObject jsonData, String expectedType)
		throws
			ParseException,
			InvalidResourceException
	{
		// Suss out the resource type from the JSON data and check for unsupported
		// or incorrect resource types
		String resourceType = jsonData.getString("resourceType");

		// A type mismatch returns null rather than throwing. A null expectedType accepts any type.
		if (expectedType != null && !expectedType.equals(resourceType))
			return null;

		// Create the specific type of FHIR resource, according to its specific type in the JSON data
		Resource resource = null;

		if (resourceType.equals("Parameters"))
			resource = CareRecordOperation.createEmpty();
		else if (resourceType.equals("Patient"))
			resource = GpConnectPatient.create();
		else if (resourceType.equals("Organization"))
			resource = GpConnectOrganization.create();
		else if (resourceType.equals("Device"))
			resource = Device4.create();
		else if (resourceType.equals("Practitioner"))
			resource = GpConnectPractitioner.create();
		else
			Log.debug("Unsupported resource type [" + resourceType + "]");

		// Populate the resource using the JSON data
		if(resource != null)
		{
			// The JSON's elements are validated before it is read. Unsupported types return null
			// after a debug log.
			resource.validate(jsonData);
			resource.fromJsonTree(jsonData);
		}

		return resource;
	}
}
