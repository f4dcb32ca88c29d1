package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.DateField;

/**
 * The CTV3Date item of a template: the date the template's entries are recorded for, chosen with
 * a date field (past and future as the item allows).
 */
public class EventDateScreen extends EntityWidget implements SourceObject {

	private final DateField dateField = new DateField();
	private CTV3Date entity = null;

	public EventDateScreen() {
		try {
			setLayout(new BorderLayout(0, 0));
			// Bound to getDEvent/setDEvent of EntityWidget.
			dateField.setSourceProperty("DEvent");
			add(dateField, BorderLayout.CENTER);
		} catch (Throwable thr) {
			DiagnosticLog.logException(thr);
		}
	}

	@Override
	public void attachTo(TemplateComponent element, Patient patient) {
		entity = (CTV3Date) element;
		setEntity(entity);
		dateField.setAllowPastDates(entity.isAllowPast());
		dateField.setAllowFutureDates(entity.isAllowFuture());
		if (getDEvent() == null) {
			setDEvent(FuzzyDate.now());
		}
	}

	/**
	 * A date records no codes of its own.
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
