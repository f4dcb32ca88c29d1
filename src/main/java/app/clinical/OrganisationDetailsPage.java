/*
 * Menu page for a single organisation that can be stored and rebuilt as a subaction.
 * getSubactionParams writes the organisation's unique id under "OrgId", and createSubaction turns
 * such parameters back into a new page holding the matching organisation. The name comes from the
 * organisation, the page is hidden while none is set, and createScreen passes the organisation and
 * care episode details to OrganisationDetailsScreen.
 */
package app.clinical;

public class OrganisationDetailsPage extends ScreenMenuItem
{
    public static final String ORG_ID_KEY = "OrgId";
    public Organisation organisation = null;
    public CareEpisode details = null;

    public OrganisationDetailsPage()
    {
        super(false);
        setName("Organisation Details");
    }

    @Override
    public int getActionId()
    {
        return 47;
    }

    @Override
    public MobileScreen createScreen()
    {
        // Both fields may still be null here; they are passed as they stand.
        return new OrganisationDetailsScreen(
                organisation,
                details
        );
    }

    @Override
    public String getPageName()
    {
        return "pat_login_logo";
    }

    @Override
    public String getName()
    {
        // Falls back to empty text while no organisation is set.
        String name = "";

        if (organisation != null)
        {
            name = organisation.getName();
        }

        return name;
    }

    @Override
    public PxAction createSubaction(JsonObject params)
    {
        // A missing or empty id is logged with the parameters and yields no page.
        String orgId = params.getStringOrEmpty(ORG_ID_KEY);

        if (StringUtils.isEmpty(orgId, false))
        {
            Log.info("No org id: " + params.toString());
            return null;
        }

        Organisation o = Organisation.findOrganisation(orgId);

        if (o == null)
        {
            // fall back to searching the full organisation list
            DataList orgs = Organisation.getAllOrganisations();
            // If several entries share the id, the last one wins because the loop never stops
            // early.
            for (int i = 0, len = orgs.size(); i < len; i++)
            {
                Organisation o2 = (Organisation)orgs.get(i);

                if (o2.getUniqueId().equals(orgId))
                {
                    o = o2;
                }
            }
        }

        if (o == null)
        {
            return null;
        }

        // The rebuilt page carries only the organisation; its care episode details stay null.
        OrganisationDetailsPage page = new OrganisationDetailsPage();
        page.setOrganisation(o);

        return page;
    }

    @Override
    public JsonObject getSubactionParams()
    {
        JsonObject json = new JsonObject();
        // Requires organisation to be set; with null the getUniqueId call throws.
        json.putStringIfNotEmpty(ORG_ID_KEY, organisation.getUniqueId());
        return json;
    }

    @Override
    public boolean isVisible()
    {
        return organisation != null;
    }

    public void setOrganisation(Organisation organisation)
    {
        this.organisation = organisation;
    }

    public void setDetails(CareEpisode details)
    {
        this.details = details;
    }
}
