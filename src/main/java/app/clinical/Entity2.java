package app.clinical;

/**
 * Base of the record-extension and listable-item interfaces.
 */
public interface Entity2 {
}
