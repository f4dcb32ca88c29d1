/*
 * Represents one access right as a stored row of a numeric right id and a granted flag, and keeps
 * a process-wide cache of every stored right for permission checks. A check by name goes through
 * getRightIdByName, which scans the fixed name-to-id list from getAllRights, and then
 * isRightGrantedById, which loads the cache on first use through ensureLoaded and loadRights.
 * Every read and write of cachedValues holds LOCK. saveRights writes new rows and then reloads the
 * cache, while clearCache only drops it so the next check reads the database again.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;

public class AccessRights extends EntityBase2
{
  private static final String RIGHT_ID_FIELD = "RightID";
  private static final String VALUE_FIELD = "Value";
  public static final int RETRIEVE_PATIENT_RECORDS_ID = 1;
  public static final String RETRIEVE_PATIENT_RECORDS = "RetrievePatientRecords";
  public static final int SAVE_PATIENT_RECORDS_ID = 2;
  public static final String SAVE_PATIENT_RECORDS = "SavePatientRecords";
  public static final int PRESCRIBE_SUPPLEMENTARY_ID = 3;
  public static final String PRESCRIBE_SUPPLEMENTARY = "PrescribeSupplementary";
  public static final int PRESCRIBE_COMMUNITY_ID = 4;
  public static final String PRESCRIBE_COMMUNITY = "PrescribeCommunity";
  public static final int PRESCRIBE_INDEPENDENT_ID = 5;
  public static final String PRESCRIBE_INDEPENDENT = "PrescribeIndependent";
  public static final int SEES_PATIENTS_ID = 6;
  public static final String SEES_PATIENTS = "SeesPatients";
  public static final int ISSUE_REPEAT_PRESCRIPTIONS_ID = 7;
  public static final String ISSUE_REPEAT_PRESCRIPTIONS = "IssueRepeatPrescriptions";
  public static final int REGISTER_PATIENTS_ID = 8;
  public static final String REGISTER_PATIENTS = "RegisterPatients";
  public static final int PERFORM_TRIAGE_ID = 9;
  public static final String PERFORM_TRIAGE = "PerformTriage";
  public static final int ADMINISTER_MEDICATION_ID = 10;
  public static final String ADMINISTER_MEDICATION = "AdministerMedication";
  public static final int HAVE_VISITS_ASSIGNED_ID = 11;
  public static final String HAVE_VISITS_ASSIGNED = "HaveVisitsAssigned";
  /**
   * Monitor for every access to cachedValues; the nested synchronized blocks in
   * isRightGrantedById, ensureLoaded and loadRights re-enter it on the same thread.
   */
  private static final Object LOCK = new Object();
  /**
   * Map from Integer right id to Boolean granted flag, or null when not yet loaded or after
   * clearCache.
   */
  private static HashMap cachedValues = null;
  /**
   * Stays -1 until set or loaded; no right in getAllRights uses -1.
   */
  private int rightId = -1;
  private boolean value = false;

  public AccessRights() {
  }

  public AccessRights(int rightId, boolean value) {
    this.rightId = rightId;
    this.value = value;
  }

  public int getRightId()
  {
    return this.rightId;
  }

  public void setRightId(int rightId) {
    this.rightId = rightId;
  }

  public boolean getValue() {
    return this.value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  /**
   * Entity type number for this table; loadRights and logRights pass the same 34 to
   * getAllEntities, so the three must change together.
   */
  @Override
  public int getEntityId()
  {
    return 34;
  }

  /**
   * Linear scan of a freshly built list, so "PerformTriage" returns 9. An unknown or differently
   * cased name is logged and gives -1, which has no cache entry, so hasRight then reports false.
   */
  public static int getRightIdByName(String rightName)
  {
    DataList allRights = getAllRights();
    for (Iterator allRightsIt = allRights.iterator(); allRightsIt.hasNext(); ) {
      ChoiceEntry rightPair = (ChoiceEntry)allRightsIt.next();
      String name = (String)rightPair.getKey();
      if (name.equals(rightName)) {
        return ((Integer)rightPair.getValue()).intValue();
      }
    }
    DiagnosticLog.logWithHeader("Unexpected right name: [" + rightName + "]");
    return -1;
  }

  /**
   * Builds a new list on each call, in id order 1 to 11; the names here are the same text as the
   * public name constants, so both must be kept in step.
   */
  public static DataList getAllRights() {
    DataList allRights = new DataList();

    allRights.add(new ChoiceEntry("RetrievePatientRecords", Integer.valueOf(RETRIEVE_PATIENT_RECORDS_ID)));
    allRights.add(new ChoiceEntry("SavePatientRecords", Integer.valueOf(SAVE_PATIENT_RECORDS_ID)));
    allRights.add(new ChoiceEntry("PrescribeSupplementary", Integer.valueOf(PRESCRIBE_SUPPLEMENTARY_ID)));
    allRights.add(new ChoiceEntry("PrescribeCommunity", Integer.valueOf(PRESCRIBE_COMMUNITY_ID)));
    allRights.add(new ChoiceEntry("PrescribeIndependent", Integer.valueOf(PRESCRIBE_INDEPENDENT_ID)));
    allRights.add(new ChoiceEntry("SeesPatients", Integer.valueOf(SEES_PATIENTS_ID)));
    allRights.add(new ChoiceEntry("IssueRepeatPrescriptions", Integer.valueOf(ISSUE_REPEAT_PRESCRIPTIONS_ID)));
    allRights.add(new ChoiceEntry("RegisterPatients", Integer.valueOf(REGISTER_PATIENTS_ID)));
    allRights.add(new ChoiceEntry("PerformTriage", Integer.valueOf(PERFORM_TRIAGE_ID)));
    allRights.add(new ChoiceEntry("AdministerMedication", Integer.valueOf(ADMINISTER_MEDICATION_ID)));
    allRights.add(new ChoiceEntry("HaveVisitsAssigned", Integer.valueOf(HAVE_VISITS_ASSIGNED_ID)));

    return allRights;
  }

  /**
   * Keys must be Integer ids and values Boolean flags, or the casts throw. rights.get(rightId)
   * boxes the int back to Integer, so it finds the same entry.
   */
  public static boolean saveRights(HashMap rights) {
    DataList accessRights = new DataList();

    for (Iterator iter = rights.keySet().iterator(); iter.hasNext(); ) {
      int rightId = ((Integer)iter.next()).intValue();
      boolean value = ((Boolean)rights.get(rightId)).booleanValue();
      accessRights.add(new AccessRights(rightId, value));
    }

    EntityDatabase database = EntityDatabase.getInstance();
    boolean success = database.saveEntities(accessRights);
    // Reloads even when the save fails, so the cache matches whatever the database now holds.
    loadRights();
    return success;
  }

  @Override
  public DataList getColumns()
  {
    DataList columns = new DataList();
    // Column order, id then flag, matches load and getValues; the literals equal RIGHT_ID_FIELD
    // and VALUE_FIELD.
    columns.add(new ColumnDefinition("RightID", 3));
    columns.add(new ColumnDefinition("Value", 1));
    return columns;
  }

  @Override
  public HashMap getValueMap() {
    HashMap values = new HashMap();
    values.put("RightID", this.rightId);
    return values;
  }

  @Override
  public DataList getFilters() {
    return null;
  }

  @Override
  public StringListHolder getUniqueIdFilter() {
    StringListHolder keys = new StringListHolder();
    keys.add("RightID");
    return keys;
  }

  @Override
  public void load(RecordReader reader) {
    this.rightId = reader.readInt();
    this.value = reader.readBoolean();
  }

  @Override
  public DataList getValues() {
    DataList values = new DataList();
    values.add(Integer.valueOf(this.rightId));
    values.add(Boolean.valueOf(this.value));
    return values;
  }

  /**
   * An id with no stored row counts as not granted, so a right missing from the database is
   * denied.
   */
  private static boolean isRightGrantedById(int rightId) {
    synchronized (LOCK) {
      ensureLoaded();
      Boolean value = (Boolean)cachedValues.get(rightId);
      if (value == null) {
        return false;
      }
      return value.booleanValue();
    }
  }

  public static boolean hasRight(String rightName)
  {
    return isRightGrantedById(getRightIdByName(rightName));
  }

  private static void ensureLoaded() {
    synchronized (LOCK) {
      if (cachedValues == null)
        loadRights();
    }
  }

  /**
   * Builds a fresh map and only then replaces cachedValues. If two rows share an id, the later
   * row's flag wins because put overwrites.
   */
  private static void loadRights()
  {
    synchronized (LOCK) {
      HashMap values = new HashMap();
      EntityDatabase database = EntityDatabase.getInstance();
      DataList rights = database.getAllEntities(34);

      for (int i = 0; i < rights.size(); i++) {
        AccessRights accessRight = (AccessRights)rights.get(i);
        int rightId = accessRight.getRightId();
        boolean value = accessRight.getValue();
        values.put(rightId, value);
      }

      cachedValues = values;
    }
  }

  /**
   * Drops the cache without reading; the next check calls loadRights.
   */
  public static void clearCache()
  {
    synchronized (LOCK) {
      cachedValues = null;
    }
  }

  public static boolean canRetrievePatientRecords()
  {
    return isRightGrantedById(RETRIEVE_PATIENT_RECORDS_ID);
  }

  public static boolean canSavePatientRecords()
  {
    return isRightGrantedById(SAVE_PATIENT_RECORDS_ID);
  }

  public static boolean canPrescribeSupplementary()
  {
    return isRightGrantedById(PRESCRIBE_SUPPLEMENTARY_ID);
  }

  public static boolean canPrescribeCommunity()
  {
    return isRightGrantedById(PRESCRIBE_COMMUNITY_ID);
  }

  public static boolean canPrescribeIndependent()
  {
    return isRightGrantedById(PRESCRIBE_INDEPENDENT_ID);
  }

  public static boolean canSeePatients()
  {
    return isRightGrantedById(SEES_PATIENTS_ID);
  }

  public static boolean canIssueRepeatPrescriptions()
  {
    return isRightGrantedById(ISSUE_REPEAT_PRESCRIPTIONS_ID);
  }

  public static boolean canHaveVisitsAssigned()
  {
    return isRightGrantedById(HAVE_VISITS_ASSIGNED_ID);
  }

  /**
   * True if any of the three prescribing rights is granted, checked in order and stopping at the
   * first; each check takes the lock on its own.
   */
  public static boolean canPrescribe() {
    return (canPrescribeSupplementary()) || (canPrescribeCommunity()) || (canPrescribeIndependent());
  }

  public static boolean canRegisterPatients()
  {
    return isRightGrantedById(REGISTER_PATIENTS_ID);
  }

  public static boolean canPerformTriage()
  {
    return isRightGrantedById(PERFORM_TRIAGE_ID);
  }

  public static boolean canAdministerMedication()
  {
    return isRightGrantedById(ADMINISTER_MEDICATION_ID);
  }

  /**
   * Reads the rows straight from the database and logs each id and flag; it neither reads nor
   * updates the cache, so it can show values the cache does not yet hold.
   */
  public static void logRights() {
    EntityDatabase database = EntityDatabase.getInstance();
    DataList rights = database.getAllEntities(34);
    DiagnosticLog.logWithHeader("From Database:");
    for (Iterator iterator = rights.iterator(); iterator.hasNext(); ) {
      AccessRights accessRight = (AccessRights)iterator.next();
      int rightId = accessRight.getRightId();
      boolean value = accessRight.getValue();
      StringBuilder msg = new StringBuilder("AccessRight [").append(rightId).append("] ");
      msg.append("Value [").append(value).append("]");
      DiagnosticLog.logPlain(msg.toString());
    }
  }
}
