package app.clinical;

import java.util.List;

/**
 * Report version entity, stored under the "ReportVersion" tag.
 */
public class ReportVersion extends RefreshableEntity
   implements MovableItemList, ConsultationDetails {

   /** System-wide unique ID of report to which this version is attached. */
   private String reportUid = "";

   /** Date and time at which this version was created. */
   private FuzzyDate dtCreated = FuzzyDate.maxValue();

   public ReportVersion() {
      // empty constructor
   }

   public int getSortOrder() {
      return Report.SORT_ORDER;
   }

   public int getRecordType() {
      // Report.getLocationName looks up its latest version under this record type.
      return 90;
   }

   public XmlTag toData() {
      return toRecord(false);
   }

   public void loadFromData(XmlTag tag) {
      fromData(tag);
   }

   public DataList getStorableFields() {
      // Unlike definitions and joins, a version stores its own unique id.
      return DataList.singleton(getUniqueId());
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
      tag.setAttribute("UidReport", reportUid);
      tag.setDateTimeAttribute("DtCreated", dtCreated);
   }

   /**
    * Sets the differentiating fields of the entity object from the supplied XmlTag.
    * @param tag XmlTag containing field values.
    */
   public void readFrom(XmlTag tag) {
      reportUid = tag.getAttribute("UidReport");
      dtCreated = tag.getDateTimeValueOrDefault("DtCreated");
   }

   public String getTagName() {
      return "ReportVersion";
   }

   public String getEntityDisplayName() {
      return "ReportVersion";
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
    * Returns the report definitions of this version.
    */
   public DataList getLocationName() {
      // Searches ReportDefinition records (type 91) with this version's unique id. ReportSupport
      // reads these as the lines.
      return EntityDatabase.getInstance().searchEntities(91, getUniqueId());
   }

   /**
    * Returns the report joins of this version.
    */
   public DataList getJoins() {
      // Searches ReportJoin records (type 92) with this version's unique id. ReportSupport reads
      // these as the footers.
      return EntityDatabase.getInstance().searchEntities(92, getUniqueId());
   }

   public String getUidReport() {
      return reportUid;
   }

   public void setUidReport(String value) {
      reportUid = value;
   }

   public FuzzyDate getDtCreated() {
      return dtCreated;
   }

   public void setDtCreated(FuzzyDate value) {
      dtCreated = value;
   }

   // Custom methods

   public static ReportVersion findByUniqueId(String uid) {
      // Looks the version up directly. Unlike Report.findByUniqueId, this does not filter on
      // active reports.
      return (ReportVersion) EntityDatabase.getInstance().findEntity(90, uid);
   }

   public DisplayableMessage createAdapter() {
   		// createSyncTask returns null here, so this always returns null.
   		return createSyncTask();
   	}

   /**
    * @see ConsultationDetails
    */
   public List getFooters() {
      return getJoins();
   }

   /**
    * @see ConsultationDetails
    */
   public List getLines() {
      return getLocationName();
   }

}
