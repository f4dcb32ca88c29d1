/*
 * Holds one activity recorded against an event: ids for what it was with, what was done and the
 * contact method, an optional care plan id, and a duration in minutes. The fields are saved and
 * loaded as XML attributes. Ids are resolved to display names through PrunitChoice lookups for
 * summaries and detail rows, and the care plan is found by scanning the patient's list. Static
 * validators check an event and its activities against organisation preferences and safeguarding
 * rules, and return a translated message, or null when everything passes.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

/**
 * An activity recorded against an event.
 */
public class EventActivity extends AbstractClinicalEntry implements SummaryProvider, ResultCallback
{
  public static final String EVENT_ACTIVITY_TAG = "EventActivity";
  // Tags
  private static final String WITH_CHOICE_KEY = "WithChoice"; // Tag for the thing the activity is "with"
  private static final String ACTIVITY_CHOICE_KEY = "ActivityChoice"; // Tag for the activity that was done
  private static final String MINUTES_KEY = "Minutes"; // Tag for spent minutes
  private static final String CARE_PLAN_ID_KEY = "CarePlanUniqueId"; // Tag for linking to Care Plan unique ID
  private static final String METHOD_KEY = "Method"; // Tag for the contact method

  // data fields
  private String withChoiceId = null; // this is the thing the activity is actually "with"
  private String activityChoiceId = null; // this is the activity that was done
  private long minutes = 0;
  private String carePlanId = null; // this is a plan ID that this activity pertains to. Can be empty
  private String methodCode = null; // this describes the contact method. optional

  /**
   * Attaches the event through setEvent and sets no other field.
   */
  public static EventActivity createForEvent(Event event) {
    EventActivity activity = new EventActivity();
    activity.setEvent(event);
    return activity;
  }

  @Override
  public void writeFields(XmlTag dest, boolean encrypt)
  {
    dest.setAttributeIfNotBlank(WITH_CHOICE_KEY, withChoiceId);
    dest.setAttributeIfNotBlank(ACTIVITY_CHOICE_KEY, activityChoiceId);
    // Minutes are written even when zero, and the encrypt flag does not change what is written.
    dest.setLongAttribute(MINUTES_KEY, minutes);
    dest.setAttributeIfNotBlank(CARE_PLAN_ID_KEY, carePlanId);
    dest.setAttributeIfNotBlank(METHOD_KEY, methodCode);
  }

  @Override
  public void readFields(XmlTag src)
  {
    // Missing id attributes read back as empty values, so the initial null is not restored.
    withChoiceId = src.getAttributeOrEmpty(WITH_CHOICE_KEY);
    activityChoiceId = src.getAttributeOrEmpty(ACTIVITY_CHOICE_KEY);
    minutes = src.getLongAttribute(MINUTES_KEY);
    carePlanId = src.getAttributeOrEmpty(CARE_PLAN_ID_KEY);
    methodCode = src.getAttributeOrEmpty(METHOD_KEY);
  }

  @Override
  public void remapIds(HashMap idMap)
  {
    super.remapIds(idMap);
    // Only the care plan id is remapped, under the "CarePlan" key.
    carePlanId = remapId("CarePlan", carePlanId, idMap);
  }

  @Override
  public String getTagName()
  {
    return EVENT_ACTIVITY_TAG;
  }

  public String getWithChoice()
  {
    return this.withChoiceId;
  }

  public void setWithChoice(String withChoiceId)
  {
    this.withChoiceId = withChoiceId;
  }

  public String getLocationName()
  {
    // Returns the raw activity choice id, not a resolved name; getActivitySummary gives the name.
    return this.activityChoiceId;
  }

  public void setActivityChoice(String activityChoiceId)
  {
    this.activityChoiceId = activityChoiceId;
  }

  public long getMinutes() {
    return this.minutes;
  }

  public void setMinutes(long minutes) {
    this.minutes = minutes;
  }

  public String getCarePlanId() {
    return carePlanId;
  }

  public void setCarePlanId(String carePlanId) {
    this.carePlanId = carePlanId;
  }

  public String getMethod() {
    return methodCode;
  }

  public void setMethod(String methodCode) {
    this.methodCode = methodCode;
  }

  public CarePlan findCarePlan() {
    CarePlan plan = null;
    // Scans the whole care plan list without stopping, so if two plans share the id the last one
    // is returned. An empty id returns null without touching the patient.
    if (!StringUtils.isEmpty(this.carePlanId)) {
      Patient patient = getPatient();
      final DataList cp = patient.getCarePlanList();
      final int count = cp.size();
      for (int i = 0; i < count; ++i) {
        final CarePlan cpi = (CarePlan)cp.get(i);
        if (this.carePlanId.equals(cpi.getUniqueId())) {
          plan = cpi;
        }
      }
    }
    return plan;
  }

