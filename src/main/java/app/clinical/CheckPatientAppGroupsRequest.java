/*
 * Asks the server about app groups for the background patient and reads whether caches should be
 * reset. The patient id comes from PatientCache only when the message is filled, not when the
 * request is built.
 */
package app.clinical;

public class CheckPatientAppGroupsRequest extends AbstractMessageRequest
{
    private boolean resetCaches = false;

    @Override public String getRequestName()
    {
        return "CheckPatientAppGroups";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        String patientId = PatientCache.getBackgroundPatientId();

        document.setAttribute("patientId", patientId);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        resetCaches = response.getFlagAttribute("ResetCaches");
    }

    public boolean isResetCaches()
    {
        return resetCaches;
    }
}
