/*
 * Schedule resource built on GpConnectResource, and every instance is tagged with the schedule
 * profile in its constructor. fromJsonTree runs the base checks first, then reads the actors as
 * references, the planning horizon, the comment, the service category and the raw extension array.
 * toJsonValue writes the same fields after the base ones. getPractitionerRoles and getActorValue
 * answer queries over the extension array and actor list that parsing or the setters filled.
 */
package app.clinical;

import java.text.ParseException;

public final class GpConnectSchedule extends GpConnectResource {
    public static final String SCHEDULE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Schedule-1";
    public static final String CARE_CONNECT_SCHEDULE_PROFILE = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Schedule-1";

    private JsonArray extensions = null;

    private CodeableConceptValue serviceCategory = null;
    private DataList actors = null;
    private Stu3Period planningHorizon = null;
    private String comment = null;

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static GpConnectSchedule create() {
        return new GpConnectSchedule();
    }

    /**
     * Private, so create is the only way to build one; the tag is set here however the object is
     * filled later.
     */
    private GpConnectSchedule() {
        this.setTagName(GpConnectSchedule.SCHEDULE_PROFILE);
    }

    /* -------------------------------------------------------------------- */
    /* Serialization (Java -> API)
    /* -------------------------------------------------------------------- */

    @Override
    public JsonObject toJsonValue() {
        JsonObject obj = super.toJsonValue();

        obj.putConvertibleList("actor", this.actors);
        obj.putArray("extension", this.extensions);
        obj.putStringIfNotEmpty("comment", this.comment);

        obj.putConvertible("planningHorizon", this.planningHorizon);
        obj.putConvertible("serviceCategory", this.serviceCategory);
        return obj;
    }




    /* -------------------------------------------------------------------- */
    /* Deserialization (API -> Java)
    /* -------------------------------------------------------------------- */

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);

        // The actor list is replaced on every parse, so actors from an earlier parse or from
        // addActor are dropped.
        this.actors = new DataList();
        JsonArray actors = json.getArray("actor");
        for(int i = 0; i < actors.size(); i++) {
            ReferenceValue actor = ReferenceValue.fromJson((JsonObject) actors.get(i));
            this.actors.add(actor);
        }

        this.planningHorizon = Stu3Period.fromJsonProperty(json, "planningHorizon");
        this.comment = json.getString("comment");

        // Extensions are kept as raw JSON rather than parsed objects; getPractitionerRoles reads
        // them later.
        this.extensions = json.getArrayOr("extension", false);

        this.serviceCategory = CodeableConceptValue.fromXmlChild(json, "serviceCategory");
    }

    @Override
    public ValidationOutcome defaultValue() {
        return null;
    }

    @Override
    public String getResourceTypeName() {
        // This is the name that GpConnectResource.fromJsonTree compares against resourceType and
        // that filterByType matches on.
        return "Schedule";
    }

    /* -------------------------------------------------------------------- */
    /* Get/set Methods
    /* -------------------------------------------------------------------- */

    public DataList getPractitionerRoles() throws ParseException, InvalidResourceException {
        DataList practitionerRoles = new DataList();

        // With no extension array, the result holds a single empty string rather than being empty.
        if(this.extensions == null) {
            practitionerRoles.addIfAbsent("");
            return practitionerRoles;
        }

        for(int i = 0; i < this.extensions.size(); i++) {
            JsonObject extension = (JsonObject) this.extensions.get(i);
            String url = extension.getRaw("url").toString();
            // Only practitioner-role extensions count; other extension URLs are skipped.
            if(url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1")) {
                CodeableConceptValue concept = CodeableConceptValue.fromXmlChild(extension, "valueCodeableConcept");
                DataList coding = concept.buildReverseRegistry();
                for (int k = 0; k < coding.size(); k++) {
                    CodingValue value = (CodingValue) coding.get(k);
                    // Each coding contributes its display text once. Example: two matching
                    // extensions whose codings both display GP give a one-element list holding GP.
                    practitionerRoles.addIfAbsent(value.getDisplay());
                }
            }
        }

        return practitionerRoles;
    }

    public JsonArray getExtensions() {
        return extensions;
    }

    public void setExtensions(JsonArray extensions) {
        this.extensions = extensions;
    }

    public DataList getActors() {
        return actors;
    }

    public void setActors(DataList actors) {
        this.actors = actors;
    }

    public void addActor(ReferenceValue actor) {
        // Creates the list on first use, since it stays null until a parse or setActors.
        if(this.actors == null) {
            this.actors = new DataList();
        }
        this.actors.add(actor);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Stu3Period getPlanningHorizon() {
        return planningHorizon;
    }

    public void setPlanningHorizon(Stu3Period planningHorizon) {
        this.planningHorizon = planningHorizon;
    }

    public CodeableConceptValue getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(CodeableConceptValue serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    public String getActorValue(String type) {
        String returnVal = null;
        int size = this.actors == null ? 0 : this.actors.size();
        for(int i = 0; i < size; i++) {
            ReferenceValue currentActor = (ReferenceValue) this.actors.get(i);
            // Returns the reverse-registry value of the first actor whose type registry equals the
            // requested type; null when no actor matches or the list is null.
            if(currentActor.buildTypeRegistry().equals(type)) {
                returnVal = currentActor.buildReverseRegistry();
                return returnVal;
            }
        }
        return returnVal;

    }



}
