package app.clinical;

/**
 * Host of the patient cards of a wizard step, told when one is clicked (attachComponent).
 */
public interface WizardHost extends ComponentAttacher {
}
