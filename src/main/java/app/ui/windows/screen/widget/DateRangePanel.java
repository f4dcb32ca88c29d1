/*
 * Holds one FuzzyDate combining a date and a time, shown through a DateField and a TimeField side
 * by side. Because this panel is itself a SourceObject, each child's adapter finds it as the
 * nearest parent source unless given another, so child edits come back through setDData or
 * setTData. Each edit is checked against the past and future limits, becomes both the current and
 * the committed composite on success, and the whole value is then saved through this panel's own
 * adapter.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.Beans;

import app.clinical.BaseDataConnectAdapter;
import app.clinical.DataConnect;
import app.clinical.FuzzyDate;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

public class DateRangePanel extends BasePanel implements DataConnect, SourceObject {

	private FuzzyDate dDate = null; // Date + time composite
	private FuzzyDate committedDate = null; // Last date, time commit on components
	private boolean saved = true;

	private boolean allowPast = true;
	private boolean allowFuture = true;

	private DataConnectAdapter adapter = new DataConnectAdapter(this);

	public DateRangePanel() {
		layoutPanel();
		if (Beans.isDesignTime()) {
			;
		} else {
		}
	}

	private void layoutPanel() {
		this.setPreferredSize(new Dimension(250, 40));
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.add(dField);
		this.add(tField);
		// These names match getDData/setDData and getTData/setTData below, so the date field reads
		// and writes the date part of dDate and the time field its time part.
		dField.setSourceProperty("DData"); // Join dField to property
		tField.setSourceProperty("TData"); // Join tField to property
		dField.setRequired(true); // Dates are required in a group
	}

	private final DateField dField = new DateField();
	private final TimeField tField = new TimeField();

	public boolean getAllowPastDates() {
		return this.allowPast;
	}

	/**
	 * The limit is kept here for checkDate and also passed to the date field, so a date is checked
	 * when typed there and again on the composite.
	 */
	public void setAllowPastDates(boolean allowPast) {
		this.allowPast = allowPast;
		dField.setAllowPastDates(allowPast);
	}

	public boolean getAllowFutureDates() {
		return this.allowFuture;
	}

	public void setAllowFutureDates(boolean allowFuture) {
		this.allowFuture = allowFuture;
		dField.setAllowFutureDates(allowFuture);
	}

	/** Date part of the composite */
	public FuzzyDate getDData() {
		return FuzzyDate.datePart(dDate);
	}

	/**
	 * Update date element of composite, keeping its time
	 */
	public void setDData(FuzzyDate dData) {
		// Only the time component of the current composite is reused, so dDate must already hold a
		// value, normally set by loadData.
		FuzzyDate newDate = FuzzyDate.combine(dData, dDate.timeComponent());
		applyDate(newDate, dField);
	}

	/** Time part of the composite */
	public FuzzyDate getTData() {
		return FuzzyDate.timePart(dDate);
	}

	/** Update the time element of the composite */
	public void setTData(FuzzyDate tData) {
		FuzzyDate newDate = FuzzyDate.combine(dDate, tData);
		applyDate(newDate, tField);
	}

	/**
	 * On success the composite and the committed copy both take the new value before saving. On
	 * failure both fields are redrawn from committedDate and the unchanged dDate is saved again,
	 * so the source keeps the last accepted value.
	 */
	private void applyDate(FuzzyDate newDate, Component comp) {
		if (checkDate(newDate, comp)) {
			dDate = newDate;
			committedDate = dDate;
			saveData();
			saved = true;
		} else {
			// Force redisplay of old date on field if error
			dField.showDate(FuzzyDate.datePart(committedDate));
			tField.setTime(FuzzyDate.timePart(committedDate));
			saveData();
		}
	}

	/**
	 * Future means later than now and past means earlier than today; comp only decides where the
	 * message appears.
	 */
	private boolean checkDate(FuzzyDate date, Component comp) {
		if (!allowFuture && date.isAfter(FuzzyDate.now())) {
			WidgetUtils.showMessageAt(comp, "Future dates are not allowed.");
			return false;
		}
		if (!allowPast && date.isBefore(FuzzyDate.today())) {
			WidgetUtils.showMessageAt(comp, "Past dates are not allowed.");
			return false;
		}
		return true;
	}

	public BaseDataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	/** Save fuzzy date only */
	public void saveData() {
		FuzzyDate date = dDate;
		adapter.saveData(date);
	}

	public void refresh() {
		loadData();
	}

	/** Load fuzzy date only */
	public void loadData() {
		// Only the composite fields are set here; the child fields are not redrawn.
		FuzzyDate date = (FuzzyDate) adapter.loadData();
		dDate = date;
		committedDate = dDate;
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

	/**
	 * Set source object (although source property will be fixed)
	 */
	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	public boolean getDataSaved() {
		return this.saved;
	}

	public short getComponentType() {
		return 5;
	}
}
