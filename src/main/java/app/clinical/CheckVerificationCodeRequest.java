/*
 * Sends an email, a mobile number and a verification code to the server and keeps the integer
 * error code from the reply. Like the username check, it is marked neither retryable nor offline.
 */
package app.clinical;

public final class CheckVerificationCodeRequest extends AbstractMessageRequest
{
    private String email = "";
    private String mobileTelephone = "";
    private String code = "";
    /**
     * Holds -1 until handleReply runs; -1 is also the second argument passed to getIntAttribute
     * when the reply is read.
     */
    private int errorCode = -1;

    public CheckVerificationCodeRequest(String email, String mobileTelephone, String code)
    {
        this.email = email;
        this.mobileTelephone = mobileTelephone;
        this.code = code;
    }

    @Override public String getRequestName()
    {
        return "CheckVerificationCode";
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
        document.setAttribute("Email", email);
        document.setAttribute("MobileTelephone", mobileTelephone);
        document.setAttribute("Code", code);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        errorCode = response.getIntAttribute("ErrorCode", -1);
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
