package app.clinical;

/**
 * Marks a record whose state is kept as bit flags.
 */
public interface BitFlags {
}
