/*
 * Joins or leaves a partner organisation group on the server and, on success, mirrors the change
 * locally. When the reply's Success flag is set, pending refreshes are flushed and the group is
 * added to or removed from the current user's partners. The updated organisation is then saved to
 * the entity database.
 */
package app.clinical;

public class JoinPatientAppPartnerGroupRequest extends AbstractMessageRequest
{
    private Organisation group = null;
    private boolean join = false;
    private boolean success = false;
    private String failureReason = null;

    public JoinPatientAppPartnerGroupRequest(Organisation group, boolean join)
    {
        this.group = group;
        this.join = join;
    }

    @Override public String getRequestName()
    {
        return "JoinPatientAppPartnerGroup";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag xml)
    {
        xml.setAttribute("organisationId", group.getUniqueId());
        xml.setYesNoAttribute("Join", join);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        success = response.getFlagAttribute("Success");
        // Read whether or not the call succeeded; empty when the reply has no FailureReason.
        failureReason = response.getAttributeOr("FailureReason", "");
        if (success)
        {
            RefreshableEntity.flushPending();

            Organisation currentOrg = Session2.getCurrentUser();

            EntityList partners = currentOrg.getPartners();
            if (join)
            {
                partners.add(group);
            }
            else
            {
                partners.remove(group);
            }

            // Only the success branch saves, so a failed reply leaves the local partner list
            // untouched.
            EntityDatabase.getInstance().saveEntity(currentOrg);
        }
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getFailureReason()
    {
        return failureReason;
    }
}
