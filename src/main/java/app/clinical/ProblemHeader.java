package app.clinical;

/**
 * Condition with the ProblemHeader profile. Its own extensions are added only when it is written
 * as JSON.
 */
public class ProblemHeader extends Stu3Condition {

    // ===================== Constants ========================

    public static final String PROFILE_URL =
            "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-ProblemHeader-Condition-1";

    public static final String MAJOR_SIGNIFICANCE = "major";
    public static final String MINOR_SIGNIFICANCE = "minor";

    //====================== Fields =====================================

    /**
     *  Reference to the actual problem.
     */
    private ReferenceValue actualProblem = null;

    // The significance of the problem.
    private Stu3CodeType significance = null;

    // We allow the users of this
    // class to add any additional
    // extensions like the ones above.
    private DataList extraExtensions = null;

    // There can be multiple of these.
    private DataList relatedContent = null;

    //====================== Constructors ==================================


    /***
     * Retrieves an instance of this class with the profile URL
     *
     * @return
     */
    public static ProblemHeader onsetTypes() {
        // The factory that sets PROFILE_URL. An instance built with new does not carry it.
        ProblemHeader problemHeader = new ProblemHeader();
        problemHeader.setTagName(PROFILE_URL);
        return problemHeader;
    }



    //===================== JSON =====================================


    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        // Extensions are added to the JSON the superclass has already built. The call writes
        // extension entries and performs no checks.
        validateExtensions(json);
        return json;
    }

    private void validateExtensions(JsonObject json) {
        Stu3Extension extension;
        DataList extensions = new DataList();
        // Extension order is fixed: actual problem, extra extensions, significance, then one entry
        // per related content item.
        if (actualProblem != null) {
            extension = Stu3Extension
                    .create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ActualProblem-1",
                            actualProblem);
            extensions.add(extension);
        }
        if (extraExtensions != null) {
            int size = extraExtensions.size();
            for (int i = 0; i < size; i += 1) {
                // Each extra extension must be an Stu3Extension, or
                // ClassCastException is thrown.
                extensions.add((Stu3Extension) extraExtensions.get(i));
            }
        }
        if (significance != null) {
            extension = Stu3Extension
                    .create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ProblemSignificance-1",
                            significance);
            extensions.add(extension);
        }

        if (relatedContent != null) {
            for (int i = 0; i < relatedContent.size(); i++) {
                // Every related content item must be a ReferenceValue. Encounters are not filtered
                // out here, unlike in getFilteredRelatedContent.
                extension = Stu3Extension
                        .create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-RelatedClinicalContent-1",
                                (ReferenceValue) relatedContent.get(i));
                extensions.add(extension);
            }
        }
        // The "extension" key is left out entirely when nothing applies.
        if (!DataList.isNullOrEmpty(extensions)) {
            json.putConvertibleList("extension", extensions);
        }
    }

  // ======================== Accessors ==================================


    public ReferenceValue abatementTypes() {
        return actualProblem;
    }

    public void setActualProblem(ReferenceValue actualProblem) {
        this.actualProblem = actualProblem;
    }

    public Stu3CodeType getSignificance() {
        return significance;
    }

    public void setSignificance(Stu3CodeType significance) {
        this.significance = significance;
    }

    public DataList getExtraExtensions() {
        return extraExtensions;
    }

    public void setExtraExtensions(DataList extraExtensions) {
        this.extraExtensions = extraExtensions;
    }

    public void addExtraExtension(Stu3Extension extension) {
        if (this.extraExtensions == null) {
            // Created on first add, so getExtraExtensions returns null until an add or a set.
            this.extraExtensions = new DataList();
        }
        this.extraExtensions.add(extension);
    }

    /**
     * Return the list of related content.
     *
     *
     * @return
     */
    public DataList getRelatedContent() {
        return relatedContent;
    }

    public void setRelatedContent(DataList relatedContent) {
        this.relatedContent = relatedContent;
    }

    /**
     * The returned list contains only the related content
     * that has a reference and is not an encounter.
     *
     * @return
     */
    public DataList getFilteredRelatedContent() {
        if (this.relatedContent == null) {
            // Null when no related content was set. The result is an empty list when no item
            // passes the filter.
            return null;
        }
        DataList filtered = new DataList();
        ReferenceValue reference;
        for (int i = 0; i < this.relatedContent.size(); i++) {
            reference = (ReferenceValue) relatedContent.get(i);
            // We don't want an encounter
            // to be made the content.
            if (reference.getReference() != null &&
                    !reference.buildTypeRegistry().
                            equals("Encounter")) {
                filtered.add(reference);
            }

        }
        return filtered;
    }
}
