/*
 * Holds an STU3 Immunization read from XML under the ITK immunization profile. readFromElement
 * first lets Stu3Resource read the shared fields, then walks the direct children once, storing
 * each recognised element in its own field and passing each extension child to parseExtension,
 * which keeps only the vaccination-procedure concept. Unrecognised children are skipped, and a
 * repeated child overwrites the value read before it. The getters return the stored values, and
 * the two explanation getters return a new empty list when no explanation was read.
 */
package app.clinical;

import java.text.ParseException;

// Immunization resource using the CareConnect ITK profile. The vaccination procedure
// is read from the CareConnect VaccinationProcedure extension.

public final class ItkImmunization extends Stu3Resource {

    private ReferenceValue encounter = null;

    private CodeableConceptValue vaccinationProcedure = null;

    private CodeableConceptValue vaccineCode = null;

    private CodeableConceptValue route = null;

    private CodeableConceptValue site = null;

    private BooleanValue notGiven = null;

    private ImmunizationStatus status = null;

    /**
     * Empty rather than null when absent; readFromElement also falls back to the empty string when
     * the child has no value attribute.
     */
    private String lotNumber = "";

    private ConsentReason explanation = null;

    private QuantityValue doseQuantity = null;

    private FuzzyDate expirationDate = null;

    /**
     * readFromElement never fills this; only setReporter does.
     */
    private ItkEncounter reporter = null;

    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-DM-Immunization-1";

    private static final String VACCINATION_PROCEDURE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-VaccinationProcedure-1";

    /**
     * A bare instance with no id or tag name set here, ready for readFromElement to fill.
     */
    public static ItkImmunization create() {
        return new ItkImmunization();
    }

    /**
     * Sets the inherited id directly and tags the resource with PROFILE_URL; create leaves both
     * unset.
     */
    public static ItkImmunization withProfile(String resourceId) {
        ItkImmunization input_Immunization = new ItkImmunization();
        input_Immunization.resourceId = resourceId;
        input_Immunization.setTagName(PROFILE_URL);
        return input_Immunization;
    }

    @Override
    public ValidationOutcome defaultValue() {
        // Null reports no validation problem. Unlike Stu3Patient, this resource runs no content
        // checks.
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "Immunization";
    }

    @Override
    public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {

        super.readFromElement(element);
        DataList children = element.getChildren2();

        for (int index = 0; index < children.size(); ++index) {
            XmlTag child = (XmlTag) children.get(index);
            String name = child.getName();
            // A resource may carry several extension children; each one is handed to
            // parseExtension in turn.
            if (name.equals("extension")) {
                parseExtension(child);
            } else if (name.equals("vaccineCode")) {
                vaccineCode = CodeableConceptValue.fromJsonElement(child);
            } else if (name.equals("encounter")) {
                this.encounter = ReferenceValue.fromXml(child);
            } else if (name.equals("route")) {
                route = CodeableConceptValue.fromJsonElement(child);
            } else if (name.equals("site")) {
                site = CodeableConceptValue.fromJsonElement(child);
            } else if (name.equals("notGiven")) {
                notGiven = BooleanValue.fromJsonElement(child);
            } else if (name.equals("status")) {
                // parseEnum resolves the code against ImmunizationStatus and the
                // immunization-status value set, and its result is cast back to the enum.
                Stu3CodeType tmpVal = Stu3CodeType.fromJsonElement(child);
                status = (ImmunizationStatus) tmpVal.parseEnum(ImmunizationStatus.class,
                        "http://hl7.org/fhir/stu3/valueset-immunization-status.html");
            } else if (name.equals("lotNumber")) {
                lotNumber = child.getAttributeOr("value", "");
            } else if (name.equals("explanation")) {
                explanation = ConsentReason.fromXml(child);
            } else if (name.equals("expirationDate")) {
                // FuzzyDate can hold a partial date, so an expiry given only as a year or month is
                // kept as given.
                expirationDate = FhirDateFormat.getDate(child, "value");
            } else if (name.equals("doseQuantity")) {
                doseQuantity = QuantityValue.fromXml(child);
            }
        }
    }

    private void parseExtension(XmlTag element) {

        // Look for vaccinationprocedure
        String tmpVal = element.getAttribute("url");
        // Only the vaccination-procedure URL is kept. Extensions with other URLs are ignored, and
        // a later matching extension replaces the earlier one.
        if (tmpVal.equals(VACCINATION_PROCEDURE_URL)) {
            // The concept is read from the extension's valueCodeableConcept child.
            vaccinationProcedure = CodeableConceptValue.fromJsonChild(element, "valueCodeableConcept");
        } 
    }

    public ReferenceValue getEncounter() {
        return encounter;
    }

    public void setEncounter(ReferenceValue encounter) {
        this.encounter = encounter;
    }

    public CodeableConceptValue getVaccinationProcedure() {
        return vaccinationProcedure;
    }

    public CodeableConceptValue getVaccineCode() {
        return vaccineCode;
    }

    public CodeableConceptValue getRoute() {
        return route;
    }

    public CodeableConceptValue getSite() {
        return site;
    }

    public BooleanValue getNotGiven() {
        return notGiven;
    }

    public ImmunizationStatus getStatus() {
        return status;
    }

    public ItkEncounter getReporter() {
        return reporter;
    }

    public void setReporter(ItkEncounter reporter) {
        this.reporter = reporter;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    /**
     * Returns the explanation's not-given reasons. With no explanation, each call gives a fresh
     * empty list, so anything added to it is not kept.
     */
    public DataList getExplanationNotes() {
        if (explanation == null) {
            return new DataList();
        }
        return explanation.getReasonNotGiven();
    }

    /**
     * Returns the explanation's reasons, or a fresh empty list when no explanation was read, so
     * callers can loop over it without a null check.
     */
    public DataList getExplanationReasons() {
        if (explanation == null) {
            return new DataList();
        }
        return explanation.getReason();
    }

    public FuzzyDate getExpirationDate() {
        return expirationDate;
    }

    public QuantityValue getDoseQuantity() {
        return doseQuantity;
    }

    public void setDoseQuantity(QuantityValue doseValue) {
        this.doseQuantity = doseValue;
    }

}
