package app.clinical;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.PlaceholderPasswordField;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * The panel letting the user change their password, resolve a password
 * conflict and match or un-match a smart card.
 */
public class ChangePasswordPanel extends BaseFrame implements
	AWTEventListener, SelectionListener, ProtocolConstants3
{
    /**
     * Standard width of side and left panels and of the spacer panels in the
     * form panel rows.
     */
    private static final int PANEL_WIDTH = 100;

    /**
     * A reference to the class which called the process of changing the
     * password.
     * 
     * @see #passwordAction
     */
    private PasswordCheckListener callingClass = null;

    /**
     * The selected password action, which decides which fields are shown.
     * 
     * @see #callingClass
     */
    private String passwordAction = "Change password";

    /**
     * The title of this screen, if not set there is a default title.
     */
    private String screenTitle = null;

    /**
     * extra instructions to display to the user, if set
     */
    private String extraInstructions = null;

    /**
     * Construct the page and add the caps lock listener.
     */
    public ChangePasswordPanel()
    {
	// Construction errors are logged and swallowed, so a partly built panel may still be returned.
	try
	{
	    buildLayout();

	    // Caps Lock is read once here because the listener only reacts to later key events. That
	    // listener is global to the toolkit and is removed in unInit.
	    updateCapsLock();

	    // Add caps lock listener.
	    Toolkit.getDefaultToolkit().addAWTEventListener(this,
		    KeyEvent.KEY_EVENT_MASK);

	    WidgetUtils.setFontSize((Component) submitButton, 16f);
	    WidgetUtils.setFontSize((Component) messageLabel, 16f);
	    WidgetUtils.setFontSize((Component) loginOfflineButton, 16f);
	    WidgetUtils.setFontSize((Component) offlineWarning, 16f);

	}
	catch (Throwable exception)
	{
	    DiagnosticLog.logException(exception);
	}
    }

    /**
     * Lays out the action selector, the password form and the offline login
     * panel.
     */
    private void buildLayout()
    {
	setLayout(new BorderLayout(5, 5));
	this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
	add(centerPanel, BorderLayout.CENTER);
	centerPanel.setLayout(new BorderLayout(5, 5));
	add(topPanel, BorderLayout.NORTH);
	topPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 50));
	topPanel.add(messageLabel);

	// Top row action selector
	actionSelector.add(changePasswordOption);
	actionSelector.add(unmatchCardOption);
	actionSelector.add(matchCardOption);
	actionSelector.setSourceProperty("PasswordAction");
	centerPanel.add(actionSelector, BorderLayout.NORTH);

	// Central section
	centerPanel.add(formPanel, BorderLayout.CENTER);
	centerPanel.add(sidePanel, BorderLayout.EAST);
	// Both side panels and every row spacer use PANEL_WIDTH, which keeps the fields centred.
	sidePanel.setPreferredSize(new Dimension(PANEL_WIDTH, 1));
	sidePanel.setLayout(new BorderLayout());
	sidePanel.add(capsLockLabel, BorderLayout.CENTER);
	centerPanel.add(leftPanel, BorderLayout.WEST);
	leftPanel.setPreferredSize(new Dimension(PANEL_WIDTH, 1));
	formPanel.setLayout(new ColumnWrapLayout(1, 5, 10, true, false));
	// Row order is fixed here. updateFields only shows or hides rows and never reorders them.
	addFieldRow(previousPasswordField);
	addFieldRow(currentPasswordField);
	formPanel.add(spacer);
	addFieldRow(newPasswordField);
	addFieldRow(retypePasswordField);
	addFieldRow(smartCardPinField);
	addFieldRow(smartCardVersionPanel);
	formPanel.add(submitButton);
	formPanel.add(offlinePanel);

	// Form fields, buttons and labels
	smartCardPinField.setPlaceholder("Smart card PIN");
	// This field prompts for the smart card PIN; updateFields decides when it is shown.
	currentPasswordField.setPlaceholder("Smart card PIN");
	previousPasswordField.setPlaceholder("Previous password");
	newPasswordField.setPlaceholder("New password");
	retypePasswordField.setPlaceholder("Re-type new password");
	submitButton.setPreferredSize(new Dimension(1, 50));
	capsLockLabel.setIcon(IconFactory.scaledIcon("res\\windows\\misc\\",
		"Error.png", 1.0f));
	capsLockLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	capsLockLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

	// Spacing between the action selector options
	((FlowLayout) actionSelector.getLayout()).setHgap(20);

	// Shown only for the conflict action, whose branch makes offlinePanel visible.
	offlineWarning
		.setRawHtml("<HTML>If your username has changed then you can only access the local data stored on this device.<br>"
			+ "Press 'Login offline' to login in offline mode.<html> ");
	offlinePanel.add(offlineWarning);
	offlinePanel.setLayout(new ColumnWrapLayout(1, 5, 10, true, false));
	loginOfflineButton.setPreferredSize(new Dimension(1, 50));
	loginOfflineButton.setText("Login offline");
	offlinePanel.add(loginOfflineButton);
    }

    // Form fields
    private final PlaceholderPasswordField previousPasswordField = new PlaceholderPasswordField(
	    true);
    private final PlaceholderPasswordField currentPasswordField = new PlaceholderPasswordField(
	    true);

    private final FadePanel spacer = new FadePanel();

    private final PlaceholderPasswordField newPasswordField = new PlaceholderPasswordField(
	    true);
    private final PlaceholderPasswordField retypePasswordField = new PlaceholderPasswordField(
	    true);

    private final PlaceholderPasswordField smartCardPinField = new PlaceholderPasswordField(
	    true);

    private final ScreenButton submitButton = new ScreenButton(
	    "Change password");
    private final ReusableLabel capsLockLabel = new ReusableLabel(
	    "Caps Lock is on");

    // Form panels
    private final BasePanel formPanel = new BasePanel();
    private final BasePanel sidePanel = new BasePanel();
    private final BasePanel leftPanel = new BasePanel();

    private final RadioGroupPanel actionSelector = new RadioGroupPanel();
    private final TextRadioButton changePasswordOption = new TextRadioButton(
	    "Change password");
    private final TextRadioButton unmatchCardOption = new TextRadioButton(
	    "Un-match smart card");
    private final TextRadioButton matchCardOption = new TextRadioButton(
	    "Match smart card");

    private final BasePanel centerPanel = new BasePanel();
    private final ReusableLabel messageLabel = new ReusableLabel();
    private final BasePanel topPanel = new BasePanel();

    // offline state
    private final BasePanel offlinePanel = new BasePanel();
    private final ScreenButton loginOfflineButton = new ScreenButton();
    private final ReusableLabel offlineWarning = new ReusableLabel();
    private final SmartCardVersionPanel smartCardVersionPanel = new SmartCardVersionPanel();

    /**
     * Adds a component to a newly constructed row on the form's panel and
     * centres it as well as laying out left and right empty spaces - this
     * allows simple control of the component's horizontal location.
     *
     * @param component
     *            The component to add to the row. Often a field.
     */
    private void addFieldRow(Component component)
    {
	// Spacers to centre forms fields within their panel wrapper.
	BasePanel eastSpacer = new BasePanel();
	// Each row is 50 high with a 100-wide spacer on either side. A field therefore gets the row
	// width minus 200, for example 600 of an 800-wide panel.
	eastSpacer.setPreferredSize(new Dimension(PANEL_WIDTH, 1));
	BasePanel westSpacer = new BasePanel();
	westSpacer.setPreferredSize(new Dimension(PANEL_WIDTH, 1));

	BasePanel row = new BasePanel();
	row.setLayout(new BorderLayout(0, 0));
	row.setPreferredSize(new Dimension(1, 50));
	row.add(component, BorderLayout.CENTER);
	row.add(westSpacer, BorderLayout.WEST);
	row.add(eastSpacer, BorderLayout.EAST);
	formPanel.add(row);
    }

    /**
     * Handles the submit button and the offline login button.
     */
    public void handleAction(String action)
    {
	// The submit button always carries the action command "Change password", whatever its label,
	// so every submission arrives here.
	if (action.equals("Change password"))
	{
	    submitChange();
	}
	else if (action.equals("Login offline"))
	{
	    // Offline status is set before the listener is told of the result.
	    Session2.setOfflineStatus(5);
	    // Allow offline login when username has changed
	    ensureCallingClass();
	    // The listener receives a null reply on this path and must accept it.
	    callingClass.onResult(null);
	}
    }

    /**
     * Creates the default result listener if none has been set.
     */
    private void ensureCallingClass()
    {
	// Falls back to CallingClassListener, so a null listener passed to create still gets notified.
	if (callingClass == null)
	{
	    callingClass = new CallingClassListener(this);
	}
    }

    /**
     * Send credentials for a new local or server password to be changed as
     * needed.
     */
    private void submitChange()
    {
	// All five fields are always sent. Hidden ones were cleared to empty by updateFields, so they
	// carry no stale input.
	ensureCallingClass();
	PasswordChanger.changePassword(passwordAction, callingClass,
		previousPasswordField.getPassword(),
		newPasswordField.getPassword(),
		retypePasswordField.getPassword(),
		currentPasswordField.getPassword(),
		smartCardPinField.getPassword());
    }

    @Override
    public void eventDispatched(AWTEvent aEventI)
    {
	// While registered, this runs for every key event in the application and re-reads Caps Lock.
	updateCapsLock();
    }

    private void updateCapsLock()
    {
	if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
	{
	    capsLockLabel.setVisible(true);
	}
	else
	{
	    capsLockLabel.setVisible(false);
	}
	// Re-lays out the panel after the label's visibility has changed.
	validate();
    }

    @Override
    public void onActivated()
    {
	// Without extra instructions, the whole message row is hidden.
	if (StringUtils.isBlank(extraInstructions))
	{
	    topPanel.setVisible(false);
	}
	else
	{
	    messageLabel.setText(extraInstructions);
	}

	// The conflict and expired-password flows hide the selector so the user cannot switch to
	// another action.
	if (passwordAction.equals("Resolve password conflict") || passwordAction.equals("Change expired password"))
	{
	    actionSelector.setVisible(false);
	}

	// Hide Un-match smart card when smart card is unmatched
	if (Session2.isPasswordSaved())
	{
	    // Exactly one card option stays visible: Un-match when a password is saved, Match
	    // otherwise.
	    matchCardOption.setVisible(false);
	}
	else
	{
	    unmatchCardOption.setVisible(false);
	}
	updateFields();

	actionSelector.addSelectionListener((SelectionListener)this);
    }

    @Override
    public void unInit()
    {
	// Removing the AWT listener stops Caps Lock checks once this screen is closed.
	actionSelector.removeSelectionListener((SelectionListener)this);
	// Remove the caps lock listener;
	Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	super.unInit();
    }

    @Override
    public boolean isBusy()
    {
	return false;
    }

    @Override
    public String getTitle()
    {
	String title = "Change Password";

	// A blank or null screen title falls back to the default.
	if (!StringUtils.isBlank(screenTitle))
	{
	    title = screenTitle;
	}

	return title;
    }

    public String getPasswordAction()
    {
	return passwordAction;
    }

    public void setPasswordAction(String passwordAction)
    {
	this.passwordAction = passwordAction;
    }

    public PasswordCheckListener getCallingClass()
    {
	return callingClass;
    }

    public void setCallingClass(PasswordCheckListener callingClass)
    {
	this.callingClass = callingClass;
    }

    public String getScreenTitle()
    {
	return screenTitle;
    }

    public void setScreenTitle(String screenTitle)
    {
	this.screenTitle = screenTitle;
    }

    public String getExtraInstructions()
    {
	return extraInstructions;
    }

    public void setExtraInstructions(String extraInstructions)
    {
	this.extraInstructions = extraInstructions;
    }

    /**
     * Updates the field visibility to match the selected option from the action
     * selector: Change password, Un-match smart card or Match smart card.
     * 
     */
    public void onSelect(DataConnect dataConnect)
    {
	// updateFields works from passwordAction; the selector names PasswordAction as its source
	// property.
	if (dataConnect == actionSelector)
	{
	    updateFields();
	    validate();
	    repaint();
	}
	else
	{
	    DiagnosticLog.logWithHeader("Unexpected dci " + dataConnect);
	}
    }

    /**
     * Change the visibility of the fields on the change password panel.
     */
    private void updateFields()
    {
	// Every change of action clears all fields, so typed passwords never carry over to another
	// action.
	previousPasswordField.setText("");
	currentPasswordField.setText("");
	newPasswordField.setText("");
	retypePasswordField.setText("");
	smartCardPinField.setText("");

	// Everything is hidden first, and each branch shows only the rows its action needs. An
	// unrecognised action leaves every row hidden.
	setFieldVisible(previousPasswordField, false);
	setFieldVisible(currentPasswordField, false);
	setFieldVisible(newPasswordField, false);
	setFieldVisible(retypePasswordField, false);
	setFieldVisible(smartCardPinField, false);
	setFieldVisible(offlinePanel, false);
	setFieldVisible(smartCardVersionPanel, false);

	// Reset here because the card actions relabel this field as "Current password".
	previousPasswordField.setPlaceholder("Previous password");

	boolean passwordSaved = Session2.isPasswordSaved();

	// Change password
	if (passwordAction.equals("Change password"))
	{
	    setFieldVisible(previousPasswordField, true);
	    // The PIN field appears only when a password is saved.
	    setFieldVisible(currentPasswordField, passwordSaved);
	    setFieldVisible(newPasswordField, true);
	    setFieldVisible(retypePasswordField, true);
	    submitButton.setText("Change password");
	}
	// Resolve password conflict
	else if (passwordAction.equals("Resolve password conflict"))
	{
	    setFieldVisible(previousPasswordField, true);
	    setFieldVisible(currentPasswordField, passwordSaved);
	    setFieldVisible(newPasswordField, true);
	    // Conflict resolution has no retype field and offers offline login instead.
	    setFieldVisible(offlinePanel, true);
	    submitButton.setText("Resolve password conflict");
	}
	// Unmatch smart card
	else if (passwordAction.equals("Un-match smart card"))
	{
	    previousPasswordField.setPlaceholder("Current password");
	    setFieldVisible(previousPasswordField, true);
	    setFieldVisible(currentPasswordField, true);
	    submitButton.setText("Un-match smart card");
	    setFieldVisible(smartCardVersionPanel, true);
	}
	// Match smart card
	else if (passwordAction.equals("Match smart card"))
	{
	    previousPasswordField.setPlaceholder("Current password");
	    setFieldVisible(previousPasswordField, true);
	    setFieldVisible(smartCardPinField, true);
	    submitButton.setText("Match smart card");
	    setFieldVisible(smartCardVersionPanel, true);
	}
	else if (passwordAction.equals("Change expired password"))
	{
	    setFieldVisible(previousPasswordField, true);
	    setFieldVisible(currentPasswordField, passwordSaved);
	    setFieldVisible(newPasswordField, true);
	    setFieldVisible(retypePasswordField, true);
	    submitButton.setText("Change password");
	}

	// The action command is the same for every action, so handleAction always calls submitChange.
	// passwordAction then decides what is done.
	submitButton.setActionCommand("Change password");
    }

    /**
     * Walks up from the given component to the ancestor that sits directly in
     * the form panel and changes that ancestor's visibility. Components outside
     * the form panel are left unchanged.
     * 
     * @param component
     *            Component to be shown or hidden whose ancestor may be the
     *            form panel.
     * @param visible
     *            True to make state visible or false to hide.
     */
    private void setFieldVisible(Component component, boolean visible)
    {
	// Walks up to the child of formPanel and changes its visibility. A field added through
	// addFieldRow therefore hides its whole row, spacers and height included. offlinePanel, added
	// directly, hides itself. A component outside formPanel is left unchanged.
	Component parent = component.getParent();
	while (parent != null)
	{
	    if (parent == formPanel)
	    {
		component.setVisible(visible);
		break;
	    }
	    component = parent;
	    parent = component.getParent();
	}
    }

    /**
     * Constructs a new ChangePasswordPanel class with a callingClassI result
     * listener specified.
     * 
     * @param screenTitleI
     *            The title of the screen.
     * @param extraInstructionsI
     *            Any extra instructions.
     * @param callingClassI
     *            A result listener from the calling class to be notified of the
     *            result of the password change. This may be null, in which
     *            case a default listener is used.
     * @param passwordActionI
     *            The password action, which decides which fields are shown.
     * @return A ChangePasswordPanel instance.
     */
    public static ChangePasswordPanel create(String screenTitleI,
	    String extraInstructionsI, PasswordCheckListener callingClassI,
	    String passwordActionI)
    {
	// The setters run after the constructor has built the layout. Their values take effect in
	// onActivated, not at build time.
	ChangePasswordPanel changePasswordPanel = new ChangePasswordPanel();
	changePasswordPanel.setScreenTitle(screenTitleI);
	changePasswordPanel.setExtraInstructions(extraInstructionsI);
	changePasswordPanel.setPasswordAction(passwordActionI);
	changePasswordPanel.setCallingClass(callingClassI);
	return changePasswordPanel;
    }

    @Override
    public DataList getActions()
    {
	// The conflict flow returns an empty action list instead of the inherited actions.
	if (passwordAction != null && passwordAction.equals("Resolve password conflict"))
	{
	    return new DataList();
	}

	return super.getActions();
    }
}
