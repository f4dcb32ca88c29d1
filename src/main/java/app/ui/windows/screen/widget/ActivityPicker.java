/*
 * Lets the user pick one LabelSource from a DataList and writes the choice to a bound source
 * property through a DataConnectAdapter. setListData decides the display: up to five options
 * appear as fixed-width radio buttons, while larger or forced lists hide them and show a header
 * with a label plus browse and clear buttons. A choice can come from a radio click through
 * onSelect, from a clear command through onText, or from a direct setSource call. Each path ends
 * in setSelectedObject, which saves at once. loadData reads the bound value back and shows it the
 * same way.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.beans.Beans;

import org.hsqldb.lib.StringUtil;

import app.clinical.ColumnWrapLayout;
import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.IconFactory;
import app.clinical.LabelSource;
import app.clinical.SelectionListener;
import app.clinical.SelectorPanel;
import app.clinical.SourceObject;
import app.clinical.TextListener;

/**
 * a composite picker that shows its options as radio buttons, or behind a
 * browse button when the list is large.
 */
public class ActivityPicker extends BasePanel implements ListDataHolder, TextListener, SelectionListener, DataConnect,
		SourceObject {
	/**
	 * Lists with more options than this switch to the browse-button display: 5 options stay as
	 * radio buttons, 6 do not.
	 */
	private static final int maxInlineOptions = 5;
	private static final int optionWidth = 400;
	private static final int minTextWidth = 300;

	/**
	 * Holds the binding to the source property and the listeners; every load and save goes through
	 * it.
	 */
	private DataConnectAdapter dataConnector = new DataConnectAdapter(this);
	private DataList listData = null;
	private boolean largeList = false;
	private LabelSource selectedObject = null;
	private LabelSource defaultObject = null;
	/**
	 * Read only in setListData, so it must be set before the list is supplied to take effect; with
	 * it set, even a 3-option list uses the browse display.
	 */
	private boolean forceLargeList = false;
	/**
	 * Exposed as the RadioButtonSourceString property, the name handed to optionGroup in
	 * initLayout; setSource stores the chosen option's identifier here before asking the group to
	 * restore its selection.
	 */
	private String radioButtonSourceString = null;
	private String emptyText = "Select an option";

	public ActivityPicker() {
		super();
		try {
			this.initLayout();

			// At design time the icons and the radio selection listener are not set up.
			if (!Beans.isDesignTime()) {
				searchButton.setIcon(IconFactory.croppedIcon("res\\windows\\misc\\", "list.png"));
				clearButton.setIcon(IconFactory.croppedIcon("res\\windows\\misc\\", "Delete.png"));
				optionGroup.addDataListener((SelectionListener) this);
			}

		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	private void initLayout() {
		this.setOpaque(false);

		this.setLayout(new ColumnWrapLayout(0, 0, 0, true, false));
		headerPanel.setOpaque(false);
		this.add(headerPanel);
		optionGroup.setOpaque(false);
		this.add(optionGroup);
		ColumnWrapLayout optionGroupLayout = new ColumnWrapLayout();
		optionGroupLayout.setHorizontalGap(0);
		optionGroup.setLayout(optionGroupLayout);
		optionGroup.setSourceProperty("RadioButtonSourceString");
		optionGroup.setGhostText("There are no options available");
		headerPanel.setLayout(new BorderLayout(0, 0));
		headerPanel.add(pickLabel, BorderLayout.CENTER);
		pickLabel.setText("Pick an activity");
		FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setHgap(2);
		flowLayout.setVgap(0);
		buttonPanel.setOpaque(false);
		headerPanel.add(buttonPanel, BorderLayout.WEST);
		buttonPanel.add(searchButton);
		buttonPanel.add(clearButton);
		searchButton.setMargin(new Insets(0, 0, 0, 0));
		searchButton.setPreferredSize(new Dimension(40, 40));
		// This command and "Clear" below are the two texts onText acts on.
		searchButton.setActionCommand("OpenBrowser");
		
		clearButton.setActionCommand("Clear");
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.setPreferredSize(new Dimension(40, 40));
	}

	private final ReusableLabel pickLabel = new ReusableLabel();
	private final ScreenButton searchButton = new ScreenButton();
	private final ScreenButton clearButton = new ScreenButton();
	private final BasePanel buttonPanel = new BasePanel();
	private final BasePanel headerPanel = new BasePanel();
	private final RadioGroupPanel optionGroup = new RadioGroupPanel();

	@Override
	public void setListData(DataList aListData) {
		listData = aListData;
		int listSize = listData.size();
		largeList = listSize > maxInlineOptions;
		largeList |= forceLargeList;

		optionGroup.removeAll();
		optionGroup.resetGroup();
		if (!largeList) {
			for (int index = 0; index < listSize; ++index) {
				LabelSource option = (LabelSource) listData.get(index);
				String title = option.getTitle();
				String action = option.getItemIdentifier();
				TextRadioButton button = new TextRadioButton(title);
				button.setHtmlText(title);
				button.setActionCommand(action);
				button.setFixedWidth(optionWidth);
				optionGroup.add(button);
			}
		}

		// Exactly one of the two displays is visible at a time.
		headerPanel.setVisible(largeList);
		optionGroup.setVisible(!largeList);

		optionGroup.revalidate();
		// Clearing any fixed preferred size lets the group report the size of its new buttons
		// before 40 is passed to WidgetUtils.ensurePreferredHeight.
		optionGroup.setPreferredSize(null);
		WidgetUtils.ensurePreferredHeight(optionGroup, 40);

	}

	@Override
	public DataList getListData() {
		return listData;

	}

	@Override
	public void onText(String aText) {
		if (aText.equals("OpenBrowser")) {
			openBrowser();
		} else if (aText.equals("Clear")) {
			setSource(null);
		}
	}

	/**
	 * Opens a SelectorPanel with this picker registered as its listener, shown through WidgetUtils
	 * with an empty title.
	 */
	public void openBrowser() {
		SelectorPanel panel = new SelectorPanel();
		panel.setListener(this);
		panel.onActivated();
		WidgetUtils.showPanelTitled(panel, "");
	}

	@Override
	public void setSource(LabelSource aObject) {
		if (largeList) {
			String text = emptyText;
			if (aObject != null) {
				text = aObject.getTitle();
			}
			pickLabel.setHtml(text, true);
			// The label is laid out for at least 300 pixels: a label now 120 wide is laid out at
			// 300, one 450 wide keeps 450.
			int currentWidth = pickLabel.getWidth();
			int enforcedMinimum = Math.max(minTextWidth, currentWidth);
			pickLabel.layoutForWidth(enforcedMinimum);
		} else {
			// In radio mode the identifier is stored first, so that restoreSelection can pick the
			// matching button from it.
			if (aObject != null) {
				String key = aObject.getItemIdentifier();
				radioButtonSourceString = key;
			}
			optionGroup.restoreSelection();
		}
		setSelectedObject(aObject);
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return dataConnector;
	}

	/** Shows the source value again: same as loadData. */
	public void refresh() {
		loadData();
	}

	/** Shows the source's value again after the choice was reverted: same as loadData. */
	public void restoreSelection() {
		loadData();
	}

	/**
	 * Reads the bound value, caches it and shows it; setSource then saves the same value back.
	 */
	public void loadData() {
		if (dataConnector == null) {
			return;
		}
		selectedObject = (LabelSource) dataConnector.loadData();
		setSource(selectedObject);
	}

	public void saveData() {
		if (dataConnector == null) {
			return;
		}
		// Free-text entries made by addOption are saved as null rather than as the entry object.
		if (selectedObject instanceof CustomEntryOption) {
			dataConnector.saveData((Object) null);
		} else {
			dataConnector.saveData(selectedObject);
		}
	}

	/** Shows no selection, as setSource(null). */
	public void clear() {
		setSource(null);
	}

	public LabelSource getSelectedObject() {
		return selectedObject;
	}

	/**
	 * Setting the selection saves it immediately; there is no separate commit step.
	 */
	public void setSelectedObject(LabelSource aSelectedObject) {
		selectedObject = aSelectedObject;
		saveData();
	}

	public LabelSource getDefaultObject() {
		return defaultObject;
	}

	/**
	 * Shows and saves the default; a non-null default also drops options whose titles are blank.
	 */
	public void setDefaultObject(LabelSource aDefaultObject) {
		defaultObject = aDefaultObject;
		setSource(defaultObject); // now you will see it in the screen
		if (defaultObject != null) {
			removeBlankOptions();
		}
	}

	public void removeBlankOptions() {
		// Walks backwards so that removing an item never shifts the positions still to be visited.
		for (int index = listData.size() - 1; index >= 0; --index) {
			LabelSource item = (LabelSource) listData.get(index);
			String title = item.getTitle();
			if (StringUtil.isEmpty(title)) {
				listData.remove(item);
			}
		}
		// Rebuilding can change the display mode, e.g. 6 options with one blank title become 5
		// radio buttons.
		setListData(listData); // rebuild display
		optionGroup.restoreSelection(); // the rebuilt buttons show the selection again
	}

	/**
	 * Appends a CustomEntryOption holding aValue, rebuilds the display and selects it; its
	 * identifier is empty and saveData stores null for it.
	 */
	public void addOption(String aValue) {
		// add the new value
		CustomEntryOption customEntry = new CustomEntryOption(this, aValue);
		listData.add(customEntry);
		setListData(listData); // rebuild display
		setSource(customEntry); // now you will see it in the screen
	}

	@Override
	public void setSourceProperty(String aName) {
		dataConnector.setSourceProperty(aName);
	}

	@Override
	public String getSourceProperty() {
		return dataConnector.getSourceProperty();
	}

	@Override
	public void addListener(SelectionListener aListener) {
		dataConnector.addListener(aListener);
	}

	public void addSelectionListener(SelectionListener aListener) {
		addListener(aListener);
	}

	@Override
	public void removeListener(SelectionListener aListener) {
		dataConnector.removeListener(aListener);
	}

	@Override
	public void setSourceObject(SourceObject aContext) {
		dataConnector.setSourceObject(aContext);
	}

	@Override
	public SourceObject getSourceObject() {
		return dataConnector.getSourceObject();
	}

	@Override
	public void onSelect(DataConnect aSource) {
		// Only the inline radio group is handled; any other source is logged. Buttons were added
		// in list order, so the selected button's position is its option's list index, e.g. the
		// third button picks listData.get(2).
		if (aSource == optionGroup) {
			int childCount = optionGroup.getComponentCount();
			for (int index = 0; index < childCount; ++index) {
				TextRadioButton choice = (TextRadioButton) optionGroup.getComponent(index);
				if (choice.isSelected()) {
					setSource((LabelSource) listData.get(index));
				}
			}
		} else {
			DiagnosticLog.logErrorMessage("Unknown dataconnect " + aSource);
		}
	}

	public String getRadioButtonSourceString() {
		return radioButtonSourceString;
	}

	public void setRadioButtonSourceString(String aRadioButtonSourceString) {
		radioButtonSourceString = aRadioButtonSourceString;
	}

	public String getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(String aEmptyText) {
		emptyText = aEmptyText;
	}

	public boolean getForceLargeList() {
		return forceLargeList;
	}

	public void setForceLargeList(boolean aForceLargeList) {
		forceLargeList = aForceLargeList;
	}

	/**
	 * Always reports saved, since every selection is written through as soon as it is made.
	 */
	@Override
	public boolean getDataSaved() {
		return true;
	}

	public ScreenButton getSearchButton() {
		return searchButton;
	}

	public ScreenButton getClearButton() {
		return clearButton;
	}

	public BasePanel getPanelButtons() {
		return buttonPanel;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public short getComponentType() {
		return 10;
	}
}
