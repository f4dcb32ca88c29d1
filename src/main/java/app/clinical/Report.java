package app.clinical;

/**
 * Report header entity, stored under the "Report" tag.
 */
public class Report extends RefreshableEntity
   implements MovableItemList, ConsultationTable {

   /** Sort order value shared by the report entities. */
   public static final int SORT_ORDER = 3;

   /** Name of report */
   private String reportName = "";

   /** Category of report. */
   private String reportCategory = "";

   /** Unique Id of latest report version. */
   private String uidLatestVersion = "";

   /** Deletion date and time. */
   private FuzzyDate dtDeleted = FuzzyDate.maxValue();

   /** Sorts reports by name. */
   public static final FieldComparator NAME_KEY = new ReportNameKey();

   public Report() {
      // empty constructor
   }

   public int getSortOrder() {
      // This matches SORT_ORDER, which the other report entities also return.
      return 3;
   }

   public int getRecordType() {
      // ReportJoin and listActive look up reports by this same record type.
      return 89;
   }

   public XmlTag toData() {
      return toRecord(false);
   }

   public void loadFromData(XmlTag tag) {
      fromData(tag);
   }

   public DataList getStorableFields() {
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
      tag.setAttribute("ReportName", reportName);
      tag.setAttribute("ReportCategory", reportCategory);
      tag.setAttribute("UidLatestVersion", uidLatestVersion);
      tag.setDateTimeAttribute("DtDeleted", dtDeleted);
   }

   /**
    * Sets the differentiating fields of the entity object from the supplied XmlTag.
    * @param tag XmlTag containing field values.
    */
   public void readFrom(XmlTag tag) {
      reportName = tag.getAttribute("ReportName");
      reportCategory = tag.getAttribute("ReportCategory");
      uidLatestVersion = tag.getAttribute("UidLatestVersion");
      dtDeleted = tag.getDateTimeValueOrDefault("DtDeleted");
   }

   public String getTagName() {
      return "Report";
   }

   public String getEntityDisplayName() {
      return "Report";
   }

   public boolean isStorable() {
      return (true);
   }

   public boolean isNewRecord() {
      // This depends only on the deletion date. ReportDefinition, ReportJoin and ReportVersion
      // defer to this through findByUniqueId.
      return dtDeleted.isValid();
   }

   public boolean isSynced() {
      return false;
   }

   public ConsultationDetails getLocationName() {
      // Looks up the latest version by uidLatestVersion under record type 90, which is the type
      // ReportVersion returns.
      EntityDatabase edb = EntityDatabase.getInstance();
      return (ConsultationDetails)
         edb.findSingleEntity(90, uidLatestVersion);
   }

   public String getCode() {
      return reportName;
   }

   /** The report's name, as getCode. */
   public String getDisplayName() {
      return getCode();
   }

   public void setReportName(String value) {
      reportName = value;
   }

   public String getReportCategory() {
      return reportCategory;
   }

   public void setReportCategory(String value) {
      reportCategory = value;
   }

   public String getUidLatestVersion() {
      return uidLatestVersion;
   }

   public void setUidLatestVersion(String value) {
      uidLatestVersion = value;
   }

   public FuzzyDate getDtDeleted() {
      return dtDeleted;
   }

   public void setDtDeleted(FuzzyDate value) {
      dtDeleted = value;
   }

   // Custom methods

   /** Lists reports whose deletion date is neither null nor special. */
   public static DataList listActive() {
      // Scans every stored report on each call and keeps only those whose deletion date is neither
      // null nor special.
      DataList plist = new DataList();
      DataList rlist = EntityDatabase.getInstance().getAllEntities(89);
      for (int i=0; i<rlist.size(); ++i) {
         Report report = (Report) rlist.get(i);
         if (!FuzzyDate.isNullOrSpecial(report.getDtDeleted())) {
            plist.add(report);
         }
      }
      return plist;
   }

   public static Report findByUniqueId(String uid) {
      // Only active reports are searched, so a report that listActive skips is never found. uid
      // must be non-null, because equals is called on it.
      DataList reports = listActive();
      for (int i=0; i<reports.size(); ++i) {
         Report report = (Report) reports.get(i);
         if (uid.equals(report.getUniqueId())) {
            return report;
         }
      }
      return null;
   }

   public static String getReportName(String uid) {
      Report report = Report.findByUniqueId(uid);
      if (report == null) {
         // An id with no active report gives the translated "Unknown" instead of null.
         return TranslationCalls.translate("Unknown");
      } else {
         return report.getCode();
      }
   }

   public DisplayableMessage createAdapter() {
   	// createSyncTask returns null here, so this always returns null.
   	return createSyncTask();
   }
}
