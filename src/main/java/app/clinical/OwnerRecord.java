package app.clinical;

/**
 * The record (such as an encounter) that owns other entries.
 */
public interface OwnerRecord {
}
