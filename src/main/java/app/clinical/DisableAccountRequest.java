/*
 * Asks the server to disable a patient's account, passing removal flags and an email, and records
 * whether it succeeded. The int flags are widened to long and sent through setLongAttribute.
 */
package app.clinical;

public final class DisableAccountRequest extends AbstractMessageRequest
{
    private String patientUniqueId = "";
    private int accountRemovalFlags = 0;
    private String email = "";
    /**
     * False until a reply with the Success flag set arrives.
     */
    private boolean success = false;

    public DisableAccountRequest(String patientUniqueId, int accountRemovalFlags, String email)
    {
        this.patientUniqueId = patientUniqueId;
        this.accountRemovalFlags = accountRemovalFlags;
        this.email = email;
    }

    @Override public String getRequestName()
    {
        return "DisableAccount";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttribute("PatientUniqueId", patientUniqueId);
        document.setLongAttribute("AccountRemovalFlags", accountRemovalFlags);
        document.setAttribute("Email", email);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        success = response.getFlagAttribute("Success");
    }

    public boolean isSuccess()
    {
        return success;
    }
}
