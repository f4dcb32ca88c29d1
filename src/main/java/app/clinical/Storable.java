package app.clinical;

/**
 * Marks a record that is kept in the local store.
 */
public interface Storable
{
}
