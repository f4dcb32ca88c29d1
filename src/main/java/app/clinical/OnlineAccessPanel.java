/*
 * Shows a titled column of four ServiceAccessRow widgets, each built for one access flag, and
 * pushes one organisation's access record into all of them. The rows exist only after
 * prepareLayout has run createLayout in the constructor, and setOrganisation relies on that.
 */
package app.clinical;

/**
 * Panel to show online access details for an organisation
 */
public final class OnlineAccessPanel extends CompoundWidgetBase
{
    public OnlineAccessPanel(MobileScreen screen)
    {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);

        TextView heading = screen.newLabelTranslated("Online service access");
        heading.setStyle(TextStyle.TITLE);
        layout.add(heading);

        // Each row is fixed to one flag value here; the order of the add calls below sets the
        // order on screen, not the flag values.
        readRow = new ServiceAccessRow(screen, 1L);
        writeRow = new ServiceAccessRow(screen, 2L);
        portalRow = new ServiceAccessRow(screen, 512L);
        exportRow = new ServiceAccessRow(screen, 4L);
        layout.add(readRow);
        layout.add(writeRow);
        layout.add(portalRow);
        layout.add(exportRow);

        return layout;
    }

    public void setOrganisation(OnlinePatientAccess org)
    {
        organisation = org;
        readRow.bindOrganisation(org);
        writeRow.bindOrganisation(org);
        portalRow.bindOrganisation(org);
        exportRow.bindOrganisation(org);
    }

    @Override
    public boolean handleAction(String action)
    {
        // No action is handled at this level.
        return false;
    }

    private OnlinePatientAccess organisation = null;

    private ServiceAccessRow readRow = null;

    private ServiceAccessRow writeRow = null;

    private ServiceAccessRow portalRow = null;

    private ServiceAccessRow exportRow = null;
}
