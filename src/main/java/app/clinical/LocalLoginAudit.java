/*
 * Persists device-wide login attempts as entity type 47, each record holding a status byte and an
 * XML tree of LoginAttempt children stamped with a date. obtain is the entry point. On a
 * successful login it first reads the stored success record for its date and the failure record
 * for its attempt count, then resets the failure record to an empty AuditLogin tag and saves a new
 * success record with one attempt dated now. On a failure it appends a dated attempt to the stored
 * failure record, or creates one. failedAttempts and lastSuccessDate are filled only in memory and
 * read by buildLastSuccessMessage, so the message describes the state before the current login.
 */
package app.clinical;

import java.util.HashMap;

/**
 * A local-only audit entity of login attempts on this device.
 * 
 * The entity with ID "0" contains the successful login to the host device.
 * The entity with ID "1" contains the unsuccessful login attempts to the
 * host device, with the number of attempts and their dates.
 */

public final class LocalLoginAudit extends EntityBase2 {

    //field keys
    private final static String LOGIN_STATUS_KEY = "LoginStatus";
    private final static String DATA_KEY = "Data";
    
    //dialogs
	private final static String AUDIT_PREFIX = "px.mw.core.audit_local_login.";
	public final static String DIALOG_LAST_SUCCESS_KEY = AUDIT_PREFIX + "dialog_last_success_info";
	
	//data keys
	private final static String AUDIT_LOGIN_KEY = "AuditLogin";
	private final static String LOGIN_ATTEMPT_KEY = "LoginAttempt";
	private final static String ATTEMPT_DATE_KEY = "DtAttempt";
	
    /**
     * Status codes are stored as text in the LoginStatus column: getValues writes "" +
     * loginStatus, so STATUS_FAILED becomes "1", and load parses it back with Byte.valueOf.
     */
    private final static byte STATUS_SUCCESS = (byte)0;
    private final static byte STATUS_FAILED = (byte)1;
    
	/**
	 * -1 until a status is set; getValues would then store "-1".
	 */
	private byte loginStatus = -1;
	/**
	 * Root tag AuditLogin with one LoginAttempt child per recorded attempt, each carrying a
	 * DtAttempt date; the codec turns it into the string in the Data column.
	 */
	private XmlTag auditData = null;
	
	//not stored in this entity
	private int failedAttempts = -1;
	private FuzzyDate lastSuccessDate = null;
	
	
	@Override
	public DataList getColumns(){
		DataList fields = new DataList();
		// Column order must match getValues and load: status first, then the encoded XML
		// data.
		fields.add(new ColumnDefinition(LOGIN_STATUS_KEY, 0, 10L, false, false));
		fields.add(new ColumnDefinition(DATA_KEY, 7));
		return fields;
	}

	@Override
	public StringListHolder getKeyColumns() {
		return null;
	}

	@Override
	public DataList getUniqueKeys() {
		return null;
	}

	@Override
	public DataList getValues() {
		DataList fieldValues = new DataList();
		fieldValues.add("" + loginStatus);
		fieldValues.add(XmlCodecRegistry.getCodec().encode(auditData));
		return fieldValues;
	}

	@Override
	public void load(RecordReader row) {
		// Reads in the same order getValues writes; a status string that is not a number makes
		// Byte.valueOf throw NumberFormatException.
		loginStatus = Byte.valueOf(row.readString()).byteValue();
		String xmlString = row.readString();
		auditData = XmlCodecRegistry.getCodec().parse(xmlString);
	}
	
	@Override
	public HashMap getValueMap() {
		HashMap fieldMap = new HashMap();
		// Only the status goes into the value map; the encoded XML data is left out.
		fieldMap.put(LOGIN_STATUS_KEY, new Byte(loginStatus));
		return fieldMap;
	}
	
	@Override
	public int getEntityId() {
		return 47;
	}

