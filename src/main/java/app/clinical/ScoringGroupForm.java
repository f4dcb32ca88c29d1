package app.clinical;

/**
 * A form of a scoring group whose recorded scores can be listed for a patient; known by its unique id.
 */
public interface ScoringGroupForm {

	String getUniqueId();
}
