/*
 * Asks the server whether a username is free and stores the answer. The request is marked neither
 * retryable nor offline, and usernameAvailable stays false until a reply sets it.
 */
package app.clinical;

/**
 * This request checks with the server if the username is available for use.
 */
public final class CheckUsernameRequest extends AbstractMessageRequest
{
    private String username = "";
    private boolean usernameAvailable = false;

    public CheckUsernameRequest(String username)
    {
        this.username = username;
    }

    @Override public String getRequestName()
    {
        return "CheckUsername";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override public boolean isRetryable()
    {
        return false;
    }

    @Override public boolean isOffline()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttribute("Username", username);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        // A reply without the UsernameAvailable flag counts as the name not being available.
        usernameAvailable = response.getFlagAttributeOr("UsernameAvailable", false);
    }

    public boolean isUsernameAvailable()
    {
        return usernameAvailable;
    }
}
