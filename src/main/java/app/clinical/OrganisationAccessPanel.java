/*
 * Displays one organisation's card, its per-service access rows and a Remove access button inside
 * a section layout keyed "OrgDetails". bindOrganisation hides the whole panel for null. Otherwise
 * it fills the card from the organisation that matches the access record's location name on the
 * background patient, and passes the record on to the OnlineAccessPanel. Pressing the button
 * starts a background removal task with this panel as its owner.
 */
package app.clinical;

/**
 * Panel to show details and access permissions for an organisation
 */
public class OrganisationAccessPanel extends CompoundWidgetBase
{
    public OrganisationAccessPanel(MobileScreen screen)
    {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        DelegatingLayout layout = screen.newSectionLayout(Orientation.VERTICAL);
        layout.setShadowMapKey("OrgDetails");

        panel = new PhotoCard(screen, false, false, false);
        layout.add(panel);

        accessPanel = new OnlineAccessPanel(screen);
        layout.add(accessPanel);

        layout.add(screen.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Remove access"));

        return layout;
    }

    public void bindOrganisation(OnlinePatientAccess access)
    {
        if (access == null)
        {
            setVisible(false);
        }
        else
        {
            setVisible(true);
            organisation = access;
            String code = access.getLocationName();
            // The card details come from the background patient's organisation, looked up by the
            // access record's location name, not from the record itself.
            Patient patientCache = PatientCache.getBackgroundPatient();
            Organisation org = patientCache.getOrganisation(code);
            String name = org.getName();
            String address = org.getAddressLine();
            String phone = org.getFormattedTelephone();
            panel.setTitle(name);
            panel.setSubtitleLines(DataList.ofNonBlank(new String[] { address, phone }));
            org.decorateCard(panel);

            accessPanel.setOrganisation(access);
        }
    }

    @Override
    public boolean handleAction(String action)
    {
        if (action.equals("Remove access"))
        {
            // This action string equals the button's label; the background task and its callback
            // both receive this panel.
            confirmRemove();
        }
        else
        {
            Log.debug("Unexpected buttonPressed actionCommand: " + action);
            return false;
        }
        return true;
    }

    private void confirmRemove()
    {
        BackgroundTasks.runInBackground(new RemoveOrganisationAccessTask(this),
                                        new RemoveOrganisationAccessCallback(this),
                                        "Changing access");
    }

    OnlinePatientAccess organisation = null;

    private PhotoCard panel = null;

    private OnlineAccessPanel accessPanel = null;
}
