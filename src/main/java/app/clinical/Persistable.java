package app.clinical;

/**
 * Marks the value classes whose contents are kept in the local store or in stored records.
 */
public interface Persistable
{
}
