/*
 * Sends the message as the raw value of the request tag and keeps the reply's text as the signed
 * result.
 */
package app.clinical;

public final class SignAlibabaMessageRequest extends AbstractMessageRequest {

    private String signed = "";
    private String message = "";


    public SignAlibabaMessageRequest(String message) {
        this.message = message;
    }


    @Override
    public String getTagName() {
        return "SignAlibabaMessage";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        // The message goes in as the tag's value rather than as an attribute.
        reply.setValueRaw(message);
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        signed = reply.getText();
    }


    /**
     * Returns the initial empty value until a reply is handled.
     */
    public String getSigned() {
        return signed;
    }
}
