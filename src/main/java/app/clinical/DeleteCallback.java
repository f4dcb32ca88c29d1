package app.clinical;

/**
 * Answers the delete confirmation: which records to delete, and what to do on confirm or cancel.
 */
public interface DeleteCallback
{
	void onConfirm();

	void onCancel();

	/** The unique ids of the records the confirmation deletes. */
	DataList getUniqueIdsToDelete();
}
