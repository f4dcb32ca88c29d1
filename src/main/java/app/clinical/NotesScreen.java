package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.DataTextField;

/**
 * The CTV3Notes item of a template: free-text notes for the entry.
 */
public class NotesScreen extends EntityWidget implements SourceObject {

	private final DataTextField notesField = new DataTextField();
	private CTV3Notes entity = null;

	public NotesScreen() {
		try {
			setLayout(new BorderLayout(0, 0));
			// Bound to getNotes/setNotes of EntityWidget.
			notesField.setSourceProperty("Notes");
			add(notesField, BorderLayout.CENTER);
		} catch (Throwable thr) {
			DiagnosticLog.logException(thr);
		}
	}

	@Override
	public void attachTo(TemplateComponent element, Patient patient) {
		entity = (CTV3Notes) element;
		setEntity(entity);
	}

	/**
	 * Notes record no codes of their own.
	 */
	@Override
	public DataList getReadCodes() {
		return null;
	}

	/**
	 * No action buttons beside the item.
	 */
	@Override
	public DataList getActions() {
		return null;
	}

	/**
	 * The template reads this item's value (getDEvent, getNotes) for the entries it records; the
	 * item records no entry of its own.
	 */
	@Override
	public void recordAudit(Patient patient) {
	}

	@Override
	public boolean isRequired() {
		return false;
	}
}
