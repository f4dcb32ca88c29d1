package app.clinical;

/**
 * Template item that records a number against a read code, such as a CTV3Numerical item.
 */
public interface NumericEntity
{
	/** The read code the number is recorded against. */
	String getCtv3Code();
}
