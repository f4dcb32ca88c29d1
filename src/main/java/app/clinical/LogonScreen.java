package app.clinical;

/**
 * The wizard of the steps that follow a logon (terms, privacy policy, shift), which the logon
 * callbacks add as its pages (addLogonFooters).
 */
public class LogonScreen extends WizardScreen {

	public LogonScreen(boolean closeOnComplete) {
		super(closeOnComplete);
	}
}
