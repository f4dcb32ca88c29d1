/*
 * Base for the resource classes here, and the factory that turns JSON into them. parseResource
 * reads resourceType, picks a concrete class and optionally checks its declared profile, then runs
 * validateJson and fromJsonTree on the new object. fromJsonTree checks the type, reads id, meta
 * and identifiers, and parses contained resources back through parseResource, so nested resources
 * are built recursively. The static validateProfiles flag is shared by every parse in the process.
 */
package app.clinical;

import java.text.ParseException;

public abstract class GpConnectResource extends Stu3Resource implements FhirConstants {
    /**
     * Off by default. When on, checkProfile only logs mismatches and never rejects a resource.
     */
    public static boolean validateProfiles = false;

    protected GpConnectResource() {
    }

    /**
     * Sets the id directly; no profile tag is set here.
     */
    public GpConnectResource(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Unlike GpConnectBundleEntry.parseEntries, a missing key returns null rather than an empty
     * list. An element can itself come back null when parseResource does not build its type.
     */
    public static DataList parseContainedList(JsonObject jsonParent, String jsonKey) throws ParseException, InvalidResourceException {
        JsonArray arr = (JsonArray) jsonParent.getRaw(jsonKey);
        if(arr == null) {
            return null;
        }
        else {
            DataList list = new DataList();
            for(int i = 0; i < arr.size(); i++) {
                list.add(GpConnectResource.parseResource((JsonObject) arr.get(i)));
            }
            return list;
        }
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Example: parsing JSON with resourceType Patient into a GpConnectSchedule, whose type
        // name is Schedule, throws "Expected resourceType [Schedule] but got [Patient]". A blank
        // or missing type throws before any field is read.
        String suppliedType = json.getString("resourceType");
        String expectedType = this.getResourceTypeName();
        if(StringUtils.isBlank(suppliedType)) {
            throw new InvalidResourceException("No resourceType specified. Expected [" + expectedType + "]");
        }
        else if(suppliedType.equals(expectedType) == false) {
            throw new InvalidResourceException("Expected resourceType [" + expectedType + "] but got [" + suppliedType + "]");
        }

        this.resourceId = json.getString("id");
        this.setMeta(Stu3Meta.fromJsonProperty(json, "meta"));
        this.setIdentifiers(Stu3Identifier.parseJsonList(json, "identifier"));
        // Recurses into parseResource for each contained entry; a failure there aborts this
        // resource too.
        this.setContained(GpConnectResource.parseContainedList(json, "contained"));
    }

    public static Stu3Resource parseOptionalResource(JsonObject jsonParent, String jsonKey) throws ParseException, InvalidResourceException {
        // An absent key yields null; any other non-object value fails the cast.
        JsonObject jsonResource = (JsonObject) jsonParent.getRaw(jsonKey);
        if(jsonResource == null) {
            return null;
        } else {
            return GpConnectResource.parseResource(jsonResource);
        }
    }


    public static Stu3Resource parseResource(JsonObject jsonResource) throws ParseException, InvalidResourceException {
        // A missing type reads as empty, which matches no branch and so falls to the unsupported
        // case below.
        String resourceType = jsonResource.getStringOrEmpty("resourceType");

        Stu3Resource resource = null;

        Stu3Meta meta = Stu3Meta.fromJsonProperty(jsonResource, "meta");
        // Without meta the profile list stays empty, so when profile checking is on, every branch
        // logs a missing profile.
        DataList profiles = new DataList();
        if(meta != null) {
            profiles = meta.getProfiles();
        }

        // Each branch creates an empty instance of the class for that type and names the profile
        // it expects. The instance is filled only after the chain ends.
        if(resourceType.equals("Location")) {
            resource = GpcLocation.createEmpty();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Location-1");
        } else if(resourceType.equals("Organization")) {
            resource = GpcOrganization.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Organization-1");
        } else if(resourceType.equals("Parameters")) {
            // No resource is built for Parameters, so the method returns null for it at every
            // validation level, without throwing.
            Log.debug("Cannot factory a Parameters. You must specify.");
        } else if(resourceType.equals("Patient")) {
            resource = Patient5.createEmpty();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Patient-1");
        } else if(resourceType.equals("Practitioner")) {
            resource = GpcPractitioner.createEmpty();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Practitioner-1");
        } else if(resourceType.equals("Bundle")) {
            resource = StructuredRecordBundle.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Searchset-Bundle-1");
        } else if(resourceType.equals("Appointment")) {
            resource = Appointment4.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Appointment-1");
        } else if(resourceType.equals("Schedule")) {
            resource = GpConnectSchedule.create();
            checkProfile(profiles, GpConnectSchedule.SCHEDULE_PROFILE);
        } else if(resourceType.equals("Slot")) {
            resource = GpConnectSlot.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Slot-1");
        } else if(resourceType.equals("Medication")) {
            resource = GpcMedication.create3();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Medication-1");
        } else if(resourceType.equals("List")) {
            resource = GpcList.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-List-1");
        } else if(resourceType.equals("AllergyIntolerance")) {
            resource = GpcAllergyIntolerance.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-AllergyIntolerance-1");
        } else if(resourceType.equals("MedicationStatement")) {
            resource = MedicationStatement.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationStatement-1");
        } else if(resourceType.equals("MedicationRequest")) {
            resource = EpsMedicationRequest.newInstance();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationRequest-1");
        } else if(resourceType.equals("OperationOutcome")) {
            resource = GpConnectOperationOutcome.createEmpty();
            checkProfile(profiles, GpConnectOperationOutcome.PROFILE_URL19);
        } else if(resourceType.equals("PractitionerRole")) {
            resource = ResourceProfile.newInstance();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-PractitionerRole-1");
        } else if(resourceType.equals("Encounter")) {
            resource = GpcEncounter.buildExtensions();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Encounter-1");
        } else if (resourceType.equals("Observation")) {
            resource = GpcObservation.create4();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Observation-1");
        } else if(resourceType.equals("ProcedureRequest")) {
            resource = GpcProcedureRequest.create7();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ProcedureRequest-1");
        } else if(resourceType.equals("DiagnosticReport")) {
            resource = GpcDiagnosticReport.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-DiagnosticReport-1");
        } else if(resourceType.equals("Specimen")) {
            resource = GpcSpecimen.create();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Specimen-1");
        } else if(resourceType.equals("DocumentReference")) {
            resource = new GpcDocumentReference2();
            checkProfile(profiles, "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-DocumentReference-1");
        } else {
            String message = "Unsupported resource [" + resourceType + "]";
            // Level 2 is strict: unknown resource types are rejected
            if(FhirResource.validationLevel == 2) {
                throw new InvalidResourceException(message);
            } else {
                // At other levels the type is only logged and null is returned, so callers such as
                // parseOptionalResource can receive null even when JSON is present.
                Log.debug(message);
            }
        }

        if(resource != null) {
            // validateJson runs on the raw JSON before fromJsonTree copies its fields into the new
            // object.
            resource.validateJson(jsonResource);
            resource.fromJsonTree(jsonResource);
        }
        return resource;
    }

    /**
     * The profile check is advisory. It returns at once while validateProfiles is false;
     * otherwise, when the required profile is absent, it writes a debug line listing the supplied
     * profiles.
     */
    private static void checkProfile(DataList profiles, String specifiedProfile) {
        if(GpConnectResource.validateProfiles == false) {
            return;
        }

        if (profiles.contains(specifiedProfile) == false) {
            String joined = DataList.join(profiles, ", ");
            Log.debug("Invalid profiles provided for resource type. Profiles proveded: " + joined + ". Required profile: " + specifiedProfile);
        }
    }

}
