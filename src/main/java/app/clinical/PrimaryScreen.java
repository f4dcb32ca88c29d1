package app.clinical;

/**
 * The screen a record opens on and returns to (BaseScreen.openPrimaryScreen): the patient summary.
 */
public class PrimaryScreen extends PatientSummaryPanel {
}
