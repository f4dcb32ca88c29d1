package app.clinical;

/**
 * Host that places the components of a wizard step.
 */
public interface WizardHost {
}
