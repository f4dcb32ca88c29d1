/*
 * Warns after logon that data may be stored locally under variants of a username, lists those
 * usernames and lets the user go on to role selection. The constructor stores the usernames passed
 * in and builds the fixed instructions and the guide link. onActivated puts the current username
 * on the continue button and fills the list from the session's linked items. Pressing continue
 * opens a role selection screen with the stored list, and pressing the link launches the guide
 * address.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.WindowsUtils;

/**
 * Shown after logging on to a device where we detect possible unmerged data.
 */
public class LocalDataProblemScreen extends BaseFrame implements MouseListener
{

    /**
     * Keeps the list for onText. Font sizes and the link listener are applied after the layout
     * exists, and any failure is logged instead of thrown.
     */
    public LocalDataProblemScreen(DataList usernameParam)
    {
        usernames = usernameParam;
        try
        {
            buildLayout();
            WidgetUtils.setFontSize(instructionsLabel, 12.0F);
            WidgetUtils.setFontSize(usernamesLabel, 14.0F);
            guideLink.addMouseListener(this);
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    /**
     * The instructions and link stack at the top, the usernames label fills the middle and the
     * continue button sits in the footer.
     */
    private void buildLayout()
    {
        setLayout(new BorderLayout(15, 15));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        ColumnWrapLayout columnLayout = new ColumnWrapLayout();
        columnLayout.setVerticalGap(0);
        columnLayout.setHorizontalGap(0);

        centrePanel.setLayout(columnLayout);
        instructionsLabel.setRawHtml("A potential issue has been detected with the data stored "
                + "locally on this device. The issue allowed users to log on to this device using "
                + "different capitalisation of their username or with additional spaces at the "
                + "start or end. For example, using \"jsmith0101\", \"  jsmith0101\" and "
                + "\"JSMITH0101 \". If data was added when the user was offline and they were "
                + "using one of these usernames then the data may still be stored locally on the "
                + "device.<BR><BR>"
                + "You will need to log on to this device with the username(s) (listed below) to "
                + "upload this data. You will need to ensure Mobile Working is online so that this "
                + "upload can happen. If there are multiple usernames listed below, you will need "
                + "to logon separately for each one and ensure the upload completes (by following "
                + "the instructions below).<BR><BR>"
                + "1. Make a note of the usernames listed below.<BR>"
                + "2. Press Continue.<BR>"
                + "3. The usual \"select role\" screen will be displayed.<BR>"
                + "4. Select an organisation under the \"Previously used roles\" heading.<BR>"
                + "5. Wait for the upload of any locally stored data \u2013 when the "
                + "\"progress bars\" and the red save icon have disappeared, this indicates "
                + "the upload is complete. If the data stored is more than seven days old you "
                + "will have the option to review the data before either uploading the data to "
                + "SystmOne or removing the data from the device (this information will then "
                + "not be uploaded to SystmOne). You can use the Utilities screen to show any "
                + "unsaved patient records. These are the records that should be checked, and "
                + "when reviewing the data, any entries in the journal that have not been "
                + "uploaded will be highlighted to help you with this.<BR>"
                + "6. Log off.<BR>"
                + "7. Repeat steps 2-6 for any other organisations you have previously used "
                + "with the same username.<BR>"
                + "8. Repeat steps 2-7 using each different username listed below.<BR><BR>"
                + "You must follow these instructions as soon as possible, in order to prevent "
                + "further delay in uploading entries from this device. Please ensure that all "
                + "users of this device follow the same steps. Once this has been completed, "
                + "Mobile Working must be reinstalled to stop this message being shown. Northwind Systems "
                + "apologise for the inconvenience this will cause and appreciate your help in "
                + "resolving this issue.<BR><BR>"
                + "A guide to reinstalling can be found at:");
        guideLink.setRawHtml("<A HREF=\"http://www.northwind-systems.example/wp-content/uploads/2015/02/"
                + "Mobile-Working-Installation-Guide.pdf\">"
                + "http://www.northwind-systems.example/wp-content/uploads/2015/02/"
                + "Mobile-Working-Installation-Guide.pdf</A>");
        centrePanel.add(instructionsLabel);
        centrePanel.add(guideLink);
        add(centrePanel, BorderLayout.NORTH);

        add(footerPanel, BorderLayout.SOUTH);

        // Given the bare prefix here; onActivated appends the username, and onText recognises the
        // button by that prefix.
        continueButton.setText(continuePrefix);
        footerPanel.add(continueButton);
        usernamesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(usernamesLabel, BorderLayout.CENTER);
    }

    @Override
    public void onActivated()
    {
        String username = Session2.getUsername();
        continueButton.setText(continuePrefix + username);
        // The list shown comes from Session2.getLinkedItems and is held in a local that hides the
        // field of the same name, while onText hands the field's constructor list to the role
        // screen.
        DataList usernames = Session2.getLinkedItems();
        String text = "";
        // Each username is quoted; if it contains spaces, a second form in Courier New shows each
        // space as a small "[ ]", so a name with one leading space gets a second form beginning "[
        // ]". Entries are separated by <BR>, and an empty list leaves the label empty.
        for (int i = 0, n = usernames.size(); i < n; ++i)
        {
            String un = (String) usernames.get(i);
            if (i > 0)
            {
                text += "<BR>";
            }
            String display = StringUtils.replace(un, " ", "<small>[ ]</small>");
            text += "\"" + un + "\"";
            if (!display.equals(un))
            {
                text += " - <span style=\"font-family: Courier New\">" + display + "</span>";
            }
        }
        usernamesLabel.setRawHtml(text);
    }

    @Override
    public void onText(String actionCommand)
    {
        // startsWith is needed because the button text carries the username after the prefix.
        if (actionCommand.startsWith(continuePrefix))
        {
            RoleSelectPanel roleSelectPanel = new RoleSelectPanel(usernames);
            MainWindow.getInstance().openScreen(roleSelectPanel);
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return "Problem Detected - Local Data";
    }

    @Override
    public DataList getActions()
    {
        return null;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * The only mouse handler that acts; the other MouseListener methods are empty because the
     * interface requires them.
     */
    @Override
    public void mousePressed(MouseEvent ev)
    {
        if (ev.getSource() == guideLink)
        {
            WindowsUtils.launchUrl("http://www.northwind-systems.example/wp-content/uploads/2015/02/"
                    + "Mobile-Working-Installation-Guide.pdf");
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    private final ReusableLabel instructionsLabel = new ReusableLabel();
    private final BasePanel footerPanel = new BasePanel();
    private final ScreenButton continueButton = new ScreenButton();
    private final ReusableLabel usernamesLabel = new ReusableLabel();
    private final BasePanel centrePanel = new BasePanel();
    private final ReusableLabel guideLink = new ReusableLabel();

    /**
     * Must stay the start of the continue button's text, or onText no longer recognises the
     * button.
     */
    private static String continuePrefix = "Continue as ";
    private DataList usernames = null;
}
