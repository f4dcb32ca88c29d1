package app.clinical;

/**
 * The dictionary description of the drug a medication item is for.
 */
public interface DrugDescriptor
{
	String getFullName();
}
