/*
 * Builds one bordered, clickable card for a staff member's organisation role. The constructor lays
 * out the labels, then fills them: a role type with a known icon shows that icon, and any other
 * type is shown as text. Hovering tints the card. The first click opens a wait dialog with a
 * StateResetHandler, and later clicks are only logged. The static startApplication refreshes the
 * status bar, queues the startup jobs and starts the background services.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Displays a single role from an Organisation: its name, its type and a
 * description.
 */
public class RoleSelectionPanel extends BasePanel implements MouseListener
{
    /**
     * Staff role that supplies the description and is passed to both the access check and the
     * logon.
     */
    StaffRole owner = null;
    /**
     * Organisation whose name and type this card shows and which the logon uses.
     */
    Organisation role = null;
    /**
     * Set by the first click and never cleared here, so each card starts at most one logon.
     */
    boolean started = false;

    public RoleSelectionPanel(StaffRole ownerI, Organisation roleI)
    {
	owner = ownerI;
	role = roleI;
	buildLayout();
	addMouseListener(this);
	// Called only once, here, so later changes to owner or role do not update the labels.
	populate();
    }

    private void buildLayout()
    {
	setLayout(new BorderLayout());

	// A one-pixel matte outline outside five pixels of empty padding on every side.
	setBorder(BorderFactory.createCompoundBorder(outlineBorder,
		paddingBorder));
	
	// The text column fills the centre, and the role and delete icons stack at the right edge.
	add(contentPanel, BorderLayout.CENTER);
	add(iconPanel, BorderLayout.EAST);
	
	contentPanel.setLayout(new ColumnWrapLayout());
	contentPanel.add(nameLabel);
	contentPanel.add(roleNameLabel);
	contentPanel.add(descriptionLabel);
	contentPanel.add(extraLabel);
	
	iconPanel.setLayout(new ColumnWrapLayout());
	iconPanel.add(iconLabel);
	iconPanel.add(deleteIconLabel);

	// Non-opaque children let the hover background set on this panel show through them.
	contentPanel.setOpaque(false);
	nameLabel.setOpaque(false);
	roleNameLabel.setOpaque(false);
	descriptionLabel.setOpaque(false);
	extraLabel.setOpaque(false);
	
	iconPanel.setOpaque(false);
	deleteIconLabel.setOpaque(false);
	iconLabel.setOpaque(false);
    }
    private final BasePanel contentPanel = new BasePanel();
    private final ReusableLabel nameLabel = new ReusableLabel();
    private final ReusableLabel roleNameLabel = new ReusableLabel();
    private final ReusableLabel descriptionLabel = new ReusableLabel();
    private final ReusableLabel extraLabel = new ReusableLabel();
    private final BasePanel iconPanel = new BasePanel();
    private final ReusableLabel iconLabel = new ReusableLabel();
    private final ReusableLabel deleteIconLabel = new ReusableLabel();

    private final MatteBorder outlineBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR);
    private final Border paddingBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    /**
     * Fills the labels from the organisation (name and role type) and from the
     * staff role (description).
     */
    private void populate()
    {
	String name = role.getName();
	String type = role.getType();

	// The delete icon is tinted with the alert colour and appears only when the access check
	// refuses this organisation for the staff role; otherwise the label stays blank.
	if (!Authenticator.canAccessUnit(role, owner))
	{
	    deleteIconLabel.setIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, IconFactory.alertColor, Float.valueOf(0.75f)));
	}

	// The description comes from the staff role.
	String description = owner.getDescriptionValue();

	setRoleIcon(type);

	WidgetUtils.setFontSize((Component) nameLabel, 16f);
	// Escaping before wrapping in HTML tags makes characters such as < or & in the name or
	// description display as text instead of being parsed as markup.
	String escapedName = HtmlText.escapeHtml(name);
	String escapedDescription = HtmlText.escapeHtml(description);
	nameLabel.setText("<HTML>" + escapedName + "</HTML>");
	nameLabel.layoutForWidth(200);

	descriptionLabel.setText("<HTML>" + escapedDescription + "</HTML>");
	descriptionLabel.layoutForWidth(200);
    }

    /**
     * Show an icon indicating the role type.
     *
     * @param type
     *            Role type of the current organisation.
     */
    private void setRoleIcon(String type)
    {
	// Stays null unless one of the four branches matches, and null selects the text fallback
	// below.
	Icon icon = null;

	// Checked first, so a type that this test accepts gets the community icon even if it also
	// equals one of the later strings.
	if (Organisation.isAlliedHealthType(type))
	{
	    icon = IconFactory.scaledIcon("res\\windows\\logon\\",
		    "community.png", 0.75f);
	}
	else if (type.equals("General Practice"))
	{
	    icon = IconFactory.scaledIcon("res\\windows\\logon\\", "gp.png",
		    0.75f);
	}
	else if (type.equals("Acute Hospital"))
	{
	    icon = IconFactory.scaledIcon("res\\windows\\logon\\", "acute.png",
		    0.75f);
	}
	else if (type.equals("A&E"))
	{
	    icon = IconFactory.scaledIcon("res\\windows\\logon\\", "aAndE.png",
		    0.75f);
	}

	if (icon != null)
	{
	    iconLabel.setIcon(icon);
	}
	else
	{
	    // No bespoke icon found so set the role of this organisation as a
	    // label.
	    roleNameLabel.setText(type);
	}
    }

    /**
     * Start logging on for this role, at most once.
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {
	if (started)
	{
	    DiagnosticLog
		    .logWithHeader("Tried to start PxAuthentication.logonForRole twice. Shouldn't be able to do this so didn't start it on the second click.");
	    return;
	}

	// Set before the wait dialog opens, so any later click is rejected even if the dialog or the
	// logon fails.
	started = true;
	MainWindow.showWaitDialog(this, new StateResetHandler(this));
    }

    /**
     * Logs on with this card's role and unit; StateResetHandler runs it off the event thread.
     */
    ResetState logOn()
    {
	return Authenticator.logOnWithUnit(owner, role);
    }

    /**
     * Press and release do nothing; only a completed click starts a logon.
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
	// The mint background marks the hovered card, and mouseExited restores white.
	setBackground(WidgetUtils.MINT_COLOR);
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
	setBackground(WidgetUtils.WHITE_COLOR);
    }

    /**
     * Static and independent of any card. It runs the startup sequence in a fixed order.
     */
    public static void startApplication()
    {
	StatusBar statusBar = MainWindow.getInstance().getBottomBar();
	statusBar.scheduleRefresh();
	statusBar.updateUnsavedNotice();
	registerStartupEvents();

	if (DbManager.isInitialized())
	{
	    WidgetUtils.showHtmlMessage("SystmOne Mobile Working failed the data integrity check.\nThe program may not work as expected. You should reinstall SystmOne Mobile Working.");
	}

	// Enqueued after the reference data version check added by registerStartupEvents.
	JobQueue.getInstance().enqueue(new PrunitGroupCheck());
	JobQueue.getInstance().enqueue(new RetrieveUserPreferencesJob());
	ApiRequests.refreshOnlineState();
	// The background services of a logged-on session, as the logon handlers start them.
	Heartbeat.start();
	AuditLogger.getInstance().start();
	EventLogger.scheduleTasks();
    }

    private static void registerStartupEvents()
    {
	JobQueue.getInstance().enqueue(new ReferenceDataVersionCheckTask());
    }
}
