/*
 * Produces the server's Conformance statement as JSON. Parsing only runs the base step and logs
 * the call, and validate accepts everything. create records a release date and a flag that chooses
 * between two fixed header sets. toJsonValue adds the header, the software block, the format list,
 * the profile list and a single rest entry onto the base JSON, and the flag also decides the shape
 * of the profile list.
 */
package app.clinical;

import java.text.ParseException;

public class ConformanceResource extends Resource
{
	private FuzzyDate lastUpdated = null;
	/**
	 * True selects the 0.7.2 header and a profile array of reference objects; false selects 0.5.2
	 * and a single profile object holding a list of strings.
	 */
	private boolean latestVersion = false;
	
	public static ConformanceResource create(FuzzyDate lastUpdated, boolean isGpConnect1)
	{
		ConformanceResource result = new ConformanceResource();
		result.lastUpdated = lastUpdated;
		result.latestVersion = isGpConnect1;
		return result;
	}
	
	@Override
	public ValidationOutcome validate()
	{
		return null;
	}
	
	@Override
	public String getResourceTypeName()
	{
		return "Conformance";
	}
	
	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException 
	{
		super.fromJsonTree(json);
		// Only the base fields are read; the flag and the date are not restored from JSON.
		Log.logInvalidMethod();
	}
	
	@Override
	public JsonObject toJsonValue()
	{
		JsonObject json = super.toJsonValue();
		
		// The two branches differ only in their version, date and description text.
		if (latestVersion)
		{
			json.putStringIfNotEmpty("resourceType", "Conformance");
			json.putStringIfNotEmpty("version", "0.7.2");
			json.putStringIfNotEmpty("name", "GP Connect");
			json.putStringIfNotEmpty("publisher", "Examplesoft");
			JsonObject contact = new JsonObject();
			contact.putStringIfNotEmpty("name", "Examplesoft Helpdesk");
			json.putObject("contact", contact);
			json.putStringIfNotEmpty("date", "2019-11-21");
			json.putStringIfNotEmpty("description", "This server implements the GP Connect API version 0.7.2");
			json.putStringIfNotEmpty("copyright", "Copyright NHS Digital 2016");
			json.putStringIfNotEmpty("kind", "capability");
		}
		else
		{			
			json.putStringIfNotEmpty("resourceType", "Conformance");
			json.putStringIfNotEmpty("version", "0.5.2");
			json.putStringIfNotEmpty("name", "GP Connect");
			json.putStringIfNotEmpty("publisher", "Examplesoft");
			JsonObject contact = new JsonObject();
			contact.putStringIfNotEmpty("name", "Examplesoft Helpdesk");
			json.putObject("contact", contact);
			json.putStringIfNotEmpty("date", "2018-07-20");
			json.putStringIfNotEmpty("description", "This server implements the GP Connect API version 0.5.2");
			json.putStringIfNotEmpty("copyright", "Copyright NHS Digital 2016");
			json.putStringIfNotEmpty("kind", "capability");
		}
		
		JsonObject software = new JsonObject();
		software.putStringIfNotEmpty("name", "SystmOne");
		software.putStringIfNotEmpty("version", "1");
		// lastUpdated, as passed to create, is the only caller-supplied value in the output.
		software.putStringIfNotEmpty("releaseDate", FhirDateFormat.formatDate(lastUpdated));
		json.putObject("software", software);
		json.putStringIfNotEmpty("fhirVersion", "1.0.2");
		json.putStringIfNotEmpty("acceptUnknown", "both");
		
		// This is a one-element list, so format is written as an array holding a single media
		// type.
		DataList formats = new DataList("application/json+fhir");
    	json.putStringList("format", formats);

    	if (latestVersion)
    	{
    		// Each profile URL is wrapped in a Reference and written as its own element, so the
    		// profile array holds one reference object per URL.
    		DataList allProfiles = new DataList();
    		allProfiles.add(new Reference(GpConnectPatient.PROFILE_URL));
    		allProfiles.add(new Reference("http://fhir.nhs.net/StructureDefinition/gpconnect-operationoutcome-1"));
    		allProfiles.add(new Reference(GpConnectPractitioner.PROFILE_URL));
    		allProfiles.add(new Reference(GpConnectOrganization.PROFILE_URL));
    		allProfiles.add(new Reference(SearchSetBundle.SEARCHSET_PROFILE));
    		allProfiles.add(new Reference(CareRecordComposition.PROFILE_URL));
    		json.putConvertibleList("profile", allProfiles);
    	}
    	else
    	{    		
    		// These are the same six URLs as in the other branch, but written as plain strings
    		// under one reference key.
    		DataList allProfiles = new DataList(new String[] {
    			GpConnectPatient.PROFILE_URL,
    			"http://fhir.nhs.net/StructureDefinition/gpconnect-operationoutcome-1",
    			GpConnectPractitioner.PROFILE_URL,
    			GpConnectOrganization.PROFILE_URL,
    			SearchSetBundle.SEARCHSET_PROFILE,
    			CareRecordComposition.PROFILE_URL });
    		JsonObject profileRefs = new JsonObject();
    		profileRefs.putStringList("reference", allProfiles);
    		json.putObject("profile", profileRefs);
    	}
    	
    	// rest holds a single server-mode entry that advertises one operation, gpc.getcarerecord,
    	// whose definition points at its OperationDefinition.
    	JsonArray rest = new JsonArray();
		JsonObject restCell = new JsonObject();
		restCell.putStringIfNotEmpty("mode", "server");
		
		JsonArray operations = new JsonArray();
		JsonObject operationCell = new JsonObject();
		operationCell.putStringIfNotEmpty("name", "gpc.getcarerecord");
		JsonObject definition = new JsonObject();
		definition.putStringIfNotEmpty("reference", "OperationDefinition/gpc.getcarerecord");
		operationCell.putObject("definition", definition);	
		operations.add(operationCell);		
		
		restCell.putArray("operation", operations);
		rest.add(restCell);
		json.putArray("rest", rest);
		
		return json;
	}
}
