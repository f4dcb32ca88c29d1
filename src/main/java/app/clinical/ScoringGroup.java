package app.clinical;

import java.io.File;

/**
 * A scoring group entity of type 69, read from and written to XML. Its parent UID, its deleted
 * audit date and its flag bits decide how the static lookups filter it and how its entry method is
 * started.
 */
public final class ScoringGroup
extends BaseSubscription
implements TemplateUniqueIdentifiable, Lookupable, ActionState
{
 // Entry method entity id for which the entry method is a template.
 private static final int ENTRY_METHOD_TEMPLATE = 4;

 private String name = "";
 private String code = "";
 /**
  * -1 means no entry method is set, and startEntryMethod shows an error for it.
  */
 private int entryMethodEntityId = -1;
 private String entryMethodUniqueId = "";
 private StaffDateValue deleted = new StaffDateValue();
 private String parentUniqueId = "";
 private AttachmentReference escalationResource = new AttachmentReference();
 private long flags = 0L;
 /**
  * Both age bounds start at -1 with unit 0 until readFields or a setter replaces them.
  */
 private long minAge = -1L;
 private long minAgeUnit = 0;
 private long maxAge = -1L;
 private long maxAgeUnit = 0;
 /**
  * Filled on the first getTemplateItems call. readFields never clears it, so later calls return
  * that same list.
  */
 private DataList templateItemsCache = null;

 @Override
 public String getEntityDisplayName()
 {
  return Messages.translate("Scoring Group");
 }
 
 @Override
 public int getTypeId()
 {
  return 69;
 }

 /**
  * Writes out this scoring group into it's XML representation.
  */
 @Override
 public void writeFields(XmlTag xml, boolean full)
 {
  // Text.
  xml.setString("name", name);
  xml.setString("Code", code);

  // Each key written here must match the key read back in readFields, including the lower-case
  // "name".
  CodeRepository.setSettingInt(xml, "EntryMethodEntityId", entryMethodEntityId);
  xml.setString("EntryMethodEntityUniqueId", entryMethodUniqueId);
  deleted.save(xml, "deleted");
  xml.setString("ParentScoringGroupUniqueId", parentUniqueId);

  // Attachments for Escalation guidance resources.
  escalationResource.save(xml, "EscalationResource");
  
  xml.setLongAttribute("Flags", flags);
  
  // Age ranges.
  xml.setLongAttribute("MinAge", minAge);
  xml.setLongAttribute("MinAgeUnit", minAgeUnit);
  xml.setLongAttribute("MaxAge", maxAge);
  xml.setLongAttribute("MaxAgeUnit", maxAgeUnit);
 }

 /**
  * Reads the value of our fields back in again from the XML representation.
  */
 @Override
 public void readFields(XmlTag xml)
 {
  // Text.
  name = xml.getAttribute("name");
  code = xml.getAttribute("Code");

  entryMethodEntityId = CodeRepository.getSettingInt(xml, "EntryMethodEntityId");
  entryMethodUniqueId = xml.getAttribute("EntryMethodEntityUniqueId");
  deleted.load(xml, "deleted");
  // A missing parent attribute reads as blank. That makes isEnabled false, so the group stays in
  // getAll.
  parentUniqueId = xml.getStringOr("ParentScoringGroupUniqueId", "");

  // Attachments for Escalation guidance resources.
  escalationResource.load(xml, "EscalationResource");
  
  flags = xml.getLongAttribute("Flags");
  
  // Age ranges.
  minAge = xml.getLongAttribute("MinAge");
  minAgeUnit = xml.getLongAttribute("MinAgeUnit");
  maxAge = xml.getLongAttribute("MaxAge");
  maxAgeUnit = xml.getLongAttribute("MaxAgeUnit");
 }
 
 @Override
 public String getTagName()
 {
  return "ScoringGroup";
 }
 
 @Override
 public BaseRecord2 newInstance()
 {
  return new ScoringGroup();
 }
 
 @Override
 public boolean isNewRecord()
 {
  return !isDeleted();
 }

 @Override
 public boolean isSynced()
 {
  return false;
 }
 
 /**
  * Whether this scoring group has been marked as deleted.
  */
 public boolean isDeleted()
 {
  return deleted.hasDate();
 }

 /**
  * Whether this scoring group has a parent scoring group.
  */
 @Override
 public boolean isEnabled()
 {
  // A blank or whitespace-only parent UID counts as no parent.
  return !StringUtils.isBlank(parentUniqueId);
 }

/// SUBGROUPS and RELATIONSHIPS ///

/**
 * @return a list of the scoring groups, deleted ones excluded, whose parent UID is our UID.
 */
 public DataList getChildScoringGroups()
 {
  DataList returnValue = new DataList();
  // This includes groups that have a parent and leaves out deleted ones. Each group is then
  // matched on its parent UID.
  DataList scoringGroups = ScoringGroup.getFiltered(true, false);
  for (int i=0; i<scoringGroups.size(); ++i)
   {
    ScoringGroup group = (ScoringGroup) scoringGroups.get(i);
    String uidToMatch = group.getParentUniqueId();
    String myUniqueId =  this.getUniqueId();
    if (uidToMatch.equals(myUniqueId))
     {
      returnValue.add(group);
     }
   }
  // Note that this should never be null, even if it happens to be empty.
  return returnValue;
 }
 @Override
 public String getName2()
 {
  return name;
 }
 /**
  * The label of a scoring group is its name.
  */
 @Override
 public String getLabel()
 {
  return getName2();
 }
 public void setName(String name)
 {
  this.name = name;
 }
 public String getCode()
 {
  return code;
 }
 public void setCode(String code)
 {
  this.code = code;
 }
 public int getEntryMethodEntityId()
 {
  return entryMethodEntityId;
 }
 public void setEntryMethodEntityId(int entryMethodEntityId)
 {
  this.entryMethodEntityId = entryMethodEntityId;
 }
 public String getEntryMethodUniqueId()
 {
  return entryMethodUniqueId;
 }
 public void setEntryMethodUniqueId(String entryMethodUniqueId)
 {
  this.entryMethodUniqueId = entryMethodUniqueId;
 }
 public StaffDateValue getDeleted()
 {
  return deleted;
 }
 public void setDeleted(StaffDateValue deleted)
 {
  this.deleted = deleted;
 }
 public String getParentUniqueId()
 {
  return parentUniqueId;
 }
 public void setParentUniqueId(String parentUniqueId)
 {
  this.parentUniqueId = parentUniqueId;
 }

 public AttachmentReference getEscalationResource()
 {
  return escalationResource;
 }

 public void setEscalationResource(AttachmentReference escalationResource)
 {
  this.escalationResource = escalationResource;
 }
 
 public long getFlags(){
  return flags;
 }
 
 public void setFlags(long flags){
  this.flags = flags;
 }

 /**
  * Returns the name of the scoring group with the given UID, an empty string
  * for a blank UID, or a generic message when no such group exists.
  */
 public static String getDisplayName(String scoringGroupId)
 {
  String localName = null;
  if(StringUtils.isBlank(scoringGroupId))
  {
   return "";
  }
  else
  {
   ScoringGroup scoringGroup = ScoringGroup.getById(scoringGroupId);
   if (scoringGroup == null)
   {
    // This text is returned untranslated, unlike the entity name.
    return "Unknown Scoring Group";
   }
   else
   {
    localName = scoringGroup.getName2();
   }
   return localName;
  }
 }
 
 /**
  * Attempts to find a scoring group, using its UID.
  */
 public static ScoringGroup getById(String scoringGroupId)
 {
  return (ScoringGroup) CodeRepository.getInstance().findEntity(69, scoringGroupId);
 }
 
 /**
  * Returns the scoring groups without a parent that are not deleted.
  */
 public static DataList getAll()
 {
  // false, false keeps only groups that have no parent and are not deleted.
  return ScoringGroup.getFiltered(false, false);
 }
 
 /**
  * Filters scoring groups by whether they have a parent group, and by whether
  * they are marked as deleted or not.
  */
 public static DataList getFiltered(boolean includeEnabled, boolean includeDeletedOnServer)
 {
  DataList returnValue = new DataList();
  DataList allScoringGroups = CodeRepository.getInstance().loadEntities(69);
  for (int i=0; i<allScoringGroups.size(); ++i)
  {
   ScoringGroup group = (ScoringGroup) allScoringGroups.get(i);
   // With includeEnabled false, only groups without a parent pass. With includeDeletedOnServer
   // false, deleted groups are dropped. With both true, every loaded group is returned.
   if ((includeEnabled || !group.isEnabled()) && (includeDeletedOnServer || !group.isDeleted()))
   {
    returnValue.add(group);    
   }
  }

  return returnValue;
 }
 
 /**
  * Maps the UID of each scoring group from getAll() to its name.
  */
 public static AnswerMap getUniqueIdToNameMap()
 {
  DataList scoringGroups = getAll();
  AnswerMap map = new AnswerMap();
  for (int i=0; i<scoringGroups.size(); ++i)
  {
   ScoringGroup group = (ScoringGroup) scoringGroups.get(i);
   map.addLabelled((Object) group.getUniqueId(), group.getName2());
  }
  
  return map;
 }

 /**
  * Gets the linked entities that refer to this scoring group.
  */
 public DataList getLinkedItems()
 {
  // Get all items that refer to us.
  int ourClass = 79;
  String ourUniqueId = getUniqueId();
  return CodeRepository.getInstance().findEntities(ourClass, ourUniqueId);
 }

 /**
  * Gets the scoring group items of this scoring group, loading them on first use.
  */
 public DataList getTemplateItems()
 {
  // Null means not yet loaded. An empty result is cached too and is not loaded again.
  if (templateItemsCache == null) {
   templateItemsCache = loadTemplateItems();
  }
  
  return templateItemsCache;
 }
 
private DataList loadTemplateItems() {
  // The ScoringGroupItem entities cross-reference the Scoring Group entities
  // via the ScoringGroupId property, hence why we need to search using our UID.
  String groupId = getUniqueId();
  int classId = 70;
  return CodeRepository.getInstance().findEntities(classId, groupId);

 }

 /**
  * Starts the entry method configured for this scoring group.
  */
 public void startEntryMethod(boolean hidden, String uniqueId)
 {
  String errorMessage = null;
  if (entryMethodEntityId == -1)
  {
   errorMessage = "There is no entry method configured for " + name;
   MessageDialog.showError(errorMessage);
  }
  else
  {
   // Only template entry methods can be started. Any other id is logged at debug level and nothing
   // is shown to the user.
   if (entryMethodEntityId == ENTRY_METHOD_TEMPLATE)
   {
    int state = 0;
    Template template = Template.findLatestOfType(entryMethodUniqueId, state);
    
    if (template == null)
    {
     errorMessage = "The template for this scoring group has not yet downloaded, try again later.";
     MessageDialog.showWarning(errorMessage);
    }
    else
    {
     // With hidden set, the entry callback is used. Otherwise the template callback is used only
     // when this group is hidden. If neither holds, the callback stays null.
     boolean wrap = isHidden();
     Callback callback = null;
     if (hidden)
     {
      // On OK, this callback calls runEntryMethod with the same uniqueId.
      callback = new ScoringGroupEntryCallback(this, uniqueId);
     }
     else if (wrap)
     {
      DataList actions = PatientCache.getActivePatient().getScheduledActions();
      // The given UID is looked up among the active patient's scheduled actions.
      ScheduledAction action = (ScheduledAction) BaseRecord2.findByUniqueId(uniqueId, actions);
      UniqueTag resource = action.getActionToPerform();
      callback = new ScoringGroupTemplateCallback(this, action, resource);
     }
     
     TemplateLauncher launcher = new TemplateLauncher(template);
     launcher.setOnCompletion(callback);
     String patientUid = this.getPatientUniqueId();
     // The last argument is true only when this group is not hidden.
     WizardScreen.startWizard(patientUid, launcher, wrap == false);
    }
   }
   else
   {
    errorMessage = "Unexpected entry method: " + entryMethodEntityId;
    Log.debug(errorMessage);
   }
  }
 }

 /**
  * Called from ScoringGroupEntryCallback after the wizard ends with OK. uniqueId is the UID that
  * was passed to startEntryMethod.
  */
 final void runEntryMethod(String uniqueId)
 {
  Patient activePatient = PatientCache.getCurrentPatient();
  ScoringGroup scoringGroup = this;

  // Any earlier performs of this scoring group are taken off the patient first.
  removeDeletedItems(activePatient);
  DataList relationships = activePatient.getEventsForCurrentEpisode();

  ClinicalEvent diagnosis = ClinicalEvent.create(code, "", activePatient);
  // createObservation adds the new perform, its perform items and its scores to the patient's
  // lists.
  ScoringGroupPerform perform = createObservation(relationships, activePatient, uniqueId, diagnosis);

  DelimitedSet existingDiagnosisIds = ClinicalEvent.wrapEntries(relationships);
  DataList activeEscalationChildren = EscalationRules.collectScoringEscalations(this, existingDiagnosisIds, perform, null, activePatient);
  ActionItem actionItem = new ActionItem(perform, uniqueId, activeEscalationChildren);
  if (EscalationRules.isStoreScoreOnSet())
  {
   actionItem.setScorer(diagnosis);
  }
  // Escalation children first go to a screen for input. With none, the escalation is applied at
  // once.
  if (!DataList.isNullOrEmpty(activeEscalationChildren))
  {
   ScreenNavigator.push(new MandatoryItemsScreen(scoringGroup, perform, activeEscalationChildren, actionItem, new StringList(existingDiagnosisIds)));
  }
  else
  {
   EscalationRules.applyEscalation(actionItem, scoringGroup, activePatient, existingDiagnosisIds);
  }  
 }
 
 /**
  * Whatever the result, this clears earlier performs of this group and adds a new perform to the
  * patient.
  */
 @Override
 public boolean isEligible(ActionItem actionItem, Patient ignore)
 {
  Patient activePatient = PatientCache.getCurrentPatient();
  removeDeletedItems(activePatient);
  DataList relationships = activePatient.getEventsForCurrentEpisode();
  ScoringGroup scoringGroup = this;
  String scheduledActionUniqueId = actionItem.getActionId();
  ClinicalEvent diagnosis = ClinicalEvent.create(code, "", activePatient);
  ScoringGroupPerform perform = createObservation(relationships, activePatient, scheduledActionUniqueId, diagnosis);
  boolean isEligible = false;
  
  // The child action item is only added to the given one when the escalation applies.
  ActionItem childActionItem = new ActionItem(perform, scheduledActionUniqueId, new DataList());
  // The child item is created active, with no escalation children of its own.
  childActionItem.setActive(true);
  if (EscalationRules.isStoreScoreOnSet())
  {
   childActionItem.setScorer(diagnosis);
  }
  isEligible = EscalationRules.applyEscalation(childActionItem, scoringGroup, activePatient, ClinicalEvent.wrapEntries(relationships));
  if (isEligible)
  {
   actionItem.addChild(childActionItem);
  }
  
  return isEligible;
 }
 

 /**
  * Tells us whether the total score is in range.
  * If it's not, it warns the user about the conflict.
  * @return boolean
  */
 public boolean validateTotalScore(ScoringGroupPerform perform)
 {
  boolean valid = false;
  CodedItem validator = getNumberValidator();
  // When no validator exists for the code, the score passes and the case is only logged.
  if (validator == null)
  {
   Log.debug("Couldn't find number validator for ScoringGroup " + getName2() + " with CTV3 code " + getCode());
   valid = true;
  }
  else
  {
   Score total = perform.getProfile();
   if (!total.isRecorded())
   {
    // No total score has been recorded, so there is nothing to check.
    valid = true;
   }
   else
   {
    // The recorded total is boxed as a Float for the validator's range check.
    valid = validator.isInRange(Float.valueOf(total.getValue()));
    if (!valid)
    {
     String text = total.getText();
     String range = validator.getRangeText();
     // {0} takes the recorded score text and {1} the validator's range text, in that order.
     String message = "The total score for this scoring group is out of range. You recorded a score of {0}, the score range for this group must satisfy {1}.\n\nPlease ensure that you have not entered conflicting information.\n\nIf this problem persists, log into a SystmOne client, and confirm that this scoring group is correctly set up.";
     String[] args = new String[] { text, range };
     MessageDialog.showWarningWithArgs(message, args);
    }
   }
  }
  return valid;
 }

 /**
  * Creates the scoring group perform for the patient, with a perform item
  * for each scoring group item and a score for each matched pair.
  */
 public ScoringGroupPerform createObservation(DataList relationships, Patient patient, String scheduledActionUniqueId, ClinicalEvent diagnosis)
 {
  // Perform items created so far, keyed by scoring group item UID.
  KeyValueMap seen = new KeyValueMap();
  // The integer entry method id is turned into its tag name for the LinkedEntity. This local
  // shadows the field of the same name.
  String entryMethodEntityId = CodeRepository.getTagName2(this.entryMethodEntityId);
  ScoringGroupPerform newPerform = ScoringGroupPerform.createFor(this, diagnosis, patient, scheduledActionUniqueId, new LinkedEntity(entryMethodUniqueId, entryMethodEntityId));
  newPerform.initNew();
  // The perform is added to the patient before any items, so it is present even when there are no
  // pairs.
  patient.getScoringGroupPerforms().add(newPerform);
  Event realOrTransient = patient.getScoringEvent();
  DataList pairs = EscalationRules.pairScoringItems(relationships, this, patient);
  DataList scores = patient.getDiagnosisScores();
  DataList performedItems = patient.getPerformItems();
  for (int i=0; i<pairs.size(); ++i)
  {
   Pair pair = (Pair) pairs.get(i);
   BaseRecord2 sourceData = (BaseRecord2) pair.getFirstValue();
   UniqueEntity2 configData = (UniqueEntity2) pair.getSecondValue();
   String configId = configData.getDefinedItemId();
   // Pairs that share a config name reuse one perform item, so each scoring group item gets a
   // single perform item per perform.
   ScoringGroupPerformItem performItem = (ScoringGroupPerformItem) seen.get(configId);
   if (performItem == null)
   {
    performItem = ScoringGroupPerformItem.createFor(ScoringGroupItem.getById(configId), newPerform, realOrTransient);
    seen.put(configId, performItem);
    performedItems.add(performItem);
   }

   DiagnosisScore score = DiagnosisScore.createFrom(patient, sourceData, configData, performItem);
   scores.add(score);
   // Each pair adds its score to the item's running score. For example, two pairs scoring 2 and 3
   // for one item raise it by 5.
   performItem.setScore(performItem.getScore() + configData.getScore());
  }

  return newPerform;
 }

 public CodedItem getNumberValidator()
 {
  return CodedItem.findByCode(this.code);
 }

 /**
  * Removes this scoring group's performs from the patient, together with
  * their diagnoses, perform items and scores.
  */
 public void removeDeletedItems(Patient activePatient)
 {
  DataList groups = activePatient.getScoringGroupPerforms();
  DataList items = activePatient.getPerformItems();
  DataList scores = activePatient.getDiagnosisScores();

  // The indexes are built from the filterNotClean results, while the removals below are made on
  // the lists read from the patient.
  DataList cleanGroups = BaseRecord2.filterNotClean(groups);
  DataList cleanItems = BaseRecord2.filterNotClean(items);
  DataList cleanScores = BaseRecord2.filterNotClean(scores);
  KeyValueMap groupMap = ScoringGroupPerform.indexByScoringGroupId(cleanGroups);
  KeyValueMap itemMap = ScoringGroupPerformItem.indexByPerformId(cleanItems);
  KeyValueMap scoreMap = DiagnosisScore.idsOf(cleanScores);
  DataList events = activePatient.getRelationships();
  KeyValueMap eventMap = BaseRecord2.indexByUniqueId(events);

  // Get the performs of this scoring group
  DataList okillGroups = groupMap.getList(getUniqueId());
  // Performs are removed first. The loop then uses okillGroups to find each perform's diagnosis,
  // items and scores.
  groups.removeAll(okillGroups);
  int i = 0;
  int j = 0;
  for (i = 0; i<okillGroups.size(); ++i)
  {
   ScoringGroupPerform group = (ScoringGroupPerform) okillGroups.get(i);

   // Remove the diagnosis of the perform
   String ourUniqueId = group.getUniqueId();
   String diagnosisUniqueId = group.getDiagnosisId();
   // Diagnoses are matched by UID among all the patient's relationships, not only those of the
   // current episode.
   events.remove((ClinicalEvent) eventMap.get(diagnosisUniqueId));

   // Get all the items for the perform
   DataList killItems = itemMap.getList(ourUniqueId);
   items.removeAll(killItems);
   for (j = 0; j<killItems.size(); ++j)
   {
    // Get the item that lets you remove the scores
    ScoringGroupPerformItem item = (ScoringGroupPerformItem) killItems.get(j);
    String ourPerformItemUniqueId = item.getUniqueId();
    // Scores are found through their perform item UID, so they go together with the items removed
    // above.
    scores.removeAll(scoreMap.getList(ourPerformItemUniqueId));
   }

   Escalation.clearLinkedItems(activePatient);
  }
 }
 
 /**
  * Returns the performs of this scoring group whose diagnosis event date
  * lies between the given dates.
  */
 public DataList getObservations(Patient user, FuzzyDate startDate, FuzzyDate endDate)
 {
  DataList returnValue = new DataList();
  
  DataList scoringGroupPerforms = user.getPerformsForGroup(getUniqueId());
  
  KeyValueMap eventsByUniqueId = BaseRecord2.indexByUniqueId(user.getClinicalEvents());
  
  int amount = scoringGroupPerforms.size();
  for (int i=0; i<amount; ++i)
  {
   ScoringGroupPerform sgPerform = (ScoringGroupPerform) scoringGroupPerforms.get(i);
   String eventUniqueId = sgPerform.getDiagnosisId();
   ClinicalEvent event = (ClinicalEvent) eventsByUniqueId.get(eventUniqueId);

   // A perform without a diagnosis event is skipped before its date is read.
   boolean isValidObservation = isValidObservation(event, sgPerform);
   if (isValidObservation)
   {
    FuzzyDate eventDate = event.getDtEvent();
    boolean inRange = eventDate.isBetween(startDate, endDate);
    if (inRange)
    {
     returnValue.add(sgPerform);
    }
   }
  }
  
  return returnValue;
 }

 /**
  * Checks that the perform has a diagnosis and that the diagnosis has an event.
  */
 public boolean isValidObservation(ClinicalEvent event, ScoringGroupPerform sgPerform)
 {
  boolean returnValue = true;
  String uniqueId = sgPerform.getDiagnosisId();
  // A perform whose diagnosis UID is not among the patient's relationships is logged and left out.
  if (event == null)
  {
   String sgpUniqueId = sgPerform.getUniqueId();
   Log.info("No diagnosis for perform UID " + sgpUniqueId + " and diagnosis UID " + uniqueId + ".");
   returnValue = false;
  }
  else
  {
   Event temp = event.getEvent();
   if (temp == null)
   {
    // A diagnosis without an event is left out.
    Log.debug("Null event for diagnosis " + uniqueId + ". This data will not be included.");
    returnValue = false;
   }
   else
   {
    // Ok, we're all good and the diagnosis can be added.
   }
  }
  
  return returnValue;
 }
 
 @Override
 public int getPriority()
 {
  return 4;
 }
 
 /**
  * Passes on the downloaded escalation guidance file of this scoring group,
  * warning the user when there is none or it has not yet downloaded.
  */
 public void openEscalationGuidance()
 {
  // Warns when no resource is set, and also when one is set but its cache file does not exist yet.
  if (escalationResource.isEmpty())
  {
   String message = "There is no escalation guidance set up for this scoring group.";
   MessageDialog.showWarning(message);
  }
  else
  {
   File file = ScoringResourceCache.getCacheFile(escalationResource);
   if (!file.exists())
   {
    String message = "There escalation guidance for this scoring group has not yet downloaded, try again later.";
    MessageDialog.showWarning(message);
   }
   else
   {
    CacheFacade.saveFile(Messages.translate("Escalation Guidance"), file);
   }
  }
 }
 
 @Override
 public String getTemplateUniqueId()
 {
  int id = this.entryMethodEntityId;
  // A UID is returned only for template entry methods. Every other id gives a blank string.
  if (id == ENTRY_METHOD_TEMPLATE)
  {
   return this.entryMethodUniqueId;
  }
  else
  {
   return "";
  }
 }

 @Override
 public boolean isRecurring() {
  // Flag bits: 1 is recurring, 2 complete, 4 pending and 8 skipped.
  return MathUtils.intersectsBits(flags, 1L);
 }

 @Override
 public boolean isComplete() {
  return MathUtils.intersectsBits(flags, 2L);
 }

 @Override
 public boolean isPending() {
  return MathUtils.intersectsBits(flags, 4L);
 }

 @Override
 public boolean isSkipped() {
  return MathUtils.intersectsBits(flags, 8L);
 }

 @Override
 public boolean isStorable() {
  return false;
 }
 
 @Override
 public void refresh() {
  String message = "There are no outcomes defined on this Scoring Group that are applicable. The observation will not be saved.";
  MessageDialog.showWarning(message);
 }
 
 @Override
 public int getOrder()
 {
  final int sGOrder = 448;
  return sGOrder;
 }

 @Override
 public boolean isFilterActive() {
  return ClinicalFlags.isObsEnabledForPatients();
 }

 // The age bounds are the time span: start and end are the minimum age and its unit, elapsed
 // and deadline the maximum age and its unit.
 @Override
 public long getStartTime(){
  return minAge;
 }

 @Override
 public void setStartTime(long minAge){
  this.minAge = minAge;
 }

 @Override
 public long getEndTime(){
  return minAgeUnit;
 }

 @Override
 public void setEndTime(long minAgeUnit){
  this.minAgeUnit = minAgeUnit;
 }

 @Override
 public long getElapsed(){
  return maxAge;
 }

 @Override
 public void setElapsed(long maxAge){
  this.maxAge = maxAge;
 }

 @Override
 public long getDeadline(){
  return maxAgeUnit;
 }

 @Override
 public void setDeadline(long maxAgeUnit){
  this.maxAgeUnit = maxAgeUnit;
 }

@Override
public boolean isActionable(ActionItem item, Patient source) {
	// The form is pushed and true returned in every case.
	if (usesOldEscalation()) {
		ScreenNavigator.push(new EscalationOutcomesWithAboutForm(item, source));
	} else {
		ScreenNavigator.push(new EscalationOutcomesForm(item, source));
	}
	
	return true;
}

/**
 * Returns true when the current organisation is listed under
 * {@link ConfigKey#BRIGID_ORGS_USING_OLD_ESCALATION_FUNCTIONALITY}.
 */
public static boolean usesOldEscalation() {
	// The current user UID is the value looked up in the feature flag list.
	String orgId = Session2.getCurrentUserUniqueId();
	return ClientProperties.containsValue(ConfigKey.BRIGID_ORGS_USING_OLD_ESCALATION_FUNCTIONALITY, orgId);
}

@Override
public boolean isHidden()
{
 // A group is hidden when it has no code or when its skipped bit (8) is set.
 if (StringUtils.isBlank(code))
 {
  return true;
 }
 else if (isSkipped())
 {
  return true;
 }
 else
 {
  return false;
 }
}

@Override
public ExtendedList getFallbackSchedule()
{
 return getChildScoringGroups();
}

@Override
public ExtendedList getSecondarySchedule()
{
 return getTemplateItems();
}

@Override
public ExtendedList getPrimarySchedule()
{
 return getLinkedItems();
}

}
