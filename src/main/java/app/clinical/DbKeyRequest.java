/*
 * Asks the server for a key for one unit id and short type, and marks itself as not retryable. It
 * keeps the Base64-decoded "OrgEncKey" attribute of the reply for getOrgEncKey.
 */
package app.clinical;

public final class DbKeyRequest extends AbstractMessageRequest {

    private String unitId = "";
    /**
     * Stays -1 only until the constructor runs, then goes out as the short "Type" attribute.
     */
    private short type = -1;
    private String orgEncKey = "";


    public DbKeyRequest(String unitId, short type) {
        this.unitId = unitId;
        this.type = type;
    }


    @Override
    public String getTagName() {
        return "RequestDbKey";
    }

    @Override
    public boolean isSaveRequest() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    
    @Override
    protected void fillMessage(XmlTag reply) {
        reply.setAttribute("UnitID", unitId);
        reply.setShortAttribute("Type", type);
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        orgEncKey = Base64Codec.decodeToString(reply.getAttributeOr("OrgEncKey", ""));
    }

    /**
     * Returns the initial empty value until handleReply has run.
     */
    public String getOrgEncKey() {
        return orgEncKey;
    }
}
