/*
 * Shows one chosen Read code's description, with Select and Clear buttons, and keeps it bound to a
 * source object through a DataConnectAdapter. loadValue reads the bound value and converts it into
 * selectedReadCode according to the fixed type. A String is looked up with ReadCode.getByCode,
 * while a ReadCode is taken as is; the label is then refreshed. Select opens a ReadCodePicker over
 * the codes given to setCodes, and the picker reports a choice back through setSelectedReadCode.
 * That method, like Clear, writes the selection straight back with saveValue.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;

import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.IconFactory;
import app.clinical.ReadCode;
import app.clinical.ReadCodeSelectionListener;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;
import app.clinical.StringUtils;
import app.clinical.TextListener;

/**
 * A field to store a reference to a Read code. 
 * The bound value is a String or ReadCode object, depending on the type given.
 * Users can choose a Read code 
 * from a picker, or clear it.
 */

@SuppressWarnings("serial")
public class ReadCodeField extends BasePanel implements TextListener, DataConnect, ReadCodeSelectionListener {
	
	public ReadCodeField() {
		this(TYPE_STRING);
	}

	public ReadCodeField (byte type) {
		super();
		this.type = type;
		initComponents();
	}
	
	/**
	 * Initialise user interface.
	 */
	private void initComponents () {
		// Any Throwable from layout, icon loading or the border setup is logged rather than
		// thrown. Construction therefore always completes, even if icons are missing.
		try {
			
			buildLayout ();
			
			clearButton.setIcon(IconFactory.tintedIcon("res\\windows\\misc\\", "Delete.png", IconFactory.DEFAULT_STYLE));
			
			selectButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "codedEntries.png"));
			
			CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(0, 3, 0, 3));
			valueLabel.setBorder(compoundBorder);
			
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}
	
	/**
	 * Build layout.
	 */
	private void buildLayout () {
		setLayout(new BorderLayout(2, 0));
		add(valueLabel, BorderLayout.CENTER);
		// The cast relies on the button panel's default layout being a FlowLayout; a failure is
		// caught by initComponents.
		FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(selectButton);
		buttonPanel.add(clearButton);
		// These are the command strings that onText compares against.
		clearButton.setActionCommand("Clear");
		selectButton.setActionCommand("Select");
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		selectButton.setBorder(null);
		clearButton.setBorder(null);
		selectButton.setPreferredSize(new Dimension(40, 40));
		clearButton.setPreferredSize(new Dimension(40, 40));
	}
	
	private final ReusableLabel valueLabel = new ReusableLabel();
	private final BasePanel buttonPanel = new BasePanel();
	private final ScreenButton selectButton = new ScreenButton();
	private final ScreenButton clearButton = new ScreenButton();
	
	/*To support data binding.*/
	private DataConnectAdapter adapter = new DataConnectAdapter(this);
	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	/** Shows the source value again: same as loadValue. */
	public void refresh() {
		loadValue();
	}

	public void loadValue() {
		Object value = adapter.loadData();
		// For TYPE_STRING, the bound value must be a String. A null or empty string means no
		// selection. Any other type is logged and leaves the previous selection in place.
		if (type == TYPE_STRING) {
			String string = (String)value;
			if (StringUtils.isEmpty(string)) {
				selectedReadCode = null;
			} else {
				selectedReadCode = ReadCode.getByCode(string);
			}
		} else if (type == TYPE_READ_CODE) {
			ReadCode readCode = (ReadCode)value;
			selectedReadCode = readCode;
		} else {
			DiagnosticLog.logErrorMessage("Unexpected type " + type);
		}
		updateLabel();		
	}
	
	/**
	 * With no selection, a placeholder text is drawn in the border colour; otherwise the code's
	 * own description is shown in black.
	 */
	private void updateLabel () {
		if (selectedReadCode == null) {
			valueLabel.setForeground(WidgetUtils.BORDER_COLOR);
			valueLabel.setText("No Read code selected");
		} else {
			String description = selectedReadCode.describe();
			valueLabel.setForeground(Color.black);
			valueLabel.setText(description);				
		}
	}

	/**
	 * A null selection saves null for either type. For TYPE_STRING, a selected code is saved as
	 * its code string rather than the object.
	 */
	public void saveValue() {
		Object value = null;			
		if (selectedReadCode != null) {
			if (type == TYPE_STRING) {
				value = selectedReadCode.getCode();
			} else if (type == TYPE_READ_CODE) {
				value = selectedReadCode;
			} else {
				DiagnosticLog.logErrorMessage("Unexpected type " + type);
			}
		}
		adapter.saveData(value);
	}

	@Override
	public boolean getDataSaved() {
		// Always reports saved, because every change is written back at once by saveValue.
		return true;
	}

	@Override
	public short getComponentType() {
		return 8;
	}

	@Override
	public void setSourceProperty(String propertyName) {
		adapter.setSourceProperty(propertyName);
	}

	@Override
	public String getSourceProperty() {
		return adapter.getSourceProperty();
	}

	@Override
	public void addListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	public void addDataListener(SelectionListener listener) {
		addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	@Override
	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	@Override
	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	/*
	 * End of data binding support.
	 */
	
	private DataList codes = null;
	/**
	 * Holds the most recently opened picker, so that setSelectedReadCode can hide it.
	 */
	private ReadCodePicker picker = null;
	
	public void setCodes (DataList readCodes) {
		codes = readCodes;
	}

	/** Restricts the picker to these codes (see setCodes). */
	public void setCodeRestrictions (DataList readCodes) {
		setCodes(readCodes);
	}
	
	private ReadCode selectedReadCode = null;
	public static final byte TYPE_STRING = 0;
	public static final byte TYPE_READ_CODE = 1;
	/**
	 * Fixed by the constructor; it decides how loadValue and saveValue convert the bound value.
	 */
	private byte type = TYPE_STRING;

	@Override
	public void onText(String actionCommand) {
		if (actionCommand.equals("Select")) {
			openPicker();
		} else if (actionCommand.equals("Clear")) {
			clearSelection();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}
	
	private void clearSelection () {
		selectedReadCode = null;
		saveValue();
		updateLabel();
		validate();
		repaint();
	}

	private void openPicker () {
		// Each Select creates and shows a new picker. A null or empty codes list lets the picker
		// offer codes without restriction.
		picker = ReadCodePicker.create(codes, this);
	}

	/**
	 * The picker is hidden before saving, so the bound value and the label update after it closes.
	 */
	@Override
	public void setSelectedReadCode(ReadCode readCode) {		
		selectedReadCode = readCode;
		WidgetUtils.hidePanel(picker);
		saveValue();
		updateLabel();
		validate();
		repaint();
	}

	/**
	 * Default codes for picker.
	 */
	public static DataList defaultCodes () {
		// Returns a new list on each call, so callers may change it without affecting other
		// callers.
		DataList codes = new DataList();
		codes.add("Ua0HJ");
		codes.add("Xa6bm");
		codes.add("XaEF2");
		codes.add("XaJPI");
		codes.add("Xa4A6");
		codes.add("XaILE");
		return codes;
	}
}
