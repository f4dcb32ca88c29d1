package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.FocusManager;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import app.clinical.BaseDataConnectAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.FuzzyDate;
import app.clinical.IconFactory;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;
import app.clinical.StringUtils;

/**
 * Composite control which implements FuzzyDate data connectivity
 */
public class DateField extends BasePanel
		implements ActionListener, FocusListener, KeyListener, Committable, DataConnect {

	/**
	 * The short pattern is used while typing and the long pattern while only viewing.
	 */
	private static final String SHORT_PATTERN = "dd/MM/yyyy";
	private static final String LONG_PATTERN = "dd MMM yyyy";

	private DataConnectAdapter adapter = new DataConnectAdapter(this);
	private FuzzyDate currentDate = null;
	private boolean required = false;
	private boolean saved = true;
	private boolean allowPast = true;
	private boolean allowFuture = true;
	/** When set, both patterns end with the time of day (" HH:mm"). */
	private boolean includeTime = false;

	/**
	 * textField and calendarButton are declared below, but field initialisers run before this
	 * body, so layoutFields can use them.
	 */
	public DateField() {

		this.layoutFields();
		// The field starts in display format because it is not being edited.
		this.useLongFormat();
		if (Beans.isDesignTime()) {
			;
		} else {
			// Listeners, the icon and the verifier are attached only outside design time.
			calendarButton.addActionListener(this);
			calendarButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "Calendar.png"));
			textField.addFocusListener(this);
			textField.addKeyListener(this);
			textField.setInputVerifier(new ValidationVerifier(this));
		}
	}

	public void setEnabled(boolean enabled) {
		// Disabling a Swing container does not disable its children, so both are set here.
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		calendarButton.setEnabled(enabled);
	}

	private final PlaceholderTextField textField = new PlaceholderTextField();
	private final ScreenButton calendarButton = new ScreenButton();

	private void layoutFields() {
		this.setLayout(new BorderLayout(0, 0));
		this.add(textField);
		calendarButton.setDispatchEnabled(false);
		calendarButton.setPreferredSize(new Dimension(40, 40));
		this.add(calendarButton, BorderLayout.EAST);
		this.setPreferredSize(new Dimension(180, 40));
	}

	public BaseDataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	public void saveData() {
		FuzzyDate date = readDate();
		adapter.saveData(date);
	}

	public void loadData() {
		FuzzyDate date = (FuzzyDate) adapter.loadData();
		showDate(date);
		// currentDate is the value a failed validation falls back to.
		currentDate = date;
	}

	public void setSourceProperty(String propertyName) {
		adapter.setSourceProperty(propertyName);
	}

	public String getSourceProperty() {
		return adapter.getSourceProperty();
	}

	public void addDataListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	public void removeDataListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	public void addListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	public void removeListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	public void addChangeListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	/** Shows the source value again: same as loadData. */
	public void refresh() {
		loadData();
	}

	public void reloadFromSource() {
		loadData();
	}

	public void notifyChanged() {
		adapter.notifyListeners();
	}

	/** Empties the field and saves no date. */
	public void clear() {
		currentDate = null;
		showDate(null);
		adapter.saveData(null);
	}

	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	/**
	 * Calendar button has been clicked
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == calendarButton) {
			// The popup opens just below the field at its left edge.
			CalendarPanel.showPopup(this, 0, this.getHeight());
		} else {
			DiagnosticLog.logErrorMessage("Unknown source " + source);
		}
	}

	/** Change format when user edits date */
	public void focusGained(FocusEvent e) {
		// Editing uses the short pattern, and focusLost switches back after committing.
		useShortFormat();
	}

	/** Set date from text itself */
	public void focusLost(FocusEvent e) {
		boolean stayInField = true;
		// true so that commit does not move focus itself while focus is already leaving.
		commit(stayInField);
		useLongFormat();
	}

	/** User has chosen to edit dd/mm/yyyy */
	private void useShortFormat() {
		SimpleDateFormat format = new SimpleDateFormat(SHORT_PATTERN + timePattern());
		DefaultFormatterFactory factory = new DefaultFormatterFactory(new DateFormatter(format));
		textField.setFormatterFactory(factory);
	}

	/** User is viewing or not editing */
	private void useLongFormat() {
		SimpleDateFormat format = new SimpleDateFormat(LONG_PATTERN + timePattern());
		DefaultFormatterFactory factory = new DefaultFormatterFactory(new DateFormatter(format));
		textField.setFormatterFactory(factory);
	}

	/**
	 * Called when a key is typed eg ABC123, not on arrow keys, function keys etc
	 */
	public void keyTyped(KeyEvent e) {
		// Any typed character marks the field unsaved until a commit succeeds. A failed commit
		// leaves it unsaved.
		saved = false;
	}

	/**
	 * Called on all keys - use for actual interpreted presses
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getSource() == textField) {
			// Enter or Tab commits and then moves focus to the next component.
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
				boolean stayInField = false;
				commit(stayInField);
			}
		} else
			DiagnosticLog.logErrorMessage("Unknown source " + e.getSource());
	}

	public void keyReleased(KeyEvent e) {
	}

	/* ======== Specific methods ========= */
	protected void showDate(FuzzyDate data) {
		// The Date goes through whichever formatter is current, so the shown text follows the
		// active pattern.
		if (data != null) {
			Date date = data.getDate();
			textField.setValue(date);
		} else
			textField.setValue(null);
	}

	private FuzzyDate readDate() {
		// getValue is the last value the formatter accepted, which can differ from the raw text.
		Date date = (Date) textField.getValue();
		if (date == null)
			return null;
		else
			return FuzzyDate.fromDate(date);
	}

	/** Commit the text currently in the field */
	public boolean commit(boolean stayInField) {
		// The raw text is parsed, so text the formatter rejected still reaches validation.
		String text = textField.getText();
		FuzzyDate date = FuzzyDate.parse(text);
		return commitText(stayInField, text, date);
	}

	/**
	 * Allows replacement of a failed parse with a different date
	 */
	public boolean commitText(boolean stayInField, String text, FuzzyDate date) {
		// parseNear is tried only when non-empty text failed the plain parse, and it works
		// relative to currentDate, which may be null.
		if (date == null && !StringUtils.isEmpty(text)) {
			// Still could be valid relative to the current date
			date = FuzzyDate.parseNear(text, currentDate);
		}
		boolean validated = this.validate(text, date);
		// On failure the text is reset to currentDate and that value is saved again, so the data
		// object keeps the last accepted date.
		if (!validated) {
			showDate(currentDate); // Reset text correctly
			adapter.saveData(currentDate);
			return false; // Validation failure
		}
		// After validated accept date even if null
		currentDate = date;
		showDate(date); // Redisplay getting correct format for date type
		adapter.saveData(date);
		if (!stayInField) {
			FocusManager.getCurrentManager().focusNextComponent(textField);
		}
		saved = true;
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure: required and empty, unparsable, future,
	 * past, invalid. Future is judged against now, past against today.
	 */
	private boolean validate(String text, FuzzyDate date) {
		if (required && date == null && StringUtils.isEmpty(text)) {
			// No text but date is required
			WidgetUtils.showMessage("Dates must be in the format dd/mm/yyyy");
			return false;
		}

		if (date == null && !StringUtils.isEmpty(text)) {
			// Date is garbled, even when accepting all sorts of forms
			WidgetUtils.showMessageAt(this, "Dates must be in the format dd/mm/yyyy");
			return false;
		}
		if (date != null) {
			if (!allowFuture && date.isAfter(FuzzyDate.now())) {
				WidgetUtils.showMessageAt(this, "Future dates are not allowed.");
				return false;
			}
			if (!allowPast && date.isBefore(FuzzyDate.today())) {
				WidgetUtils.showMessageAt(this, "Past dates are not allowed.");
				return false;
			}
			if (!FuzzyDate.isValid(date)) {
				WidgetUtils.showMessage("The date is not valid.");
				return false;
			}
		}
		return true;
	}

	/* ======== Set and get properties ========= */
	public void setCalendarVisible(boolean visible) {
		calendarButton.setVisible(visible);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * False between a typed key and the next successful commit.
	 */
	public boolean getDataSaved() {
		return saved;
	}

	public void setAllowPastDates(boolean allowPast) {
		this.allowPast = allowPast;
	}

	public void setAllowFutureDates(boolean allowFuture) {
		this.allowFuture = allowFuture;
	}

	/** Whether the field shows and takes the time of day after the date; the display is redone. */
	public void setIncludeTime(boolean includeTime) {
		this.includeTime = includeTime;
		useLongFormat();
		showDate(currentDate);
	}

	private String timePattern() {
		return includeTime ? " HH:mm" : "";
	}

	public short getComponentType() {
		return 5;
	}
}
