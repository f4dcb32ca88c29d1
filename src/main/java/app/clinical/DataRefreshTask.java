/*
 * Table refresh job in which each instance pairs a job id with a Refreshable3 prototype; the
 * prototype supplies the table id and the display name, and the query is an EntityRequest for that
 * table tagged "CacheRefreshable". The constructors are private, so instances come only from the
 * static factories, and each factory builds a new task for one fixed id and entity type. Some
 * factories also attach a CachePatientDetailsAction, and onBeforeRefresh passes the entities it
 * receives to that action. The retry count is 0, and the task is required for logon only when
 * observations are enabled for patients.
 */
package app.clinical;

public class DataRefreshTask extends RefreshJob {

  /**
   * Set by the constructor; the -1 default is never seen, because every path goes through the
   * three-argument constructor.
   */
  private int taskId = -1;
  /**
   * Serves only as the source of the table id and display name; every factory passes a new
   * instance.
   */
  private Refreshable3 source = null;
  /**
   * Null for most factories; when set, it receives each entity list handed to onBeforeRefresh.
   */
  private Callback resultHandler = null;

  @Override
  public int getTableId() {
    // Delegates to the prototype entity, so the table follows whichever type the factory chose.
    return source.getTableId();
  }

  @Override
  public EntityRequest getQuery() {
    // The table id comes from the source, so the query always names the same table as getTableId.
    return new EntityRequest(getTableId(), true, "CacheRefreshable");
  }

  @Override
  public String getDescription() {
    // The entity display name fills the {0} placeholder of the translated text.
    return TranslationCalls.translateWithArg("Downloading Data: {0}", source.getEntityDisplayName());
  }

  @Override
  public int getId() {
    return taskId;
  }

  /**
   * Private, like the three-argument form, so callers must use the factories below; both store the
   * given id and source unchanged.
   */
  private DataRefreshTask(int id, Refreshable3 source) {
    // Passes no result handler, so onBeforeRefresh does nothing for tasks built this way.
    this(id, source, null);
  }

  private DataRefreshTask(int id, Refreshable3 source, Callback resultHandler){
    this.taskId = id;
    this.source = source;
    this.resultHandler = resultHandler;
  }

  @Override
  public int getRetryCount() {
    return 0;
  }

