/*
 * Links a progress note, stored as the observation, to a care plan by their unique ids, kept as
 * two attributes of a PatientObservationCarePlanLink tag. create fills both ids and the event,
 * then calls initNew. writeFields and readFields carry the two ids to and from XML, and an absent
 * attribute reads back as an empty string.
 */
package app.clinical;

public class ObservationCarePlanLink extends AbstractClinicalEntry {
    private String observationUniqueId = "";
    private String carePlanUniqueId = "";

    public static ObservationCarePlanLink create(ProgressNote progressNote,
                                                 CarePlan carePlan, Event event) {
        final ObservationCarePlanLink link = new ObservationCarePlanLink();

        link.setCarePlanUniqueId(carePlan.getUniqueId());
        link.setObservationUniqueId(progressNote.getUniqueId());
        link.setEvent(event);
        // initNew is called last, after both ids and the event are already set on the new link.
        link.initNew();
        return link;
    }

    public void writeFields(XmlTag output, boolean saving) {
        output.setAttribute("ObservationUniqueId", observationUniqueId);
        output.setAttribute("CarePlanUniqueId", carePlanUniqueId);
    }

    /**
     * Missing attributes fall back to empty strings, the same values the fields start with.
     */
    public void readFields(XmlTag input) {
        observationUniqueId = input.getStringAttributeOr("ObservationUniqueId",
                                                         "");
        carePlanUniqueId = input.getStringAttributeOr("CarePlanUniqueId", "");
    }

    public String getTagName() {
        return "PatientObservationCarePlanLink";
    }

    /**
     * A link is no record entry of its own: the progress note's row shows the note.
     */
    @Override
    public boolean getShouldBeDisplayed() {
        return false;
    }

    @Override
    public UniqueEntity newInstance() {
        return new ObservationCarePlanLink();
    }

    public String getObservationUniqueId() {
        return observationUniqueId;
    }

    public void setObservationUniqueId(final String observationUniqueId) {
        this.observationUniqueId = observationUniqueId;
    }

    /**
     * Returns the care plan unique id. No other getter for that id is present in this class.
     */
    public String getLocationName() {
        return carePlanUniqueId;
    }

    public void setCarePlanUniqueId(final String carePlanUniqueId) {
        this.carePlanUniqueId = carePlanUniqueId;
    }
}
