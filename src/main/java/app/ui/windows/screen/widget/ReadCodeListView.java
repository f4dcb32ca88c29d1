/*
 * Extends a selector panel with a two-button radio group that switches between a "Default list"
 * and "All options". Whenever the panel is activated or the mode changes, updateResults loads
 * every choice of the listener's type. In default mode the choices are narrowed with
 * PrunitChoice.filterActive, and the result is handed to the picker. The listener itself always
 * receives the unfiltered list. The mode selector is only shown when the current user's setting
 * allows it and allowAllOptions is true.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.Beans;

import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.IconFactory;
import app.clinical.PrunitChoice;
import app.clinical.SelectionListener;
import app.clinical.Session2;
import app.clinical.SelectorPanel;
import app.clinical.SourceObject;

/**
 * A selector of coded options.
 * You can limit the list to the default choices,
 * or see all choices.
 */

@SuppressWarnings("serial")
public final class ReadCodeListView extends SelectorPanel implements SelectionListener, SourceObject {

	public ReadCodeListView () {
		super();
		try {
			
			buildLayout();
			
			getPxPatientActionButtonCancel().setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "configuredList.png", false, false, IconFactory.DEFAULT_STYLE, null));
			getPxPanelMain().setPreferredSize(new Dimension(600, 1000));
			
			// Listeners are only attached at run time, so the panel can be built inside a bean
			// editor without a session.
			if (!Beans.isDesignTime()) {
				modeSelector.addListener(this);
				modeSelector.setBackground(WidgetUtils.PALE_BLUE_COLOR);
			}
		} catch (final Throwable t) {
			DiagnosticLog.logException(t);
		}
	}
	
	private void buildLayout () {
		getPxPanelMain().add(modeSelector, BorderLayout.NORTH);
		defaultModeButton.setText(DEFAULT_MODE);
		modeSelector.add(defaultModeButton);
		allModeButton.setText(ALL_MODE);
		modeSelector.add(allModeButton);
		// The bound property name matches getDisplayMode and setDisplayMode, through which the
		// selected button's text becomes displayMode.
		modeSelector.setSourceProperty("DisplayMode");
	}
	
	private final RadioGroupPanel modeSelector = new RadioGroupPanel();
	private final TextRadioButton defaultModeButton = new TextRadioButton();
	private final TextRadioButton allModeButton = new TextRadioButton();
	
	@Override
	public void onActivated () {
		super.onActivated();
		updateResults();
		closePanel();
	}
	
	private void closePanel () {
		// The selector is shown only when the user setting is exactly the string "true" and all
		// options are allowed.
		boolean doShow = Session2.getCurrentUser().getSetting("CanSelectAnyPrunitChoice").equals("true") && allowAllOptions;
		modeSelector.setVisible(doShow);
	}
	
	private static final String DEFAULT_MODE = "Default list";
	private static final String ALL_MODE = "All options";

	private String displayMode = DEFAULT_MODE;
	private DataList options = null;
	private boolean allowAllOptions = true;

	@Override
	public void onSelect(DataConnect source) {
		// The search text is cleared before reloading, so the new list is not filtered by the old
		// query.
		if (source == modeSelector) {
			setSearchString("");
			refreshSearch();
			updateResults();
			validate();
			repaint();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected dci " + source);
		}
	}
	
	private void updateResults () {
		boolean showAll = displayMode.equals(ALL_MODE);
		ListDataHolder listener = getListener();
		final DataList choices = PrunitChoice.getChoicesOfType(listener.getType());
		// options is a copy, so that filtering in default mode never changes the list held in
		// choices.
		options = new DataList();
		options.addAll(choices);
		if (!showAll) {
			options = PrunitChoice.filterActive(options);
		}
		listener.setListData(choices);
		getPicker().setOptions(options, this, showAll);
	}

	/*getter/setter methods for bean editor*/
	
	public String getDisplayMode() {
		return displayMode;
	}

	/**
	 * The new mode takes effect on the next updateResults, on activation or on a mode change; this
	 * setter does not reload.
	 */
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public boolean getAllowAllOptions() {
		return allowAllOptions;
	}

	public void setAllowAllOptions(boolean b) {
		allowAllOptions = b;
	}
	
	
}
