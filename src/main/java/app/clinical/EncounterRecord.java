package app.clinical;

/**
 * An encounter that owns the entries recorded in it (the owner of a scoring-group perform).
 */
public interface EncounterRecord extends OwnerRecord
{
}
