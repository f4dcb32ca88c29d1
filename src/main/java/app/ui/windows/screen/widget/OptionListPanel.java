package app.ui.windows.screen.widget;

import java.awt.GridLayout;

import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.LabelSource;
import app.clinical.SelectorPanel;
import app.clinical.SourceObject;

/**
 * Panel listing the chosen options as removable rows, bound to a DataList source property. New
 * options are picked from getListData through showAddDialog.
 */
public class OptionListPanel extends BasePanel implements ListDataHolder, DataConnect, SourceObject {

	private final DataConnectAdapter adapter = new DataConnectAdapter(this);
	private DataList listData = null;
	private DataList chosen = new DataList();
	private int columns = 1;

	public OptionListPanel() {
		setLayout(new GridLayout(0, columns));
	}

	/** Opens a selector over getListData; a pick comes back through setSource. */
	public void showAddDialog() {
		SelectorPanel panel = new SelectorPanel();
		panel.setListener(this);
		panel.onActivated();
		WidgetUtils.showPanelTitled(panel, "");
	}

	/** The choice type; none here, as the options come from setListData. */
	@Override
	public String getType() {
		return null;
	}

	@Override
	public DataList getListData() {
		return listData;
	}

	@Override
	public void setListData(DataList listData) {
		this.listData = listData;
		showRows();
	}

	/** Adds a picked option to the chosen ones, once, and saves them. */
	@Override
	public void setSource(LabelSource source) {
		if (source == null || chosen.contains(source)) return;
		chosen.add(source);
		saveChosen();
	}

	/** Removes the row's option from the chosen ones and saves them. */
	public void removeOption(PickableRemoveRow row) {
		chosen.remove(row.getPickable());
		saveChosen();
	}

	public void setColumns(int columns) {
		this.columns = columns;
		setLayout(new GridLayout(0, columns));
		showRows();
	}

	private void saveChosen() {
		adapter.saveData(chosen);
		showRows();
		adapter.notifyListeners();
	}

	private void showRows() {
		removeAll();
		for (int i = 0; i < chosen.size(); i++) {
			add(new PickableRemoveRow(this, (LabelSource) chosen.get(i)));
		}
		// The way to pick another option, while there are options to pick.
		if (!DataList.isNullOrEmpty(listData)) {
			javax.swing.JButton addButton = new javax.swing.JButton("Add...");
			addButton.addActionListener(event -> showAddDialog());
			add(addButton);
		}
		revalidate();
		repaint();
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	/** Loads the chosen options from the source; none when the source holds null. */
	@Override
	public void refresh() {
		DataList loaded = (DataList) adapter.loadData();
		chosen = (loaded == null) ? new DataList() : loaded;
		showRows();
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

	/** Always true: every change is saved at once. */
	@Override
	public boolean getDataSaved() {
		return true;
	}

	@Override
	public short getComponentType() {
		return 10;
	}
}
