/*
 * Sends the chosen state as a yes/no "MfaPreference" attribute and records the reply's Success
 * flag, which defaults to false when absent. isMfaEnabled reports what was requested, not what the
 * server confirmed.
 */
package app.clinical;

/**
 * To set the user as having activated or deactivated Multi factor authentication.
 */
public final class SetMfaPreferenceRequest extends AbstractMessageRequest {
    
    /**
     * Defaults to true, but the only constructor always overwrites it.
     */
    private boolean mfaEnabled = true;
    private boolean success = false;
    
    public SetMfaPreferenceRequest(boolean mfaEnabled){
        this.mfaEnabled = mfaEnabled;
    }
    
    @Override
    public String getTagName() {
        return "SetMfaPreference";
    }
    
    @Override
    protected void fillMessage(XmlTag reply) {
        reply.setYesNoAttribute("MfaPreference", mfaEnabled);
    }
    
    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        success = reply.getFlagAttributeOr("Success", false);
    }

    
    @Override
    public boolean isSaveRequest() {
        return false;
    }
    
    public boolean isMfaEnabled(){
        return mfaEnabled;
    }
    
    
    public boolean isSuccess() {
        return success;
    }


}
