/*
 * Builds a PatientRetrieve request for one patient ID, and PatientRetrievalReply is given that
 * same ID to handle the reply.
 */
package app.clinical;

public class PatientRetrieveRequest extends QueueMessage
{
    public static final String ACTION_NAME = "PatientRetrieve" ;

    public static final String PATIENT_ID_KEY = "PatientId" ;
    public static final String READ_CODE_DATA_KEY = "IncludeReadCodeReferenceData" ;
    public static final String DRUG_DATA_KEY = "IncludeDrugReferenceData" ;
    
    private String patientId = "" ;

    public PatientRetrieveRequest(String patientId)
    {
        this.patientId = patientId ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(ACTION_NAME) ;
        result.setAttribute(PATIENT_ID_KEY, patientId) ;

        // The two reference-data flags are added only when the app is in offline mode and the
        // config key is on. Otherwise both are left out, and only PatientId and RetrievalMode are
        // sent.
        if (Session2.isOfflineMode()
            && ClientProperties.getBoolean(ConfigKey.AIRMID_GETS_READCODE_AND_DRUG_REFERENCE_DATA_WITH_PATIENT))
        {
            result.setYesIfTrue(DRUG_DATA_KEY, true) ;
            result.setYesIfTrue(READ_CODE_DATA_KEY, true) ;
        }
        
        // RetrievalMode is always sent as 0, whatever the mode or config.
        result.setIntAttribute("RetrievalMode", 0);
        
        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new PatientRetrievalReply(patientId) ;
    }

    public boolean isSaveRequest()
    {
        return false ;
    }
}
