package app.clinical;

public abstract class DocumentItem extends AbstractClinicalEntry implements EventSource {
	public static final short STATUS_PENDING = 0;
	public static final short STATUS_READY = 1;

	/**
	 * Get the status of this document
	 *
	 * @return This document's status
	 */
	public abstract short getStatus();

	public abstract ClinicalEvent getDocument();

	public abstract DrugSensitivity getRecord();

	public abstract boolean isGeneralFilterOne();

	/** The document's clinical event, as getDocument. */
	public ClinicalEvent getClinicalEvent() {
		return getDocument();
	}

	/** The document's status value, as getStatus. */
	public short getStatusValue() {
		return getStatus();
	}

	/**
	 * Only STATUS_READY documents whose content is accessible are shown. Pending ones never are.
	 */
	public boolean isReadyForDisplay() {
		if (getStatus() != STATUS_READY)
			return false;

		return getDocument().isAccessible();
	}
}
