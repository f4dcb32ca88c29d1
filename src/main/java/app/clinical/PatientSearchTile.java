package app.clinical;

/**
 * Patient card shown as one tile of the patient search grid; a click hands the patient to the
 * listener.
 */
public class PatientSearchTile extends PatientCard {
    public PatientSearchTile() {
    }
}
