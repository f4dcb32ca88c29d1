package app.clinical;

/**
 * Told when its work ends: onDeactivate when the work stops, onActivate to report the outcome.
 */
public interface Notifiable {

	void onActivate();

	default void onDeactivate() {
	}
}
