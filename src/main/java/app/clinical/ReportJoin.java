package app.clinical;

/**
 * Report join entity, stored under the "ReportJoin" tag.
 */
public class ReportJoin extends RefreshableEntity
   implements MovableItemList, ConsultationGroup {

   /** System-wide unique ID of report to which this version is attached. */
   private String reportUid = "";

   /** Unique identifier of Report Version. */
   private String reportVersion = "";

   /** Unique identifier of the secondary Report referred to in this criterion. */
   private String joinedReportUid = "";

   /** Type of join. */
   private long joinType = -1;

   /** Type of date comparison. */
   private long eventDateComparison = -1;

   /** Minimum date adjustment. */
   private long eventDateAdjustmentMin = -1;

   /** Maximum date adjustment. */
   private long eventDateAdjustmentMax = -1;

   /** Type of join value. */
   private long paramType = -1;

   /** Minimum date adjustment units. */
   private int eventDateAdjustmentMinUnit = 0;

   /** Maximum date adjustment units. */
   private int eventDateAdjustmentMaxUnit = 0;

   public ReportJoin() {
      // empty constructor
   }

   public int getSortOrder() {
      // Shares the report sort order, so all report entities sort together.
      return Report.SORT_ORDER;
   }

   public int getRecordType() {
      // ReportVersion.getJoins searches this record type to list a version's joins.
      return 92;
   }

   public XmlTag toData() {
      return toRecord(false);
   }

   public void loadFromData(XmlTag tag) {
      fromData(tag);
   }

   public DataList getStorableFields() {
      // Stores the owning version's id, not this entity's own unique id.
      return DataList.singleton(reportVersion);
   }

   public CachedMessage createSyncTask () {
      return null;
   }

   /**
    * Writes the differentiating fields of the entity to the supplied XmlTag.
    * @param tag XmlTag to write fields to.
    * @param detail Not used here.
    */
   public void writeTo(XmlTag tag, boolean detail) {
      // Attribute names and types must match readFrom exactly. The two unit fields use int
      // attributes, while the other numeric fields use long.
      tag.setAttribute("UidReport", reportUid);
      tag.setAttribute("UidReportVersion", reportVersion);
      tag.setAttribute("UidJoinedReport", joinedReportUid);
      tag.setLongAttribute("JoinType", joinType);
      tag.setLongAttribute("EventDateComparison", eventDateComparison);
      tag.setLongAttribute("EventDateAdjustmentMin", eventDateAdjustmentMin);
      tag.setLongAttribute("EventDateAdjustmentMax", eventDateAdjustmentMax);
      tag.setLongAttribute("ParamType", paramType);
      tag.setIntAttribute("EventDateAdjustmentMinUnit", eventDateAdjustmentMinUnit);
      tag.setIntAttribute("EventDateAdjustmentMaxUnit", eventDateAdjustmentMaxUnit);
   }

   /**
    * Sets the differentiating fields of the entity object from the supplied XmlTag.
    * @param tag XmlTag containing field values.
    */
   public void readFrom(XmlTag tag) {
      // Reads back the same attributes, with the same types, that writeTo writes.
      reportUid = tag.getAttribute("UidReport");
      reportVersion = tag.getAttribute("UidReportVersion");
      joinedReportUid = tag.getAttribute("UidJoinedReport");
      joinType = tag.getLongAttribute("JoinType");
      eventDateComparison = tag.getLongAttribute("EventDateComparison");
      eventDateAdjustmentMin = tag.getLongAttribute("EventDateAdjustmentMin");
      eventDateAdjustmentMax = tag.getLongAttribute("EventDateAdjustmentMax");
      paramType = tag.getLongAttribute("ParamType");
      eventDateAdjustmentMinUnit = tag.getIntAttribute("EventDateAdjustmentMinUnit");
      eventDateAdjustmentMaxUnit = tag.getIntAttribute("EventDateAdjustmentMaxUnit");
   }

   public String getTagName() {
      return "ReportJoin";
   }

   public String getEntityDisplayName() {
      return "ReportJoin";
   }

   public boolean isStorable() {
      return (true);
   }

   public boolean isNewRecord() {
      // Follows the parent report. This is false when the report is missing or not active.
      Report report = Report.findByUniqueId(reportUid);
      return ((report != null) && report.isNewRecord());
   }

   public boolean isSynced() {
      return false;
   }

   /**
    * @see ConsultationGroup
    */
   public ConsultationTable getLocationName() {
      // The primary report, looked up by reportUid under record type 89, the type Report returns.
      return (ConsultationTable)
         EntityDatabase.getInstance().findSingleEntity(89, reportUid);
   }

   /**
    * @see ConsultationGroup
    */
   public ConsultationTable getSecondary() {
      // The joined report, looked up by joinedReportUid. ReportSupport.findRuleItem recurses into
      // it to check support.
      return (ConsultationTable)
         EntityDatabase.getInstance().findSingleEntity(89, joinedReportUid);
   }

   public String getUidReport() {
      return reportUid;
   }

   public void setUidReport(String value) {
      reportUid = value;
   }

   public String getUidReportVersion() {
      return reportVersion;
   }

   public void setUidReportVersion(String value) {
      reportVersion = value;
   }

   public String getUidJoinedReport() {
      return joinedReportUid;
   }

   public void setUidJoinedReport(String value) {
      joinedReportUid = value;
   }

   public long getJoinType() {
      return joinType;
   }

   public void setJoinType(long value) {
      joinType = value;
   }

   public long getEventDateComparison() {
      return eventDateComparison;
   }

   public void setEventDateComparison(long value) {
      eventDateComparison = value;
   }

   public long getEventDateAdjustmentMin() {
      return eventDateAdjustmentMin;
   }

   public void setEventDateAdjustmentMin(long value) {
      eventDateAdjustmentMin = value;
   }

   public long getEventDateAdjustmentMax() {
      return eventDateAdjustmentMax;
   }

   public void setEventDateAdjustmentMax(long value) {
      eventDateAdjustmentMax = value;
   }

   public long getParamType() {
      return paramType;
   }

   public void setParamType(long value) {
      paramType = value;
   }

   /**
    * The int is widened to long, so this has the same effect as setParamType.
    */
   public void setParamTypeValue(int value) {
      paramType = value;
   }

   public int getEventDateAdjustmentMinUnit() {
      return (eventDateAdjustmentMinUnit);
   }

   public void setEventDateAdjustmentMinUnit(int value) {
      eventDateAdjustmentMinUnit = value;
   }

   public int getEventDateAdjustmentMaxUnit() {
      return (eventDateAdjustmentMaxUnit);
   }

   public void setEventDateAdjustmentMaxUnit(int value) {
      eventDateAdjustmentMaxUnit = value;
   }

 public DisplayableMessage createAdapter() {
   		// createSyncTask returns null here, so this always returns null.
   		return createSyncTask();
   	}

   /** The join type decides how the joined report's result counts (JoinedReportRunner). */
   @Override
   public long getStartMillis() {
      return joinType;
   }

   /** The join's parameter, such as the match count join type 7 needs. */
   @Override
   public long getEndMillis() {
      return paramType;
   }

   /** The event date comparison; -1 when the join compares no dates. */
   @Override
   public long getDuration() {
      return eventDateComparison;
   }

   @Override
   public long getOffset() {
      return eventDateAdjustmentMin;
   }

   @Override
   public long getSpan() {
      return eventDateAdjustmentMax;
   }

   @Override
   public int getSize() {
      return eventDateAdjustmentMinUnit;
   }

   @Override
   public int getRank() {
      return getSortOrder();
   }

   @Override
   public long getFromOffset() {
      return eventDateAdjustmentMin;
   }

   @Override
   public long getToOffset() {
      return eventDateAdjustmentMax;
   }

   @Override
   public int getFromUnit() {
      return eventDateAdjustmentMinUnit;
   }

   @Override
   public int getToUnit() {
      return eventDateAdjustmentMaxUnit;
   }

}
