/*
 * Builds a fixed FHIR capability statement whose only variable part is the software release date.
 * create stores the date. toJsonValue takes the base resource JSON, parses a built-in statement
 * text with that date formatted into it, and copies each top-level key of the parsed text onto the
 * base JSON. Reading JSON back only runs the base parser, so the release date is never restored
 * from input.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Its output does not come from parsed fields: apart from what the base resource writes, every key
 * it emits comes from the fixed text in toJsonValue.
 */
public class Capability
extends GpConnectResource
{

	/**
	 * Formatted into software.releaseDate of the output. It is null until create sets it, and no
	 * other method of this class assigns it.
	 */
	private FuzzyDate releaseDate = null;

	/**
	 * The only path that sets the date; the default constructor leaves it null. For example,
	 * create(d) followed by toJsonValue() writes FhirDateFormat.formatDate(d) as the software
	 * release date.
	 */
	public static Capability create(FuzzyDate releaseDate)
	{
		Capability capability = new Capability();
		capability.releaseDate = releaseDate;
		return(capability);
	}

	@Override
	public ValidationOutcome defaultValue()
	{
		// Returns null, the value Patient5.defaultValue gives when it finds no failure, so this
		// resource never reports a validation problem.
		return(null);
	}

	@Override
	public String getResourceTypeName()
	{
		return("Capability");
	}


	@Override
	public void fromJsonTree(JsonObject root)
	throws ParseException, InvalidResourceException
	{
		//need to override the default parser
		super.fromJsonTree(root);
		// By this point the base parser has read the common resource fields. releaseDate is
		// private to this class, so it keeps whatever value it had before; the call then logs
		// through Log.logInvalidMethod.
		Log.logInvalidMethod();
	}

	@Override
	public JsonObject toJsonValue()
	{
		//fixed capability statement; its top level fields are copied onto the base resource json
		JsonObject holder = super.toJsonValue();

		// A JsonException from the parse skips the copy loop entirely. The error is logged, and
		// the base JSON is returned without any of the statement's keys.
		try
		{
			// The statement is rebuilt and parsed on every call so the current releaseDate is
			// included. The tabs and spaces between the concatenated pieces fall between JSON
			// tokens and do not change any parsed value. When editing, keep quotes, commas and
			// brackets balanced across the pieces, or the parse throws and the statement is lost.
			JsonObject source = JsonObject.parse(
				"{" +
				"\"resourceType\": \"CapabilityStatement\"," +
				"\t\t\"version\": \"1.2.7\"," +
				"\t\t\"name\": \"GP Connect\"," +
				"\t\t\"status\": \"active\"," +
				"\t\t\"date\": \"2018-02-23\"," +
				"\t\t\"publisher\": \"Example Systems\"," +
				"\t\t\"contact\": [{" +
				"\t\t\"name\": \"Example Systems Helpdesk\"" +
				"\t\t}]," +
				"\t\t\"description\": \"This server implements the GP Connect API version 1.2.7\"," +
				"\t\t\"copyright\": \"Copyright NHS Digital 2016\"," +
				"\t\t\"kind\": \"capability\"," +
				"\t\t\"software\": {" +
				"\t\t\"name\": \"SystmOne\"," +
				"\t\t\"version\": \"1\"," +
				"\t\t\"releaseDate\": \"" + FhirDateFormat.formatDate(releaseDate) + "\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t\"fhirVersion\": \"3.0.1\"," +
				"\t" +
				"\t\t\"acceptUnknown\": \"both\"," +
				"\t" +
				"\t\t\"format\": [" +
				"\t\t\"application/fhir+json\"" +
				"\t" +
				"\t\t]," +
				"\t" +
				"\t\t\"profile\": [" +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Patient-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Organization-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Practitioner-1\"}," +
				"\t\t {\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-PractitionerRole-1\"}, " +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Location-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-OperationOutcome-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Appointment-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Schedule-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Slot-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-AllergyIntolerance-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Medication-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationStatement-1\"}," +
				"\t\t{\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationRequest-1\"}, " +
				"\t\t {\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-List-1\"}, " +
				"\t\t {\"reference\": \"https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-StructuredRecord-Bundle-1\"} " +
				"\t]," +
				"\t" +
				"\t\t\"rest\": [{" +
				"\t" +
				"\t\t\"mode\": \"server\"," +
				"\t" +
				"\t\t\"security\": {" +
				"\t" +
				"\t\t\"cors\": \"true\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t\"resource\": [" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Patient\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"read\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"search-type\"" +
				"\t" +
				"\t\t}]," +
				"\t" +
				"\t\t\"searchParam\": [{" +
				"\t" +
				"\t\t\"name\": \"identifier\"," +
				"\t" +
				"\t\t\"type\": \"token\"," +
				"\t" +
				"\t\t\"documentation\": \"NHS Number (i.e. https://fhir.nhs.uk/Id/nhs-number|123456789)\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Organization\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"read\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"search-type\"" +
				"\t" +
				"\t\t}]," +
				"\t" +
				"\t\t\"searchParam\": [{" +
				"\t" +
				"\t\t\"name\": \"identifier\"," +
				"\t" +
				"\t\t\"type\": \"token\"," +
				"\t" +
				"\t\t\"documentation\": \"ODS Code (i.e. https://fhir.nhs.uk/Id/ods-organization-code|Y12345)\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Practitioner\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"read\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"search-type\"" +
				"\t" +
				"\t\t}]," +
				"\t" +
				"\t\t\"searchParam\": [{" +
				"\t" +
				"\t\t\"name\": \"identifier\"," +
				"\t" +
				"\t\t\"type\": \"token\"," +
				"\t" +
				"\t\t\"documentation\": \"SDS User Id (i.e. https://fhir.nhs.uk/Id/sds-user-id|999999)\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Location\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"read\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Appointment\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"read\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"create\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"update\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"code\": \"search-type\"" +
				"\t" +
				"\t\t}]," +
				"\t" +
				"\t\t\"updateCreate\": \"false\"," +
				"\t" +
				"\t\t\"searchParam\": [{" +
				"\t" +
				"\t\t\"name\": \"identifier\"," +
				"\t" +
				"\t\t\"type\": \"token\"," +
				"\t" +
				"\t\t\"documentation\": \"NHS Number (i.e. https://fhir.nhs.uk/Id/nhs-number|123456789)\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"type\": \"Slot\"," +
				"\t" +
				"\t\t\"interaction\": [{" +
				"\t" +
				"\t\t\"code\": \"search-type\"" +
				"\t" +
				"\t\t}]," +
				"\t" +
				"\t\t\"searchInclude\": [\"Schedule:actor:Location\"," +
				"\t" +
				"\t\t\"Schedule:actor:Practitioner\"," +
				"\t" +
				"\t\t\"Slot:schedule\"," +
				"\t\t \"Location:managingOrganization\"], " +
				"\t" +
				"\t\t\"searchParam\": [{" +
				"\t" +
				"\t\t\"name\": \"start\"," +
				"\t" +
				"\t\t\"type\": \"date\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"name\": \"end\"," +
				"\t" +
				"\t\t\"type\": \"date\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"name\": \"status\"," +
				"\t" +
				"\t\t\"type\": \"token\"" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"name\": \"searchFilter\"," +
				"\t" +
				"\t\t\"type\": \"token\"" +
				"\t" +
				"\t\t}]" +
				"\t" +
				"\t\t}" +
				"\t" +
				"\t\t]," +
				"\t" +
				"\t\t\"operation\": [" +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"name\": \"gpc.registerpatient\"," +
				"\t" +
				"\t\t\"definition\": {" +
				"\t" +
				"\t\t\"reference\": \"https://fhir.nhs.uk/STU3/OperationDefinition/GPConnect-RegisterPatient-Operation-1\"" +
				"\t" +
				"\t\t}" +
				"\t" +
				"\t\t}," +
				"\t" +
				"\t\t{" +
				"\t" +
				"\t\t\"name\": \"gpc.getstructuredrecord\"," +
				"\t" +
				"\t\t\"definition\": {" +
				"\t" +
				"\t\t\"reference\": \"https://fhir.nhs.uk/STU3/OperationDefinition/GPConnect-GetStructuredRecord-Operation-1/_history/1.12\"" +
				"\t" +
				"\t\t}" +
				"\t" +
				"\t\t}" +
				"\t" +
				"\t\t]" +
				"\t\t}]" + 
				"\t}"
			);


			// keys() gives only the top-level names, such as resourceType, version, software and
			// rest. Nested content travels with its key as one value.
			DataList list = source.keys();
			int c = list.size();

			for(int i = 0; i < c; i++)
			{
				String key = (String)list.get(i);
				// getRaw takes the stored value as is, so nested objects and arrays such as rest
				// and profile are moved over whole rather than rebuilt.
				Object payload = source.getRaw(key);

				// Copies the value under the same key into the JSON produced by super.toJsonValue.
				holder.putValue(key, payload);
			}
		}

		catch(JsonException e)
		{
			Log.error(e);
		}

		// On success this holds the base fields plus every statement key; after a parse failure it
		// holds the base fields alone.
		return(holder);
	}
}
