/*
 * Extends the STU3 patient with the GP Connect registration details: registration period,
 * registration type and preferred branch surgery. buildExtensions appends them as nested entries
 * under a single RegistrationDetails extension. parseNhsCommunication sends that extension's JSON
 * to parseExtensionsJson and passes every other URL to the parent. buildTypeRegistry and
 * buildReverseRegistry list the element names and extension URLs this profile supports. The
 * verification URL and code-system overrides supply GP Connect values to the parent.
 * getNhsNumberVerificationStatus reads the status back from the NHS number identifier.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Models a GP Connect patient element.
 */
public class GpcPatient
        extends Stu3Patient implements FhirConstants2 {

    public static final String PROFILE_URL20 = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Patient-1";

    public static final int LIMIT2 = 10;

    // implements the GPConnect registration details extensions
    private Stu3Period registrationPeriod = null;
    /**
     * Each of the three registration fields is written only when non-null and is read back from a
     * nested entry keyed by its own short url.
     */
    private CodeableConceptValue registrationType = null;
    private ReferenceValue preferredBranchSurgery = null;

    /**
     * Default constructor - sets the GP Connect patient profile.
     */
    public GpcPatient() {
        super();
        // The profile tag is set in the constructor, so every instance made with new carries it.
        this.setTagName(GpcPatient.PROFILE_URL20);
    }

    /**
     * Extends the parent extension list with the registration details extension.
     */
    @Override
    protected JsonArray buildExtensions() {
        // Starting from the parent's array places the registration extension after all entries the
        // parent builds.
        JsonArray result = super.buildExtensions();
        JsonArray registrationDetails = new JsonArray();

        JsonObject child;

        if(this.registrationPeriod != null) {
            child = new JsonObject();

            // Nested entries use short names such as "registrationPeriod" rather than full URLs,
            // and parseExtensionsJson matches on these same names.
            child.putStringIfNotEmpty("url", "registrationPeriod");
            child.putConvertible("valuePeriod", this.registrationPeriod);
            registrationDetails.add(child);
        }

        if(this.registrationType != null) {
            child = new JsonObject();

            child.putStringIfNotEmpty("url", "registrationType");
            child.putConvertible("valueCodeableConcept", this.registrationType);
            registrationDetails.add(child);
        }

        if(this.preferredBranchSurgery != null) {
            child = new JsonObject();

            child.putStringIfNotEmpty("url", "preferredBranchSurgery");
            child.putConvertible("valueReference", this.preferredBranchSurgery);
            registrationDetails.add(child);
        }

        // Example: with only registrationType set, one outer entry is added: {url:
        // RegistrationDetails-1, extension: [{url: "registrationType", valueCodeableConcept:
        // ...}]}. With all three null, nothing is added.
        if(!registrationDetails.isEmpty()) {
            child = new JsonObject();
            child.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1");
            child.putArray("extension", registrationDetails);
            result.add(child);
        }

        return result;
    }

    /**
     * Returns the supported element names.
     */
    @Override
    public DataList buildTypeRegistry() {
        // Thirteen element names, returned in the order they are added here.
        DataList result = new DataList();
        result.add("identifier");
        result.add("active");
        result.add("name");
        result.add("telecom");
        result.add("gender");
        result.add("birthDate");
        result.add("address");
        result.add("maritalStatus");
        result.add("contact");
        result.add("generalPractitioner");
        result.add("managingOrganization");
        result.add("link");
        result.add("deceasedDateTime");
        return result;
    }

    /**
     * Returns the supported extension urls.
     */
    @Override
    public DataList buildReverseRegistry() {
        // Ten extension URLs, the first being the registration details extension that this class
        // writes and reads itself.
        DataList result = new DataList();
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-EthnicCategory-1");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ReligiousAffiliation-1");
        result.add("http://hl7.org/fhir/StructureDefinition/patient-cadavericDonor");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ResidentialStatus-1");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-TreatmentCategory-1");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSCommunication-1");
        result.add("http://hl7.org/fhir/StructureDefinition/birthPlace");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NominatedPharmacy-1");
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-DeathNotificationStatus-1");

        return result;
    }

    /**
     * Reads the registration details extension, passing other extensions to the parent.
     */
    @Override
    protected void parseNhsCommunication(JsonObject tree, String subcellId) throws ParseException, InvalidResourceException {
        // subcellId is the extension's URL, and tree is that extension's object, whose nested
        // "extension" array holds the registration entries.
        if(StringUtils.areEqual((Object)subcellId, (Object)"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1")) {
            this.parseExtensionsJson(tree);
        }
        else {
            super.parseNhsCommunication(tree, subcellId);
        }
    }

    /**
     * Reads registration details extensions.
     */
    private void parseExtensionsJson(JsonObject tree) throws ParseException, InvalidResourceException {
        JsonArray extensionList = tree.getArrayOr("extension", false);
        // A missing nested array leaves the three registration fields with whatever values they
        // already had.
        if(extensionList == null) {
            return;
        }

        for (int i = 0; i < extensionList.size(); i++) {
            JsonObject extension = (JsonObject)extensionList.get(i);
            String url = extension.getString("url");

            // Entries with other urls are ignored, and a repeated url leaves the value from its
            // last entry.
            if(StringUtils.areEqual((Object)url, (Object)"registrationPeriod")) {
                this.registrationPeriod = Stu3Period.fromJsonProperty(extension, "valuePeriod");
            }
            else if(StringUtils.areEqual((Object)url, (Object)"registrationType")) {
                this.registrationType = CodeableConceptValue.fromXmlChild(extension, "valueCodeableConcept");
            }
            if(StringUtils.areEqual((Object)url, (Object)"preferredBranchSurgery")) {
                this.preferredBranchSurgery = ReferenceValue.fromJsonChild(extension, "valueReference");
            }
        }
    }

    /**
     * Returns the nhs number verification extension url implemented by GP Connect.
     */
    @Override
    protected String getNhsVerificationExtensionUrl() {
        // Returns the GP Connect verification extension URL in place of the parent's.
        return "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSNumberVerificationStatus-1";
    }

    /**
     * Returns the nhs number verification code system used by GP Connect.
     */
    @Override
    protected String getNhsVerificationCodeSystem() {
        return "https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1";
    }

    /**
     * Returns the nhs number verification status.
     */
    public String getNhsNumberVerificationStatus() {
        // Returns null when there is no NHS number identifier or it lacks the verification
        // extension. Otherwise it returns what createByTypeName yields for the verification code
        // system on the extension's CodeableConcept value.
        Stu3Identifier nhsIdentifier = this.getFirstIdentifier("https://fhir.nhs.uk/Id/nhs-number");
        if(nhsIdentifier != null) {
            Stu3Extension nhsVerificationExtension = nhsIdentifier.getExtension("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSNumberVerificationStatus-1");
            if(nhsVerificationExtension != null) {
                CodeableConceptValue nhsNumberVerificationElement = (CodeableConceptValue)nhsVerificationExtension.getValue();
                return nhsNumberVerificationElement.createByTypeName("https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1");                
            }
        }
        return null;
    }
    
    /**
     * Getter and setter methods.
     */
    
    public Stu3Period getRegistrationPeriod() {
        return this.registrationPeriod;
    }

    public void setRegistrationPeriod(Stu3Period registrationPeriod) {
        this.registrationPeriod = registrationPeriod;
    }

    public ReferenceValue getPreferredBranchSurgery() {
        return this.preferredBranchSurgery;
    }

    public void setPreferredBranchSurgery(ReferenceValue preferredBranchSurgery) {
        this.preferredBranchSurgery = preferredBranchSurgery;
    }
    
    public CodeableConceptValue getRegistrationType() {
        return this.registrationType;
    }

    public void setRegistrationType(CodeableConceptValue registrationType) {
        this.registrationType = registrationType;
    }
    
}
