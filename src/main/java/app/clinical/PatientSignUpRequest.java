/*
 * Builds a sign-up message from the patient, the sign-up details and the memorable-information
 * answers, and passes replies to a PatientSignUpReply. Each answer becomes a child built by an
 * UpdateMemorableInformationRequest, so that request's document shape is reused inside the
 * sign-up. buildRequest uses all three parts, so the no-argument constructor leaves nothing it can
 * build from.
 */
package app.clinical;

/**
 * This request is for signing up a new patient for the first time.
 */
public final class PatientSignUpRequest implements ServerCallRequest
{
    private Patient patient = null;
    private SignupRequest signUpDetails = null;
    private KeyValueMap answers = null;

    public PatientSignUpRequest()
    {
    }

    public PatientSignUpRequest(Patient patient, SignupRequest signUpDetails, KeyValueMap answers)
    {
        this.patient = patient;
        this.signUpDetails = signUpDetails;
        this.answers = answers;
    }

    @Override public XmlTag buildRequest()
    {
        XmlTag request = new XmlTag("PatientSignUp");

        request.addChild(patient.toXmlTag());

        request.addChild(signUpDetails.toRequest());

        DataList questionIds = answers.keyList();
        for (int i = 0; i < questionIds.size(); i++)
        {
            // Answers are keyed by Integer question ids with String values, and each pair goes to
            // the nested request as value first, then id.
            Integer key = (Integer) questionIds.get(i);
            String value = (String) answers.get(key);
            int integer = key.intValue();

            request.addChild(new UpdateMemorableInformationRequest(value, integer).buildDocument());
        }

        return request;
    }

    @Override public ReplyHandler createReplyHandler()
    {
        return new PatientSignUpReply();
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    /**
     * The session id is ignored for this request.
     */
    @Override public void setSessionId(String sessionId)
    {
    }

    @Override public long getExpiryMillis()
    {
        // Logs an invalid-method call and returns -1, so callers should not rely on an expiry from
        // this request.
        Log.logInvalidMethod();
        return -1;
    }

    @Override public boolean isCompressed()
    {
        return false;
    }

    @Override public boolean isRetryable()
    {
        return false;
    }

    @Override public boolean isAuthenticated()
    {
        return true;
    }

    @Override public boolean isOffline()
    {
        return false;
    }

    @Override public boolean isPublic()
    {
        // Public only while MobileTimedCache is active.
        return MobileTimedCache.isActive();
    }
}
