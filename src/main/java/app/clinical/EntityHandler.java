package app.clinical;

/**
 * Handles the entities of one kind for the store: Organisation.HANDLER.
 */
public interface EntityHandler {
}
