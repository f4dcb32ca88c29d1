package app.clinical;

/**
 * Base of the record's medication lists (repeat templates, medication history): the patient's
 * medications as panels to pick from, with the list's buttons below.
 */
public abstract class BaseMedicationScreen extends EntitySelectionPanel {
}