  @Override
  public String getIconName() {
    return "Down.png";
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isRequiredForLogon() {
    return PatientListFactory.isObsEnabledForPatients();
  }

  @Override
  public void onBeforeRefresh(DataList entities){
    if(resultHandler != null)resultHandler.accept(entities);
  }

  /** NB returns 252 */
  public static DataRefreshTask createTask252() {
    // No result handler is attached here, so the entities passed to onBeforeRefresh are not used.
    return new DataRefreshTask(252, new ScoringGroup());
  }

  /** NB returns 253 */
  public static DataRefreshTask createTask253() {
    return new DataRefreshTask(253, new ScoringGroupItem());
  }

  /** NB returns 254 */
  public static DataRefreshTask createTask254() {
    return new DataRefreshTask(254, new ScoringGroupItemScore());
  }

  /** NB returns 255 */
  public static DataRefreshTask createTask255() {
    // The WardStay, ScheduledAction, Escalation and WardAttender factories are the only ones that
    // attach a CachePatientDetailsAction.
    return new DataRefreshTask(255, new WardStay(), new CachePatientDetailsAction());
  }

  /** NB returns 256 */
  public static DataRefreshTask createTask256() {
    return new DataRefreshTask(256, new ScheduledAction(), new CachePatientDetailsAction());
  }

  /** NB returns 258 */
  public static DataRefreshTask createTask258() {
    return new DataRefreshTask(258, new Escalation(), new CachePatientDetailsAction());
  }

  /** NB returns 259 */
  public static DataRefreshTask createTask259() {
    return new DataRefreshTask(259, new Shift());
  }

  /** NB returns 260 */
  public static DataRefreshTask createTask260() {
    return new DataRefreshTask(260, new ShiftPreset());
  }

  /** NB returns 261 */
  public static DataRefreshTask createTask261() {
    return new DataRefreshTask(261, new PracticeTaskGroupEntry());
  }

  /** NB returns 262 */
  public static DataRefreshTask createTask262() {
    return new DataRefreshTask(262, new ScoringGroupOutcome());
  }

  /** NB returns 264 */
  public static DataRefreshTask createTask264() {
    return new DataRefreshTask(264, new HospitalBedOccupancy());
  }

  /** NB returns 265 */
  public static DataRefreshTask createTask265() {
    return new DataRefreshTask(265, new HospitalBed());
  }

  /** NB returns 266 */
  public static DataRefreshTask createTask266() {
    return new DataRefreshTask(266, new HospitalAdmissionRecord());
  }

  /** NB returns 267 */
  public static DataRefreshTask createTask267() {
    return new DataRefreshTask(267, new DoseShortcut());
  }

  /** NB returns 272 */
  public static DataRefreshTask createTask272() {
    return new DataRefreshTask(272, new WardAttender(), new CachePatientDetailsAction());
  }

  /** NB returns 273 */
  public static DataRefreshTask createTask273() {
    return new DataRefreshTask(273, new HospitalBedPlaceLink());
  }

  /** NB returns 281 */
  public static DataRefreshTask createTask281() {
    return new DataRefreshTask(281, new Team());
  }

  /** NB returns 282 */
  public static DataRefreshTask createTask282() {
    return new DataRefreshTask(282, new TeamMember());
  }

  /** NB returns 285 */
  public static DataRefreshTask createTask285() {
    return new DataRefreshTask(285, new PatientPlaceLink());
  }

  /** NB returns 290 */
  public static DataRefreshTask createTask290() {
    return new DataRefreshTask(290, new EscalationPath());
  }

  /** NB returns 291 */
  public static DataRefreshTask createTask291() {
    return new DataRefreshTask(291, new EscalationStep());
  }

  /** NB returns 292 */
  public static DataRefreshTask createTask292() {
    return new DataRefreshTask(292, new DayTimePattern());
  }

  /** NB returns 293 */
  public static DataRefreshTask createTask293() {
    return new DataRefreshTask(293, new DayTimePatternGroup());
  }

  /** NB returns 308 */
  public static DataRefreshTask createTask308() {
    return new DataRefreshTask(308, new EscalationStepStatus());
  }

  /** NB returns 294 */
  public static DataRefreshTask createTask294() {
    return new DataRefreshTask(294, new BankHoliday());
  }

  /** NB returns 295 */
  public static DataRefreshTask createTask295() {
    return new DataRefreshTask(295, new ShiftDetail());
  }

  /** NB returns 297 */
  public static DataRefreshTask createTask297() {
    return new DataRefreshTask(297, new CallRecallTypeSubscription());
  }

  /** NB returns 298 */
  public static DataRefreshTask createTask298() {
    return new DataRefreshTask(298, new HospitalAdmissionStatus());
  }

  /** NB returns 299 */
  public static DataRefreshTask createTask299() {
    return new DataRefreshTask(299, new VitalObservation());
  }

  /** NB returns 300 */
  public static DataRefreshTask createTask300() {
    return new DataRefreshTask(300, new OcrMappingRule());
  }

  /** NB returns 301 */
  public static DataRefreshTask createTask301() {
    return new DataRefreshTask(301, new ScoringGroupOutcomeOverrideLink());
  }

  /** NB returns 302 */
  public static DataRefreshTask createTask302() {
    return new DataRefreshTask(302, new ReferralRecord());
  }

  /** NB returns 314 */
  public static DataRefreshTask createTask314() {
    return new DataRefreshTask(314, new EventTemplate());
  }

  /** NB returns 315 */
  public static DataRefreshTask createTask315() {
    return new DataRefreshTask(315, new StaffRoleDefinition());
  }

  /** LogonManager's name for createTask252. */
  public static DataRefreshTask isTableIdle() {
    // This method and the five after it only forward to a numbered factory, so each call yields a
    // fresh task identical to that factory's.
    return createTask252();
  }

  /** LogonManager's name for createTask253. */
  public static DataRefreshTask dropIndexes() {
    return createTask253();
  }

  /** LogonManager's name for createTask254. */
  public static DataRefreshTask addIndexes() {
    return createTask254();
  }

  /** LogonManager's name for createTask255. */
  public static DataRefreshTask getTableDefinition() {
    return createTask255();
  }

  /** LogonManager's name for createTask256. */
  public static DataRefreshTask getTableLock() {
    return createTask256();
  }

  /** LogonManager's name for createTask295. */
  public static DataRefreshTask createRefreshTask() {
    // Yields the ShiftDetail task with id 295.
    return createTask295();
  }
}
