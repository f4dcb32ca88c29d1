/*
 * Builds a PhotoCard for a located organisation showing its label, one-line address and formatted
 * phone, with an optional menu of phone and map actions. The constructor stores every setting
 * before prepareLayout, because createLayout calls buildMenu, which reads showActions and the
 * organisation. Tapping the card sends detailsAction back to handleAction, which rebuilds the menu
 * and shows it; a chosen menu item comes back here as its own action string.
 */
package app.clinical;

/** Contains a PhotoCard with basic organisation details.  A context menu can be
 * displayed by listening for the DETAILS_PRESSED
*/
public class OrganisationDetailsPanel extends CompoundWidgetBase
{
    public static String detailsAction = "DetailsPressed";

    public OrganisationDetailsPanel(MobileScreen screen, LocatedItem organisation, boolean full, boolean actions)
    {
        this(screen, organisation, full, actions, true);
    }

    public OrganisationDetailsPanel(MobileScreen screen, LocatedItem organisation, boolean full, boolean actions, boolean expand)
    {
        super(screen);
        this.organisation = organisation;
        this.showTitle = full;
        this.showActions = actions;
        this.expanded = expand;
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        String title = organisation.getLabel();
        String address = getContactText(true);
        String phone = getPhoneNumber();

        // The card gets a menu only when buildMenu yields a non-empty menu; buildMenu returns null
        // when actions are off, so the static isEmpty check is used here.
        boolean menuRequired = !ActionMenu.isEmpty(buildMenu());
        panel = new PhotoCard(screen, showTitle, menuRequired, false, this.expanded);
        panel.setTitle(title);

        panel.setSubtitleLines(DataList.ofNonBlank(new String[] { address, phone }));
        Organisation org = organisation.getOwner();
        if (org != null)
        {
            org.decorateCard(panel);
        }
        // This string equals detailsAction, which handleAction compares against.
        panel.setAction(this, "DetailsPressed");

        return panel;
    }

    private String getContactText(boolean formatted)
    {
        AddressEntity address = organisation.getAddress();
        // With no address the result is an empty string, which buildMenu treats as blank, so the
        // map item is left out.
        String text = "";
        if (address != null)
        {
            text = address.getSingleLine(formatted);
        }
        return text;
    }

    private String getPhoneNumber()
    {
        return StringUtils.formatTelephone(organisation.getIdentifier());
    }

    @Override
    public boolean handleAction(String action)
    {
        if (action.equals(detailsAction))
        {
            showMenu();
        }
        else if (action.equals("Phone Organisation"))
        {
            CacheFacade.getStore().logEvent(getPhoneNumber());
        }
        else if (action.equals("View on Map"))
        {
            // The card shows the formatted single-line address (true), while the map lookup uses
            // the unformatted one (false).
            CacheFacade.getStore().showOnMap(getContactText(false));
        }
        else
        {
            return super.handleAction(action);
        }
        return true;
    }

    private void showMenu()
    {
        // The menu is rebuilt on every press, so it reflects the organisation's current address
        // and identifier.
        ActionMenu menu = buildMenu();
        if (!ActionMenu.isEmpty(menu))
        {
            menu.showIfNotEmpty(this);
        }
    }

    public ActionMenu buildMenu()
    {
        if (!showActions)
        {
            return null;
        }
        ActionMenu menu = new ActionMenu();
        String phoneNumber = getPhoneNumber();
        if (!StringUtils.isBlank(phoneNumber))
        {
            menu.addItem(this, "Phone Organisation", "phone");
        }
        String address = getContactText(false);
        if (!StringUtils.isBlank(address))
        {
            menu.addItem(this, "View on Map", "map");
        }
        return menu;
    }

    public void setIconSize(IconSize size)
    {
        panel.setImageSize(size);
    }

    public void setTitle(String title)
    {
        panel.setNotes(title);
    }

    private PhotoCard panel = null;

    private LocatedItem organisation = null;

    private boolean showTitle = false;
    private boolean showActions = true;
    private boolean expanded = true;
}
