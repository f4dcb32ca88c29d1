package app.clinical;

/**
 * A medication entry of the patient record that can be flagged for attention.
 */
public interface MedicationEntity extends DisplayableEntity
{
	boolean isFlagged();
}
