package app.clinical;

/**
 * Marker interface for objects that back a data connect.
 */
public interface SourceObject {

}