  /**
   * Example: an activity named "Assessment" and a found plan named "Wound" give "Assessment -
   * Wound (Care Plan)". A set plan id with no matching plan gives "Assessment - Unknown Care
   * Plan". No activity and no plan gives "". The separator is added only when text already comes
   * before it.
   */
  public String getActivitySummary() {
    String actSummary = "";
    boolean hasActivity = !StringUtils.isEmpty(activityChoiceId);
    if (hasActivity) {
      PrunitChoice activityNameObj = lookupActivityChoice();
      if (activityNameObj != null)
        actSummary = activityNameObj.getName();
      else
        // the choice list has not been loaded
        actSummary = "*'Activity' list not cached*";
    }
    CarePlan cp = findCarePlan();
    if (cp == null && !StringUtils.isEmpty(this.carePlanId)) {
      // the care plan id is set but the care plan was not found
      if (!StringUtils.isEmpty(actSummary))
        actSummary += " - ";
      actSummary += "Unknown Care Plan";
    } else if (cp != null) {
      if (!StringUtils.isEmpty(actSummary))
        actSummary += " - ";
      actSummary += cp.getName() + " (Care Plan)" ;
    }

    return actSummary;
  }

  public String getWithChoiceText() {
    // An empty id gives "", and a set id that PrunitChoice cannot resolve gives the not-cached
    // text.
    if (!StringUtils.isEmpty(withChoiceId)) {
      PrunitChoice withChoiceObj = lookupWithChoice();
      if (withChoiceObj != null)
        return withChoiceObj.getName();
      else
        // the choice list has not been loaded
        return "*'Activity with' list not cached*";
    } else {
      return "";
    }
  }

  public String getMethodText() {
    if (!StringUtils.isEmpty(methodCode)) {
      PrunitChoice methodObj = lookupMethod();
      if (methodObj != null)
        return methodObj.getName();
      else
        // the choice list has not been loaded
        return "*'Activity with' list not cached*";
    } else {
      return "";
    }
  }

  @Override
  public DataList buildSummary(Patient patient) {
    DataList list = new DataList();
    // Always a single line prefixed "Activity: ".
    list.add("Activity: " + getActivitySummary());
    return list;
  }

  @Override
  public String getShortSummaryWeightings()
  {
    return "%1";
  }


  @Override
  public DataList buildDetailRows(Patient patient)
  {
    // Builds one row with two cells: the with-choice name and the minutes, for example "30
    // minutes".
    DataList activityList = new DataList();
    DataList sublist = new DataList();

    sublist.add(this.getWithChoiceText());
    sublist.add(minutes + " minutes");

    activityList.add(sublist);

    return activityList;
  }

  @Override
  public DataList getExtraSummaryWeightings()
  {
    DataList weightings = new DataList();

    weightings.add("%1" + ";" + "%1");

    return weightings;
  }

  @Override
  public short getIcon()
  {
    return 12;
  }

  @Override
  public String getTypeDescription()
  {
    return "Event Activity";
  }

  public PrunitChoice lookupActivityChoice() {
    PrunitChoice activityNameObj = null;
    if (!StringUtils.isEmpty(activityChoiceId)) {
      activityNameObj = PrunitChoice.getById(activityChoiceId);
    }
    return activityNameObj;
  }

  public PrunitChoice lookupWithChoice() {
    PrunitChoice withChoiceObj = null;
    if (!StringUtils.isEmpty(withChoiceId)) {
      withChoiceObj = PrunitChoice.getById(withChoiceId);
    }
    return withChoiceObj;
  }

  public PrunitChoice lookupMethod() {
    PrunitChoice methodChoice = null;
    if (!StringUtils.isEmpty(methodCode)) {
      methodChoice = PrunitChoice.getById(methodCode);
    }
    return methodChoice;
  }

  @Override
  public UniqueEntity newInstance()
  {
    return new EventActivity();
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    return true;
  }

  @Override
  public void onResult(ReferenceDataLinker linker)
  {
    linker.addId(withChoiceId);
    linker.addId(activityChoiceId);
    linker.addId(methodCode);
  }


