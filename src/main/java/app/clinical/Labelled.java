package app.clinical;

/**
 * Implemented by anything that supplies a display label through getLabel.
 */
public interface Labelled
{
	public String getLabel ();

	/** The name of the table that holds items of this type. */
	public String getTableName ();
}
