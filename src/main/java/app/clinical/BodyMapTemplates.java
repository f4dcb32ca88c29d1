package app.clinical;

/**
 * The body-map drawing templates: display names mapped to the template ids the drawings are
 * stored and downloaded under.
 */
public final class BodyMapTemplates {

    private final KeyValueMap namesToIds;

    public BodyMapTemplates(KeyValueMap namesToIds) {
        this.namesToIds = namesToIds;
    }

    /** The templates MedicalDrawing offers. */
    public static BodyMapTemplates load() {
        return new BodyMapTemplates(MedicalDrawing.getBodyMapTemplates());
    }

    /** The template ids, one per body map. */
    public DataList getTemplateNames() {
        return namesToIds.valueList();
    }
}
