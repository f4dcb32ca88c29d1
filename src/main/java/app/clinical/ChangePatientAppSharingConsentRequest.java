/*
 * Sends a yes/no sharing choice for one care episode, identified by the episode's unique id taken
 * at construction. The reply is accepted, but nothing is read from it and no outcome is kept.
 */
package app.clinical;

public class ChangePatientAppSharingConsentRequest extends AbstractMessageRequest
{
    private String carUniqueId = null;
    private boolean share = false;

    public ChangePatientAppSharingConsentRequest(CareEpisode careEpisode, boolean share)
    {
        this.carUniqueId = careEpisode.getUniqueId();
        this.share = share;
    }

    @Override public String getRequestName()
    {
        return "ChangePatientAppSharingConsent";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override public void fillMessage(XmlTag document)
    {
        document.setAttribute("CarUniqueId", carUniqueId);
        document.setYesNoAttribute("Share", share);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
    }
}
