package app.clinical;

/**
 * Reference data looked up by id from the cached reference tables.
 */
public interface Lookupable {
}
