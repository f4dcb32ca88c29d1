/*
 * Stores one key-type record per user id as entity type 88, with the columns user id, creation
 * timestamp and key type in that order. ensureKey creates a record only when none exists for the
 * credential's name. It picks expired when the credential has a non-blank answer hint and initial
 * otherwise. markExpired forces the type to expired, creating the record if needed. getKeyTypeFor
 * reads the type back, defaulting to initial when no record exists, and getCurrentKeyType applies
 * it to the session's username.
 */
package app.clinical;

import java.util.HashMap;

public final class UserKeyRecord extends EntityBase2 {
    /**
     * Key type codes as stored in the KeyType int column.
     */
    public final static int KEY_TYPE_INITIAL = 1;
    public final static int KEY_TYPE_ALTERNATE = 2;
    public final static int KEY_TYPE_EXPIRED = 3;
    
    public final static String USER_ID_KEY = "UserId";
    public final static String DT_CREATION_KEY = "DtCreation";
    public final static String KEY_TYPE_KEY = "KeyType";

    private String userId = null;
    /**
     * Set to the construction time; load overwrites it with the stored timestamp.
     */
    private FuzzyDate creationDate = FuzzyDate.now();
    /**
     * -1 until set; ensureKey and markExpired both set a type before saving.
     */
    private int keyType = -1;
    
    
    @Override
    public int getEntityId() {
        return 88;
    }
    
    @Override
    public DataList getColumns() {
        DataList fieldList = new DataList();
        fieldList.add(new ColumnDefinition(USER_ID_KEY, 0,
           255L, false, false));
        fieldList.add(new ColumnDefinition(DT_CREATION_KEY, 4));
        fieldList.add(new ColumnDefinition(KEY_TYPE_KEY, 3));
        return fieldList;
    }

    @Override
    public HashMap getValueMap() {
        HashMap fieldMap = new HashMap();
        fieldMap.put(USER_ID_KEY, userId);
        return (fieldMap);
    }

    @Override
    public StringListHolder getKeyColumns() {
        StringListHolder index = new StringListHolder();
        index.add(USER_ID_KEY);
        return index;
    }

    @Override
    public DataList getUniqueKeys() {
        return null;
    }
    
    /**
     * userId, creationDate, keyType
     */
    @Override
    public void load(RecordReader row) {
        // Reads in the same order as getColumns and getValues; changing one order means changing
        // all three.
        userId = row.readString();
        creationDate = row.readTimestamp();
        keyType = row.readInt();
    }

    /**
     * Field must match order of columns
     */
    @Override
    public DataList getValues() {
        DataList params = new DataList();
        params.add(userId);
        params.add(creationDate);
        params.add(Integer.valueOf(keyType));
        return params;
    }
    
    public String getUserId(){
        return userId;
    }
    
    public void setUserId(String userId){
        this.userId = userId;
    }
    
    public FuzzyDate getCreationDate(){
        return creationDate;
    }
    
    public void setCreationDate(FuzzyDate creationDate){
        this.creationDate = creationDate;
    }
    
    public int getKeyType(){
        return keyType;
    }
    
    public void setKeyType(int keyType){
        this.keyType = keyType;
    }
    
    
    public static void ensureKey(SecureCredential credential){
        String userId = credential.getName();
        // An existing record is left untouched, so a repeated call never resets an expired key
        // back to initial.
        if(EntityDatabase.getInstance().findEntity(88, userId) == null){
            int keyType = KEY_TYPE_INITIAL;
            // A non-blank answer hint on the credential makes the new record start as expired.
            if(hasLinkedCredential(credential)){
                keyType = KEY_TYPE_EXPIRED;
            }
            UserKeyRecord key = new UserKeyRecord();
            key.setUserId(userId);
            key.setKeyType(keyType);
            EntityDatabase.getInstance().saveEntity(key);
        }
    }
    
    public static void markExpired(String userId){
        UserKeyRecord key = (UserKeyRecord)EntityDatabase.getInstance().findEntity(88, userId);
        if(key == null){
            // A new record keeps the creation date from the field initializer, i.e. the time of
            // this call.
            key = new UserKeyRecord();
            key.setUserId(userId);
        }
        key.setKeyType(KEY_TYPE_EXPIRED);
        EntityDatabase.getInstance().saveEntity(key);
    }
    
    private static boolean hasLinkedCredential(SecureCredential credential){
        String answerHint = credential.getAnswerHint();
        return !StringUtils.isBlank(answerHint);
    }
    
    public static int getCurrentKeyType(){
        String userId = Session2.getUsername();
        return getKeyTypeFor(userId);
    }
    
    public static int getKeyTypeFor(String userId){
        Authenticator.initDeviceDb();
        
        UserKeyRecord key = (UserKeyRecord)EntityDatabase.getInstance().findEntity(88, userId);
        // With no stored record the user counts as initial, e.g. an unknown user id returns 1.
        int keyType = KEY_TYPE_INITIAL;
        if(key != null){
            keyType = key.getKeyType();
        }
        return keyType;
    }
}
