/*
 * Shows an overlay for choosing a Read code: a title, a Cancel button and a ReadCodeSearchPanel.
 * create turns code strings into ReadCode objects, builds a picker, passes it the listener and the
 * codes, and shows it through WidgetUtils.showPanel. Choosing a code goes to the listener; Cancel
 * hides the picker.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.clinical.ActionButton;
import app.clinical.CollectionUtils;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.IconFactory;
import app.clinical.ReadCode;
import app.clinical.ReadCodeSearchPanel;
import app.clinical.ReadCodeSelectionListener;
import app.clinical.TextListener;

/**
 * A panel presenting a list of Read codes to choose from.
 */

@SuppressWarnings("serial")
public class ReadCodePicker extends BasePanel implements TextListener {

	public ReadCodePicker () {
		super();
		initComponents();
	}
	
	/**
	 * Initialise user interface.
	 */
	private void initComponents () {
		try {
			
			buildLayout ();
			
			cancelButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "codedEntries.png", false, false, IconFactory.DEFAULT_STYLE, null));
			
			titleLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
			WidgetUtils.setFontSize(titleLabel, 16f);
			
			// The translucent black background, together with the 10 px empty border, makes the
			// picker darken what lies behind it.
			setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
			
			topPanel.setOpaque(false);
			
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}
	
	/**
	 * Build layout.
	 */
	private void buildLayout () {
		setLayout(new BorderLayout(0, 0));
		add(topPanel, BorderLayout.NORTH);
		topPanel.setLayout(new BorderLayout(10, 0));
		cancelButton.setLabelText("Cancel");
		cancelButton.setPreferredSize(new Dimension(90, 45));
		topPanel.add(cancelButton, BorderLayout.EAST);
		codeList.setOpaque(true);
		add(codeList, BorderLayout.CENTER);
		topPanel.add(titleLabel, BorderLayout.CENTER);
		titleLabel.setText("Choose a Read code");
	}
	
	private final BasePanel topPanel = new BasePanel();
	private final ActionButton cancelButton = new ActionButton();
	private final ReadCodeSearchPanel codeList = new ReadCodeSearchPanel();
	private final ReusableLabel titleLabel = new ReusableLabel();
	
	/**
	 * Load Read codes into a searchable table.
	 */
	public void loadEntries (ReadCodeSelectionListener listener, DataList readCodes) {
		codeList.setSelectionListener(listener);
		codeList.setCodeRestrictions(readCodes);
		// Restrictions are set before showSearch, so the first search already uses them; null
		// applies no restriction.
		codeList.showSearch();
	}
	
	@Override
	public void onText(String actionCommand) {
		// Hides only this picker. The listener is not called, so the bound value stays unchanged.
		if (actionCommand.equals("Cancel")) {
			WidgetUtils.hidePanel(this);
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}

	/**
	 * Factory method that creates and shows a picker.
	 * @param objectCodes codes to offer; when empty, no restriction is passed on.
	 */
	public static ReadCodePicker create (DataList objectCodes, ReadCodeSelectionListener listener) {
		
		DataList readCodes = null;
		// A null or empty list leaves readCodes null. Otherwise each entry must be a String, and
		// the lookup result is added in the same order. For example, three codes give three
		// ReadCode entries.
		if (!CollectionUtils.isEmpty(objectCodes)) {
			readCodes = new DataList();
			int order = objectCodes.size();
			for (int i = 0; i < order; i++) {
				String code = (String) objectCodes.get(i);
				ReadCode readCode = ReadCode.getByCode(code);
				readCodes.add(readCode);
			}
		}
		
		ReadCodePicker picker = new ReadCodePicker();
		picker.loadEntries(listener, readCodes);
		
		WidgetUtils.showPanel(picker);
		
		return picker;
	}
}