	/**
	 * @param loginStatus the loginStatus to set
	 */
	private void setLoginStatus(byte loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * @return the auditData
	 */
	private XmlTag getAuditData() {
		return auditData;
	}

	/**
	 * @param auditData the auditData to set
	 */
	private void setAuditData(XmlTag auditData) {
		this.auditData = auditData;
	}
	
	
	public int getFailedAttempts(){
	    return failedAttempts;
	}
	
	public void setFailedAttempts(int failedAttempts){
	    this.failedAttempts = failedAttempts;
	}
	
	public FuzzyDate getLastSuccessDate(){
	    return lastSuccessDate;
	}
	
	public void setLastSuccessDate(FuzzyDate lastSuccessDate){
	    this.lastSuccessDate = lastSuccessDate;
	}
	
	/**
	 * audits should be obtained through this method
	 * @param firstLogin - true to record a successful login, false to record a failed attempt
	 * @return the recorded LocalLoginAudit
	 */
	public static LocalLoginAudit obtain(boolean firstLogin){
	    LocalLoginAudit audit = null;
	    // copyPreviousAttempts must run before recordFirstLogin so the success date it reads is
	    // the previous login's, not the one about to be saved.
	    if(firstLogin){
	        audit = new LocalLoginAudit();
	        copyPreviousAttempts(audit);
	        recordFirstLogin(audit);
	    }else{
	        audit = nextAttempt();
	    }
	    return audit;
	}
	
	private static void copyPreviousAttempts(LocalLoginAudit audit){
	    LocalLoginAudit successAudit = (LocalLoginAudit)EntityDatabase.getInstance().findEntity(47, "0");
	    if(successAudit != null){
	        XmlTag data = successAudit.getAuditData();
	        XmlTag attemptTag = data.getSingleChildByName(LOGIN_ATTEMPT_KEY);
	        audit.setLastSuccessDate(attemptTag.getDateTimeRaw(ATTEMPT_DATE_KEY));
	    }
	    
	    LocalLoginAudit failedAudit = (LocalLoginAudit)EntityDatabase.getInstance().findEntity(47, "1");
	    if(failedAudit != null){
	        XmlTag data = failedAudit.getAuditData();
	        // Counts the LoginAttempt children, e.g. three failures since the last success give 3.
	        // The tree is then replaced by an empty AuditLogin tag and updated, so the next count
	        // starts from zero.
	        audit.setFailedAttempts(data.getChildrenByName(LOGIN_ATTEMPT_KEY).size());
	        failedAudit.setAuditData(new XmlTag(AUDIT_LOGIN_KEY));
	        EntityDatabase.getInstance().updateEntity(failedAudit);
	    }
	}
	
	private static void recordFirstLogin(LocalLoginAudit audit){
	    XmlTag dataTag = new XmlTag(AUDIT_LOGIN_KEY);
        XmlTag attempt = new XmlTag(LOGIN_ATTEMPT_KEY);
        attempt.setDateTimeAttribute(ATTEMPT_DATE_KEY, FuzzyDate.now());
        dataTag.addChild(attempt);

        audit.setAuditData(dataTag);
        audit.setLoginStatus(STATUS_SUCCESS);

        EntityDatabase.getInstance().saveEntity(audit);
	}
	
	private static LocalLoginAudit nextAttempt(){
	    LocalLoginAudit previousFailures = (LocalLoginAudit)EntityDatabase.getInstance().findEntity(47, "1");
	    LocalLoginAudit failureAudit;
	    // Appending to the stored tree makes the failure record grow by one child per failed
	    // attempt until a successful login clears it.
	    if(previousFailures != null){
	        XmlTag dataTag = previousFailures.getAuditData();

	        XmlTag attempt = new XmlTag(LOGIN_ATTEMPT_KEY);
	        attempt.setDateTimeAttribute(ATTEMPT_DATE_KEY, FuzzyDate.now());
	        dataTag.addChild(attempt);

	        previousFailures.setAuditData(dataTag);
	        failureAudit = previousFailures;
	    }else{
    	    XmlTag dataTag = new XmlTag(AUDIT_LOGIN_KEY);
    	    XmlTag attempt = new XmlTag(LOGIN_ATTEMPT_KEY);
    	    attempt.setDateTimeAttribute(ATTEMPT_DATE_KEY, FuzzyDate.now());
            dataTag.addChild(attempt);

            // First failure with no stored record: the new entity starts with a single attempt and
            // STATUS_FAILED.
            failureAudit = new LocalLoginAudit();
            failureAudit.setLoginStatus(STATUS_FAILED);
            failureAudit.setAuditData(dataTag);
	    }
	    EntityDatabase.getInstance().saveEntity(failureAudit);
	    return failureAudit;
	}
	
	public static String getLastSuccessMessage(){
	    String message = null;
	    // Only lastSuccessDate is filled on the loaded entity here; failedAttempts is not set by
	    // this method, so the message uses whatever count the entity holds.
	    LocalLoginAudit success = (LocalLoginAudit)EntityDatabase.getInstance().findEntity(47, "0");
	    if(success != null){
	        XmlTag attemptTag = success.getAuditData().getSingleChildByName(LOGIN_ATTEMPT_KEY);
	        success.setLastSuccessDate(attemptTag.getDateTimeRaw(ATTEMPT_DATE_KEY));
	        message = buildLastSuccessMessage(success);
	    }
        return message;
	}
	
	public static void showLastSuccessDialog(LocalLoginAudit audit){
	    String message = buildLastSuccessMessage(audit);
	    Messages.show(message, DIALOG_LAST_SUCCESS_KEY);
	}
	
	public static String buildLastSuccessMessage(LocalLoginAudit audit){
	    // Debug device ids get no message at all, before any date check.
	    if(Session2.isDebugDeviceId()){
            return null;
        }
	    String message = null;
	    FuzzyDate lastSuccess = audit.getLastSuccessDate();
	    if(lastSuccess == null){
	        return message;
	    }
        int numFailedAttempts = audit.getFailedAttempts();
        // Branch on the count: below 1 (including the unset -1) gives the plain sentence, exactly
        // 1 the singular wording, and any larger value fills {0}. For example, 4 gives "There have
        // been 4 failed login attempts..." with the date in {1}.
        if(numFailedAttempts < 1){
            message = TranslationCalls.translateWithArgs(
                    "The last successful login to this device was {0}.",
                    new Object[]{lastSuccess.toString()
                    });
        }else if(numFailedAttempts == 1){
            message = TranslationCalls.translateWithArgs(
                    "There has been one failed login attempt since the last successful login.\n" +
                    "The last successful login to this device was {0}.",
                    new Object[]{lastSuccess.toString()
                    });
        }else{
            message = TranslationCalls.translateWithArgs(
                    "There have been {0} failed login attempts since the last successful login.\n" +
                    "The last successful login to this device was {1}.",
                    new Object[]{Integer.valueOf(numFailedAttempts),
                                 lastSuccess.toString()
                    });
        }
        return message;
	}
}
