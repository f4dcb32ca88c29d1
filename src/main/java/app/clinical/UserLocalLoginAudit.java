package app.clinical;

import java.util.HashMap;

/**
 * Audit of user login attempts on the device.
 */
public final class UserLocalLoginAudit extends EntityBase2 {


    // fields
    public final static String USER_ID_KEY = "UserId";
    public final static String DT_ATTEMPT_KEY = "DtAttempt";
    public final static String SUCCESS_KEY = "SUCCESS";


    // dialogs
    private final static String USER_AUDIT_PREFIX = "px.mw.core.audit_user_local_login.";
    public final static String DIALOG_LAST_SUCCESS_KEY = USER_AUDIT_PREFIX + "dialog_last_success_info";

    private String userId = null;
    /**
     * Defaults to the time of construction, so recordAttempt stamps each attempt when the object
     * is made.
     */
    private FuzzyDate attemptDate = FuzzyDate.now();
    private boolean success = false;


    @Override
    public int getEntityId() {
        return 65;
    }

    @Override
    public DataList getColumns() {
        DataList fields = new DataList();
        fields.add(new ColumnDefinition(USER_ID_KEY, 0, 255L, false, false));
        fields.add(new ColumnDefinition(DT_ATTEMPT_KEY, 4));
        fields.add(new ColumnDefinition(SUCCESS_KEY, 1));
        return fields;
    }

    @Override
    public HashMap getValueMap() {
        return null;
    }

    @Override
    public StringListHolder getKeyColumns() {
        return null;
    }

    @Override
    public DataList getUniqueKeys() {
        // Unique on (UserId, DtAttempt), so two attempts by one user with the same timestamp
        // collide.
        StringListHolder keySet = new StringListHolder();
        keySet.add(USER_ID_KEY);
        keySet.add(DT_ATTEMPT_KEY);
        return DataList.singleton(keySet);
    }
    
    @Override
    public boolean isVisible(){
        return false;
    }

    @Override
    public void load(RecordReader row) {
        //order same as fields above
        this.userId = row.readString();
        this.attemptDate = row.readTimestamp();
        this.success = row.readBoolean();
    }

    @Override
    public DataList getValues() {
        DataList fieldValues = new DataList();
        fieldValues.add(userId);
        fieldValues.add(attemptDate);
        fieldValues.add(Boolean.valueOf(success));
        return fieldValues;
    }


    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the attemptDate
     */
    public FuzzyDate getAttemptDate() {
        return attemptDate;
    }

    /**
     * @param attemptDate the attemptDate to set
     */
    public void setAttemptDate(FuzzyDate attemptDate) {
        this.attemptDate = attemptDate;
    }

    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Save data to the DB.
     */
    public static void recordAttempt(String userId, boolean successfulLogin) {

        // The attempt time is the default set at construction.
        UserLocalLoginAudit audit = new UserLocalLoginAudit();
        audit.setUserId(userId);
        audit.setSuccess(successfulLogin);

        EntityDatabase.getInstance().saveEntity(audit);
    }


    /**
     * Build the last success message for a user
     * @param userId
     * @return the message, or null if there is nothing to report
     */
    public static String buildLastSuccessMessage(String userId, FuzzyDate thisLoginDate) {
        SessionStore smartCardService = Authenticator.getSmartCardService();
        // The last login comes from the smart-card service, not from this entity's rows. Null
        // means there is nothing to show.
        FuzzyDate lastLogin = smartCardService.getEntry(userId, thisLoginDate);
        if (lastLogin == null) {
            //nothing to report
            return null;
        }
        // The result is used as the count of failed attempts since lastLogin.
        long numSinceSuccess = smartCardService.getEntryTime(userId, lastLogin);

        String lastSuccessMessage = null;
        // 0 gives the plain message, 1 the singular form, and 4 gives "There have been 4 failed
        // login attempts...".
        if (numSinceSuccess < 1) {
            lastSuccessMessage = TranslationCalls.translateWithArgs("The last successful login to this device was {0}.", new Object[] { lastLogin.toString() });
        } else {
            if (numSinceSuccess == 1) {
                lastSuccessMessage = TranslationCalls.translateWithArgs("There has been one failed login attempt since the last successful login. \n" + "The last successful login to this device was {0}.", new Object[] { lastLogin.toString() });
            } else {
                lastSuccessMessage = TranslationCalls.translateWithArgs("There have been {0} failed login attempts since the last successful login. \n" + "The last successful login to this device was {1}.", new Object[] { Long.valueOf(numSinceSuccess), lastLogin.toString() });
            }
        }

        return lastSuccessMessage;
    }


    /**
     * @param userId
     */
    public static void showLastSuccessDialog(String userId, FuzzyDate thisLoginDate) {
        String message = buildLastSuccessMessage(userId, thisLoginDate);
        if (message != null) {
            Messages.show(message, DIALOG_LAST_SUCCESS_KEY);
        }
    }


    /**
     * Return the number of times an unsuccessful login has occurred for a user
     * @param userId
     * @return the number of failed attempts since the last successful login
     */
    public static long getFailedAttemptCount(String userId) {
        SessionStore smartCardService = Authenticator.getSmartCardService();
        // Uses the current time as the reference, whereas buildLastSuccessMessage takes the login
        // date from its caller.
        FuzzyDate lastLogin = smartCardService.getEntry(userId, FuzzyDate.now());
        if (lastLogin == null) {
            //nothing to report
            return 0;
        }
        return smartCardService.getEntryTime(userId, lastLogin);
    }



    public static DataList findAttemptsSince(FuzzyDate after) {
        return Authenticator.getSmartCardService().listEntries(after);
    }

    /**
     * The organisation logged in to: the session's organisation.
     */
    public Organisation getOrganisation() {
        return Session2.getCurrentUser();
    }
}
