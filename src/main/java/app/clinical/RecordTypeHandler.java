package app.clinical;

/**
 * The kind of stored record DeleteUploadedPanel lists: how to load the records of its entity type
 * and show each one as a deletable card.
 */
public interface RecordTypeHandler
{
	/** The record kind's name, e.g. "Patients" or "Patient". */
	String getDisplayName(boolean plural);

	/** The entity type id the records are stored under. */
	int getTypeId();

	/** How many cards go on one row. */
	int getLevelCount();

	/** Every record of this type held on the device. */
	DataList loadRecords();

	/** Puts the loaded records in the order they are shown. */
	void applyToRecords(DataList records);

	/** The card that shows the record. */
	DeletableContent createRecord(Entity entity);

	/** The unique id of the record a card from createRecord shows. */
	String getUniqueId(DeletableContent content);
}
