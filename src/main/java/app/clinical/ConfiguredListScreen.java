/*
 * Modal picker that lists the options of one named choice list and returns the user's pick to the
 * ConfiguredListPanel that opened it. showList records the originating panel and the list name,
 * then fills the option list. A radio selector switches between active options only and all
 * options, and re-fills the list on each change. Picking an option passes it to the originating
 * panel and closes the screen, and Cancel also closes it. Closing removes this screen from its
 * parent and hides the main window's modal panel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Displays a configured list for selections
 */
public class ConfiguredListScreen extends BaseScreen implements TextListener, SelectionListener, SourceObject, SelectionHandler {

    private static final String DEFAULT_LIST_NAME = "Default list";
    private static final String ALL_OPTIONS_NAME = "All options";
    /**
     * The configured list panel that originated this screen
     */
    private ConfiguredListPanel listener = null;
    /**
     * The name of the list configured.
     */
    private String listName = null;
    /**
     * The current display mode for the option list.
     */
    private String displayMode = DEFAULT_LIST_NAME;

    public ConfiguredListScreen() {
        // Layout and styling errors are caught and logged, so a failure leaves a partly built
        // screen rather than throwing.
        try {
            layoutComponents();
            cancelButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "configuredList.png", false, false, IconFactory.alertColor, null));
            setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            headerPanel.setOpaque(false);
            optionsPanel.setOpaque(false);

            // Font sizing and the mode listener are skipped at design time, so the selector
            // refreshes options only in a running application.
            if (!Beans.isDesignTime()) {
                WidgetUtils.setFontSize(pickLabel, 16f);
                modeSelector.addDataListener(this);
            }

            optionsPanel.setPreferredSize(new Dimension(600, 1000));

        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout(0, 0));
        this.add(optionsPanel, BorderLayout.CENTER);
        optionsPanel.setLayout(new BorderLayout(0, 0));

        // DisplayMode pairs with getDisplayMode and setDisplayMode. refreshOptions compares
        // displayMode with ALL_OPTIONS_NAME, which is also the text given to allItem.
        modeSelector.setSourceProperty("DisplayMode");
        optionsPanel.add(modeSelector, BorderLayout.NORTH);
        optionsPanel.add(optionsList, BorderLayout.CENTER);

        defaultItem.setText(DEFAULT_LIST_NAME);
        modeSelector.add(defaultItem);

        allItem.setText(ALL_OPTIONS_NAME);
        modeSelector.add(allItem);
        this.add(headerPanel, BorderLayout.NORTH);
        headerPanel.setLayout(new BorderLayout(0, 0));
        cancelButton.setButtonText("Cancel");
        headerPanel.add(cancelButton, BorderLayout.EAST);

        pickLabel.setText("Pick an option");
        headerPanel.add(pickLabel, BorderLayout.CENTER);
        pickLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);

        cancelButton.setPreferredSize(new Dimension(90, 45));

    }

    private final BasePanel optionsPanel = new BasePanel();
    private final OptionListPanel optionsList = new OptionListPanel();
    private final BasePanel headerPanel = new BasePanel();
    private final ActionButton cancelButton = new ActionButton();
    private final ReusableLabel pickLabel = new ReusableLabel();
    private final RadioGroupPanel modeSelector = new  RadioGroupPanel();
    private final TextRadioButton defaultItem = new  TextRadioButton();
    private final TextRadioButton allItem = new  TextRadioButton();

    /**
     * Does nothing. loadPatient forwards here, so the options do not depend on the patient.
     */
    public void onPatientChanged(Patient patient) {

    }

    @Override
    public void loadPatient(Patient patient) {
        onPatientChanged(patient);
    }

    /**
     * Displays the named list
     */
    public void showList(String listName, ConfiguredListPanel map) {
        // Must be called before any option is picked, because onSelected passes the choice to this
        // panel.
        this.listener = map;
        this.listName = listName;
        refreshOptions();
    }

    private void refreshOptions() {
        // Only the All options mode shows every choice; any other mode, including the default,
        // keeps only active ones. showAll is also passed on to the option list panel.
        boolean showAll = displayMode.equals(ALL_OPTIONS_NAME);
        DataList options = PrunitChoice.getChoicesOfType(listName);
        if (!showAll) {
            options = PrunitChoice.filterActive(options);
        }

        optionsList.setOptions(options, this, showAll);
    }

    @Override
    public DataList getPatientActionButtons() {
        DataList buttons = new DataList();
        Icon icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "activity.png", false, false, IconFactory.alertColor, null);

        ActionButton button = new ActionButton();
        button.setButtonText("<HTML>Cancel Selection</HTML>");
        // onText matches this action command, "Cancel", to close the screen.
        button.setActionCommand("Cancel");
        button.setButtonIcon(icon);
        buttons.add(button);
        return buttons;
    }

    @Override
    public void onText(String text) {
        if (text.equals("Cancel")) {
            closeScreen();
        } else {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: "+text);
        }
    }

    @Override
    public String getScreenTitle() {
        // Returns null, so no title is supplied.
        return null;
    }

    /**
     * Passes the selected option to the originating panel and closes the screen
     */
    @Override
    public void onSelected(Object object) {
        // The selected object must be a PrunitChoice or the cast throws, and listener must already
        // have been set by showList.
        PrunitChoice choice = (PrunitChoice) object;
        listener.setSelectedChoice(choice);
        closeScreen();
    }

    public void closeScreen() {
        // Removes itself from its parent before hiding the modal panel. A screen with no parent
        // skips the removal but is still hidden and repainted.
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }

        MainWindow window = MainWindow.getInstance();
        window.hideModalPanel();
        window.repaint();
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onSelect(DataConnect dataConnect) {
        if (dataConnect == modeSelector) {
            // After the option list is replaced, validate and repaint make the new contents appear
            // at once.
            refreshOptions();
            validate();
            repaint();

        } else {
            DiagnosticLog.logErrorMessage("Unexpected dci "+dataConnect);
        }
    }
}