  public static String validateEvent(Patient patient, FuzzyDate date, PrivacySetting visibility, DataList eventActivities, PrunitChoice contactMethod, Referral referral, long duration)
  {
    // Event-level rules run first and their message is returned alone; the activity checks run
    // only when those pass. A null result means valid.
    String failureMessage = validateEventRules(patient, date, visibility, contactMethod, referral, duration);
    if (!StringUtils.isBlank(failureMessage)) return failureMessage;

    failureMessage = validateActivities(eventActivities, contactMethod);
    if (!StringUtils.isBlank(failureMessage)) return failureMessage;

    return null;
  }

  public static String validateEventRules(Patient patient, FuzzyDate date, PrivacySetting visibility, PrunitChoice contactMethod, Referral referral, long minutes)
  {
    // Checks stop at the first failure, in this order: future date, safeguarding, then the
    // referral rule.
    if (date.isFuture()) return TranslationCalls.translate("Future event dates are not allowed.");

    String whatWentWrongWithSafeguarding = validateSafeguarding(patient, visibility);
    if (!StringUtils.isBlank(whatWentWrongWithSafeguarding)) return whatWentWrongWithSafeguarding;

    final Organisation org = Session2.getCurrentUser();

    // check the referral requirement
    if (org.isPreferenceEnabled("ClinicalConsultationMustHaveReferral"))
    {
      DataList overrides = org.getPreferenceList("ConsultationMethodReferralLinkingOverrides");
      String contactMethodId = "";

      // With no contact method, "" is looked up in the override list.
      if (contactMethod != null) contactMethodId = contactMethod.getUniqueId();

      // With the preference on, a referral is required only when minutes is 0 and the method is
      // not in the overrides; for example, minutes 15 passes with no referral.
      if (minutes == 0 && !overrides.contains(contactMethodId) && referral == null) return TranslationCalls.translate("You must link this consultation to a referral as the consultation is clinically relevant.");
    }

    return null;
  }

  public static String validateActivities(DataList eventActivities, PrunitChoice contactMethod)
  {
    // Unlike validateEventRules, every failing check adds its message and all are joined with
    // newlines; a missing activity and a missing method give two lines.
    DataList validationErrors = new DataList();

    final Organisation org = Session2.getCurrentUser();

    if (org.getPreferenceValue("RequireConsultationActivity").equals("true"))
    {
      // validate activities - if required - must be at least one activity
      if (DataList.isNullOrEmpty(eventActivities)) validationErrors.add(TranslationCalls.translate("You must record at least one activity."));
    }

    // check duration non-zero
    if (org.isPreferenceEnabled("SiteMandateActivityDuration") && !DataList.isNullOrEmpty(eventActivities))
    {
      // Stops at the first activity under one minute, so this message appears once however many
      // activities fail.
      for (int i = 0; i < eventActivities.size(); i++)
      {
        EventActivity eventActivity = (EventActivity) eventActivities.get(i);
        if (eventActivity.getMinutes() < 1) {
          validationErrors.add(TranslationCalls.translate("You must record a duration for all your activities."));
          break;
        }
      }
    }

    // validate contact method
    if (org.getPreferenceValue("RequireContactMethod").equals("true"))
    {
      // invalid if contact method is mandatory and null
      if (contactMethod == null)
        validationErrors.add(TranslationCalls.translate("You must record a contact method."));
    }

    if (!DataList.isNullOrEmpty(validationErrors))
    {
      return DataList.join((Collection) validationErrors, "\n");
    }
    else
    {
      return null;
    }
  }

  private static String validateSafeguarding(Patient patient, PrivacySetting visibility)
  {
    // Only the SAFEGUARDING setting is checked; any other setting returns null at once.
    if (visibility != PrivacySetting.SAFEGUARDING) return null;

    DataList immunizations = patient.getImmunisations();
    DataList prescriptions = patient.getPrescriptions();
    DataList diagnoses = patient.getDiagnoses();
    DataList entries = new DataList();
    entries.addAll(immunizations);
    entries.addAll(prescriptions);
    entries.addAll(diagnoses);

    // Fails when any immunisation, prescription or diagnosis was created in insert mode during
    // this save; they are scanned in that order.
    for (int i = 0; i < entries.size(); i++) {
      AbstractClinicalEntry entry = (AbstractClinicalEntry) entries.get(i);
      if (entry.getInsertModeCreatedThisSave()) {
        return TranslationCalls.translate("You are attempting to save this event as Safeguarding Relevant.\r\n\r\nAs this consultation contains vaccinations or medications, it should be marked as part of the shared record to allow other users the ability to see the vaccinations or medications recorded.\r\n\r\nIf you need to record Safeguarding Relevant information, this should be recorded in a separate consultation.");
      }
    }

    return null;
  }
}
