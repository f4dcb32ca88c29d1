package app.clinical;

/**
 * Constants shared by the clinical classes: the value types of preferences.
 */
public interface ClinicalConstants {
	int TYPE_TEXT = 0;
	int TYPE_NUMBER = 1;
	int TYPE_LIST = 2;
	/** A formatted string; not sent to or read from mobile working. */
	int TYPE_FORMATTED = 3;
}
