package app.clinical;

/**
 * Row holding a field and its validation state.
 */
public interface ValidatedItem extends Toggleable {
}
