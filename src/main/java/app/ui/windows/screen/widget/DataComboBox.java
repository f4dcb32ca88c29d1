package app.ui.windows.screen.widget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import app.clinical.BaseDataConnectAdapter;
import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.ChoiceEntry;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Model items must be ChoiceEntry. The data value is the pair's key, not the pair itself.
 */
public class DataComboBox extends JComboBox implements ItemListener, DataConnect {
	private DataConnectAdapter adapter = new DataConnectAdapter(this);
	private boolean updating = false;

	public DataComboBox() {
		this.setEditable(false);
		addItemListener(this);
	}

	/**
	 * Each element of items must be a ChoiceEntry for loadData and saveData to work.
	 */
	public void setItems(DataList items) {
		Object[] itemArray = items.toArray();
		this.setModel(new DefaultComboBoxModel(itemArray));
	}

	/** Save data whenever combobox is changed */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// updating suppresses the save that selecting the matching item in loadData would
		// otherwise trigger.
		if (updating)
			return;
		if (e.getSource() == this) {
			// Only SELECTED saves, so the DESELECTED event for the old item adds no second save.
			if (e.getStateChange() == ItemEvent.SELECTED)
				saveData();
		} else
			DiagnosticLog.logErrorMessage("Unhandled source " + e.getSource());
	}

	public BaseDataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	/**
	 * A pair with a null key matches null data. When nothing matches, the selection is cleared,
	 * which fires no SELECTED event and so saves nothing.
	 */
	/** Shows the source value again: same as loadData. */
	public void refresh() {
		loadData();
	}

	public void loadData() {
		// Match the data value (the key) in the list of LabeledPairs
		Object data = currentValue();
		ComboBoxModel model = this.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			ChoiceEntry pair = (ChoiceEntry) model.getElementAt(i);
			Object key = pair.getKey();
			boolean nullMatch = (key == null && data == null);
			boolean valueMatch = (key != null && key.equals(data));
			if (nullMatch || valueMatch) {
				updating = true;
				this.setSelectedItem(pair);
				updating = false;
				return;
			}
		}
		// Not in list - leave it empty
		this.setSelectedItem(null);
	}

	/**
	 * Return current data value through adapter
	 */
	protected Object currentValue() {
		// Subclasses may override this to supply the value that loadData matches against.
		return adapter.loadData();
	}

	/** Set current item value through onto data object */
	public void saveData() {
		ChoiceEntry itemPair = (ChoiceEntry) this.getSelectedItem();
		// With no selection a null key is saved.
		Object key = null;
		if (itemPair != null)
			key = itemPair.getKey();
		adapter.saveData(key);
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

	public void addSelectionListener(SelectionListener listener) {
		addDataListener(listener);
	}

	public void removeDataListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	public boolean getDataSaved() {
		return true;
	}

	public short getComponentType() {
		return 13;
	}
}
