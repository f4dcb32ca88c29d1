/*
 * Sends a user id and password to the server and keeps any error text from the reply. The char
 * array is turned into a String at construction and sent as the "pw" attribute.
 */
package app.clinical;

/**
 * This is the request that checks a password for a user with the server.
 */
public final class CheckPasswordRequest extends AbstractMessageRequest
{
    private String userUniqueId = null;
    private String password = null;
    /**
     * Empty when the reply has no ErrorMessage, so an empty result means the server reported no
     * error.
     */
    private String errorMessage = "";

    public CheckPasswordRequest(String userUniqueId, char[] password)
    {
        this.userUniqueId = userUniqueId;
        this.password = new String(password);
    }

    @Override public String getRequestName()
    {
        return "CheckPassword";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttribute("UserUniqueId", userUniqueId);
        document.setAttribute("pw", password);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        errorMessage = response.getAttributeOr("ErrorMessage", "");
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
