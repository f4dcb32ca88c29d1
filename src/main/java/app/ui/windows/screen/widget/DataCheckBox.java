package app.ui.windows.screen.widget;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.text.View;

import app.clinical.BaseDataConnectAdapter;
import app.clinical.DataConnect;
import app.clinical.HtmlText;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

public class DataCheckBox extends JCheckBox implements ItemListener, ReadOnlyTarget, Lockable, DataConnect {
	private DataConnectAdapter adapter = new DataConnectAdapter(this);
	private boolean locked = false;

	public DataCheckBox() {
		this(true);
	}

	public DataCheckBox(boolean dataBound) {
		// A box that is not data bound has a null adapter and no item listener. loadData, saveData
		// and getSourceProperty then do nothing, but the other delegating methods need a
		// data-bound box.
		if (dataBound)
			addItemListener(this);
		else
			adapter = null;
	}

	/** Save data whenever user checks box */
	public void itemStateChanged(ItemEvent e) {
		// Every state change saves at once. setSelected in loadData also fires this when the state
		// flips, which writes the loaded value back.
		saveData();
	}

	public BaseDataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	/** Shows the source value again: same as loadData. */
	public void refresh() {
		loadData();
	}

	public void loadData() {
		if (adapter == null)
			return; // Not data bound
		// setSelected unboxes this value, so the adapter must supply a non-null Boolean.
		Boolean data = (Boolean) adapter.loadData();
		this.setSelected(data);
	}

	/** Same as loadData. */
	public void refreshFromSource() {
		loadData();
	}

	/** Same as loadData. */
	public void reloadValue() {
		loadData();
	}

	public void saveData() {
		if (adapter == null)
			return; // Not data bound
		Boolean data = this.isSelected();
		adapter.saveData(data);
	}

	public void setSourceProperty(String propertyName) {
		adapter.setSourceProperty(propertyName);
	}

	public String getSourceProperty() {
		if (adapter == null)
			return null; // Not data bound
		return adapter.getSourceProperty();
	}

	public void addDataListener(SelectionListener listener) {
		adapter.addListener(listener);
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

	public void setReadOnly(boolean isReadOnly) {
		this.setEnabled(!isReadOnly);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Always true because every change is saved as it happens.
	 */
	public boolean getDataSaved() {
		return true;
	}

	/**
	 * Treat all text as html, so that it will scale properly if font size is large
	 * and multiple lines are needed.
	 */
	public void setHtmlText(String text) {
		setText(HtmlText.wrapInHtml(text, false)); // use base function
	}

	/**
	 * Calculate view height and set it up. Make sure minimum size is not breached.
	 */
	public int fitHeight(int width) {
		// The "html" client property exists only when the text is HTML, so setHtmlText must be
		// called first. Example: a preferred span of 37.2 becomes 38, raised to the minimum height
		// if that is larger.
		View view = (View) this.getClientProperty("html");
		view.setSize(width, 0);
		float prefHeight = view.getPreferredSpan(View.Y_AXIS);
		int height = (int) Math.ceil(prefHeight);

		height = Math.max(this.getMinimumSize().height, height);
		this.setPreferredSize(new Dimension(width, height));
		return height;
	}

	public short getComponentType() {
		return 1;
	}
}
