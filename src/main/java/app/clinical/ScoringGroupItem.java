package app.clinical;

import java.util.List;

/**
 * A scoring group item of type 70, linked to its group through scoringGroupId. Its type decides
 * whether it is scored or mandatory, and an optional report decides whether it applies.
 */
public final class ScoringGroupItem
extends BaseSubscription
implements Lookupable, ScoreDefinition
{
 private String scoringGroupId = "";
 private String name = "";
 private int type = 0;
 private String requiredCode = "";
 private StaffDateValue deleted = new StaffDateValue(); 
 private int ordinal = 0;
 private long flags = 0L;
 private String requiredReportUid = "";
 private DataList itemsCache = null;
 
 @Override
 public String getTagName()
 {
  return "ScoringGroupItem";
 }
 
 @Override
 public String getEntityDisplayName()
 {
  return Messages.translate("Scoring Group Item");
 }

 @Override
 public int getTypeId()
 {
  return 70;
 }

 @Override
 public void writeFields(XmlTag xml, boolean full)
 {
  // Text.
  xml.setString("ScoringGroupId", scoringGroupId);
  xml.setString("name", name);
  xml.setIntAttribute("type", type);
  xml.setString("RequiredCode", requiredCode);

  deleted.save(xml, "deleted");
  
  // Ordinal.
  xml.setIntAttribute("Ordinal", ordinal);
  
  // Flags.
  xml.setLongAttribute("Flags", flags);
  
  // The UID of the report that needs evaluating in order to determine whether or not this scoring group item applies 
  xml.setString("RequiredReportUid", requiredReportUid);
 }

 @Override
 public void readFields(XmlTag xml)
 {
  // Text.
  scoringGroupId = xml.getAttribute("ScoringGroupId");
  name = xml.getAttribute("name");
  type = xml.getIntAttribute("type");
  requiredCode = xml.getAttribute("RequiredCode");
  
  deleted.load(xml, "deleted");
  
  // Ordinal.
  ordinal = xml.getIntAttribute("Ordinal");
  
  // Flags.
  flags = xml.getLongAttributeOr("Flags", 0L);
  
  // The UID of the report that needs evaluating in order to determine whether or not this scoring group item applies 
  requiredReportUid = xml.getStringOr("RequiredReportUid", "");
  
  // Cleared so that getItems2 searches again after the fields change.
  itemsCache = null;
 }

 @Override
 public boolean isNewRecord()
 {
  return this.deleted.hasDate() == false;
 }

 @Override
 public boolean isSynced()
 {
  return false;
 }  

 @Override
 public DataList getStorableFields()
 {
  // The group UID is the only storable field.
  DataList graph = new DataList();
  graph.add(scoringGroupId);
  return graph;
 }
 
 @Override
 public int getPriority()
 {
  return 1;
 }
 
 public String getScoringGroupId()
 {
  return scoringGroupId;
 }

 public void setScoringGroupId(String scoringGroupId)
 {
  this.scoringGroupId = scoringGroupId;
 }

 @Override
 public String getName()
 {
  return name;
 }

 public void setName(String name)
 {
  this.name = name;
 }

 public long getType()
 {
  return type;
 }

 public void setType(int type)
 {
  this.type = type;
 }

 public String getRequiredCode()
 {
  return requiredCode;
 }

 public void setRequiredCode(String requiredCode)
 {
  this.requiredCode = requiredCode;
 }

 public StaffDateValue getDeleted()
 {
  return deleted;
 }

 public void setDeleted(StaffDateValue deleted)
 {
  this.deleted = deleted;
 }

 public long getOrdinal()
 {
  return ordinal;
 }

 public void setOrdinal(int ordinal)
 {
  this.ordinal = ordinal;
 }

 public long getFlags(){
  return flags;
 }

 public void setFlags(long flags){
  this.flags = flags;
 }

 public String getRequiredReportUid(){
  return requiredReportUid;
 }

 public void setRequiredReportUid(String requiredReportUid){
  this.requiredReportUid = requiredReportUid;
 }

 public boolean hasFlagTwo()
 {
   return MathUtils.intersectsBits(this.flags, 2L);
 }

 /**
  * Searched once, then kept until readFields runs again.
  */
 public DataList getItems2()
 {
  if (itemsCache == null)
  {
   String groupId = getUniqueId();
   // Entities of type 71 that refer to this item by its UID.
   int classId = 71;
   itemsCache = CodeRepository.getInstance().searchEntities(classId, groupId);
  }
  return itemsCache;
 }

 @Override
 public boolean isMandatory()
 {
  long t = getType();
  // Type 1 is mandatory and type 0 is scored. Any other type is neither.
  return t == 1L;
 }
 
 @Override
 public boolean isScored()
 {
  long t = getType();
  return t == 0L;
 }
 
 /**
  * Attempts to find a scoring group item, using its UID.
  */
 public static ScoringGroupItem getById(String scoringGroupItemId)
 {
  int classId = 70;
  return (ScoringGroupItem) CodeRepository.getInstance().findEntity(classId, scoringGroupItemId);
 }

 @Override
 public boolean isStorable()
 {
  return false;
 }
 
 @Override
 public boolean appliesTo(Patient ignore)
 {
  // The parameter is the patient being assessed.
  Patient activePatient = ignore;
  boolean isApplicable = false;
  
  if (StringUtils.isBlank(this.requiredReportUid))
  {
   // Then it is defaulted to true as there is no requiredReportUniqueId set-up on this item.
   isApplicable = true;
  }
  else
  {
   Report requiredReport = Report.findByUniqueId(this.requiredReportUid);
   // A report UID that cannot be found makes the item not apply, and this is only logged.
   if (requiredReport == null)
   {
    String message = "ScoringGroupItem (Uid " + this.getUniqueId() + ") has a requiredReportUniqueId " + this.requiredReportUid + " which could not be found.";
    Log.debug(message);
    isApplicable = false;
   }
   else
   {
    EvaluationState state = new EvaluationState();
    boolean trace = false;
     
    // Run the required report for the given patient.
    PatientEvaluation result = ReportSupport.buildReport(activePatient, requiredReport, state, false, trace);
    Log.logObjects("*** Result for report [", requiredReport.getCode(), "]: ", Boolean.valueOf(result.isStopEarly()));
    // A failed report is announced later on the background executor. Whether the item applies
    // still follows isStopEarly.
    if (result.isFiltered())
    {
     String message = Messages.translateWithArgs("A clinical report linked to these observations failed to run, so the score might be incorrect.\n\nThe clinical report '{0}' for the scoring group item '{1}' failed to run and it was not possible to check whether this scoring group item applies to this patient.\n\nYour organisation's System Administrators should check the scoring group setup.", (Object) requiredReport.getCode(), (Object) getName());
     BackgroundExecutor.runLater(new ScoringGroupItemFailureNotice(this, message));
    }
    // The report's stop-early result is what makes the item apply.
    isApplicable = result.isStopEarly();
   }
  }

  return isApplicable;
 }

 @Override
 public int getOrder()
 {
  return 449;
 }

 @Override
 public boolean isFilterActive()
 {
  return ClinicalFlags.isObsEnabledForPatients();
 }

 @Override
 public String getLocationName()
 {
  return getUniqueId();
 }

 @Override
 public boolean isActive()
 {
  return false;
 }

public List getItemsList() {
	return getItems2();
}

/**
 * The score definition view of this item: its type is the count kind (1 mandatory, 0 scored), its
 * name the summary, its required code the category, its ordinal and flags the score bounds, and
 * flag 2 marks it complete, as a patient's item reads them.
 */
@Override
public List getItems() {
	return getItemsList();
}

@Override
public long getCount() {
	return getType();
}

@Override
public String getSummary() {
	return getName();
}

@Override
public String getCategory() {
	return getRequiredCode();
}

@Override
public long getMinScore() {
	return getOrdinal();
}

@Override
public long getMaxScore() {
	return getFlags();
}

@Override
public boolean isComplete() {
	return hasFlagTwo();
}

public String getLabel() {
	return getName();
}

/**
 * Scored items (type 0) show their score range beside a score.
 */
public boolean showsScoreRange() {
	return isScored();
}

/**
 * Items are group definitions shared by all patients, so they name none.
 */
public String getPatientId() {
	return getPatientUniqueId();
}
}
