package app.ui.windows.screen.widget;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import app.clinical.DataConnect;
import app.clinical.DataConnectAdapter;
import app.clinical.FuzzyDate;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Field for a time of day typed as HH:mm, bound to a FuzzyDate source property. The time is saved
 * when the field loses focus or Enter is pressed; text that is not a time is put back to the last
 * good value.
 */
public class TimeField extends JTextField implements DataConnect, ReadOnlyTarget {
	private final DataConnectAdapter adapter = new DataConnectAdapter(this) {
		@Override
		protected SourceObject createDefaultSourceObject() {
			return DataTextField.findSourceObject(TimeField.this);
		}
	};
	private FuzzyDate time = null;

	public TimeField() {
		super(5);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
		addActionListener(e -> commit());
	}

	/** Reads the typed text: a time is kept and saved, blank clears, anything else is undone. */
	private void commit() {
		String text = getText().trim();
		if (text.isEmpty()) {
			time = null;
		} else {
			FuzzyDate parsed = FuzzyDate.parseTime(text);
			if (parsed == null) {
				showTime();
				return;
			}
			time = parsed;
		}
		showTime();
		if (adapter.getSourceProperty() != null) {
			saveData();
		}
	}

	private void showTime() {
		setText(FuzzyDate.formatTime(time));
	}

	/** The time shown, or null when the field is blank. */
	public FuzzyDate getTime() {
		return time;
	}

	/** Shows this time (not saved). */
	public void setTime(FuzzyDate time) {
		this.time = time;
		showTime();
	}

	public void loadData() {
		setTime((FuzzyDate) adapter.loadData());
	}

	public void saveData() {
		adapter.saveData(time);
	}

	public void setReadOnly(boolean readOnly) {
		setEditable(!readOnly);
		setEnabled(!readOnly);
	}

	public void addDataListener(SelectionListener listener) {
		addListener(listener);
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	@Override
	public void refresh() {
		loadData();
	}

	@Override
	public void notifyChanged() {
		adapter.notifyListeners();
	}

	@Override
	public void setSourceProperty(String property) {
		adapter.setSourceProperty(property);
	}

	@Override
	public String getSourceProperty() {
		return adapter.getSourceProperty();
	}

	@Override
	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	@Override
	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	@Override
	public void addListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	/** True unless typed text is waiting to be committed. */
	@Override
	public boolean getDataSaved() {
		return getText().trim().equals(FuzzyDate.formatTime(time));
	}

	@Override
	public short getComponentType() {
		return SHORT_VALUE_2;
	}
}
