/*
 * A pathology report entry that stores a title, comments, dates, staff names, numeric codes and
 * linked diagnosis ids, and reads and writes them as XML attributes and child tags. The summary
 * methods turn this data into display rows and a parallel list of weighting strings. In offline
 * mode the detail rows cover the result, the follow-up, the diagnoses, the notes and a hint to
 * open the report. The numeric type, indicator, follow-up and review values choose icons, colours
 * and texts. The static create method builds a new report and adds it to the patient's list.
 */
package app.clinical;

/**
 *
 * Implements a pathology report
 */
public final class PathologyReportEntry
    extends AbstractClinicalEntry
    implements SummaryProvider, RecordKinds
{
  // Viewport and basic styles added to the head of the report HTML
  private static final String HTML_HEAD
    = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>"
    +"body{font-family: sans-serif;}"
    +"table{border-collapse: collapse;}"
    +"td{padding: 3px;}"
    +"tr:nth-child(even){background-color: #f2f2f2;}"
    +"</style>";

  /**
   * Posted as an action by onLoaded and matched again in hasMatchingValue, so both uses depend on
   * this one string.
   */
  private static final String VIEW_REPORT_LABEL
    = "View report";

  public static final String TAG_NAME
    = "PathReport";

  private String title = null;
  private String comments = null;
  /**
   * Holds String ids rather than entries; writeFields and addDiagnosis call it directly, so it
   * must be set (by readFields, create or the setter) before either runs.
   */
  private DataList pathologyDiagnoses = null;
  private FuzzyDate dtReportIssued = null;
  private String resultGivenBy = null;
  private FuzzyDate dtResultGiven = null;
  private String archivedBy = null;
  private FuzzyDate dtArchived = null;
  /**
   * Each of these numeric codes defaults to -1, and readFields uses the same value when the
   * attribute is missing; a negative typeValue selects the offline notice and icon 28.
   */
  private long followUpActionValue = -1;
  private long indicatorValue = -1;
  private long typeValue = -1;
  private long reviewStatus = -1;
  private FuzzyDate dtReviewed = null;
  private String reviewedBy = null;
  /**
   * Raw report HTML; when null, onLoaded posts no view action, getTitleIcon returns null and the
   * details carry no view hint.
   */
  private String reportHtml = null;
  private boolean unread = false;

  @Override
  public void writeFields(XmlTag root, boolean isBackupOperation) {
    // Each field is written as a named attribute, and readFields looks it up by the same name.
    root.setAttribute("Title", title);
    root.setLongAttribute("FollowUpActionValue", followUpActionValue);
    root.setLongAttribute("IndicatorValue", indicatorValue);
    root.setAttribute("Comments", comments);
    root.setLongAttribute("TypeValue", typeValue);
    root.setDateTimeAttribute("DtReportIssued", dtReportIssued);
    root.setAttribute("ResultGivenBy", resultGivenBy);
    root.setDateTimeAttribute("DtResultGiven", dtResultGiven);
    root.setAttribute("ArchivedBy", archivedBy);
    root.setDateTimeAttribute("DtArchived", dtArchived);
    root.setLongAttribute("ReviewStatus", reviewStatus);
    root.setDateTimeAttribute("DtReviewed", dtReviewed);
    root.setAttribute("ReviewedBy", reviewedBy);

    // Each diagnosis id becomes its own PathologyDiagnosis child with a UniqueId attribute.
    int numDiags = pathologyDiagnoses.size();
    for (int i = 0; i < numDiags; i++) {
      String diagId = (String)pathologyDiagnoses.get(i);
      XmlTag diagRef = new XmlTag("PathologyDiagnosis");
      diagRef.setAttribute("UniqueId", diagId);
      root.addChild(diagRef);
    }

    // The ReportHtml child is only written when there is HTML.
    if (reportHtml != null) {
      XmlTag htmlTag = new XmlTag("ReportHtml", root);
      htmlTag.setValueRaw(reportHtml);
    }

    root.setYesNoAttribute("U", unread);
  }

  @Override
  public void readFields(XmlTag root) {
    title = root.getAttribute("Title");
    // A missing numeric attribute reads back as -1, the same default the fields start with.
    followUpActionValue = root.getLongAttributeOr("FollowUpActionValue", -1);
    indicatorValue = root.getLongAttributeOr("IndicatorValue", -1);
    comments = root.getAttribute("Comments");
    typeValue = root.getLongAttributeOr("TypeValue", -1);
    dtReportIssued = root.getDateTimeRaw("DtReportIssued");
    resultGivenBy = root.getAttribute("ResultGivenBy");
    dtResultGiven = root.getDateTimeRaw("DtResultGiven");
    archivedBy = root.getAttribute("ArchivedBy");
    dtArchived = root.getDateTimeRaw("DtArchived");
    reviewStatus = root.getLongAttributeOr("ReviewStatus", -1);
    // Unlike the other dates and names, the review date and reviewer get defaults when absent, so
    // the other fields may come back null.
    dtReviewed = root.getDateTimeValueOrDefault("DtReviewed");
    reviewedBy = root.getAttributeOr("ReviewedBy", "");
    unread = root.getFlagAttributeOr("U", false);

    // The list is rebuilt from scratch, so ids from an earlier read are dropped.
    pathologyDiagnoses = new DataList();
    DataList v = root.getChildrenByName("PathologyDiagnosis");
    int numDiags = v.size();
    for (int i = 0; i < numDiags; i++) {
      XmlTag diagRef = (XmlTag)v.get(i);
      String diagId = diagRef.getAttribute("UniqueId");
      pathologyDiagnoses.add(diagId);
    }

    // reportHtml is assigned only when the tag exists; without the tag the field keeps whatever it
    // held before this call.
    XmlTag htmlTag = root.getSingleChildByName("ReportHtml");
    if (htmlTag != null) {
      reportHtml = htmlTag.getValue();
    }
  }

  @Override
  public String getTagName() {
    return TAG_NAME;
  }

  @Override
  public UniqueEntity newInstance() {
    return new PathologyReportEntry();
  }

  /**
   * Returns two cells: the type description, then the title. When the indicator is 2, both are
   * wrapped in red HTML font tags; for example, the title FBC becomes <HTML><FONT
   * COLOR='#FF0000'>FBC</FONT></HTML>.
   */
  public DataList buildSummaryRow(Patient service) {
    DataList v = new DataList();
    String paramName = getTitle();
    String typeDesc = getTypeDescription();
    if (indicatorValue == 2)
    {
      typeDesc = "<HTML><FONT COLOR='#FF0000'>" + typeDesc + "</FONT>" + "</HTML>";
      paramName = "<HTML><FONT COLOR='#FF0000'>" + paramName + "</FONT>" + "</HTML>";
    }
    v.add(typeDesc);
    v.add(paramName);
    return v;
  }

  @Override
  public String getShortSummaryWeightings() {
    return "%1;DT;%2";
  }

  public String getSummaryTitle(Patient service) {
    // Any follow-up value other than 0 and 32768 adds the suffix, so the default -1 also reads as
    // follow up required.
    if (isFollowUpRequired()) {
      return TranslationCalls.translateWithArg("{0} (follow up required)", getTypeDescription());
    }
    return getTypeDescription();
  }

  public String getSummaryBody(Patient service) {
    // Returns the title field as is, which can be null.
    return title;
  }

  public DataList buildSummaryDetails(Patient service) {
    // Details are built only in offline mode; online the list is empty. getExtraSummaryWeightings
    // takes the same branches, so both lists keep the same length and order.
    if (Session2.isOfflineMode()) {
      DataList v = new DataList();
      v.add(DataList.singleton(TempBuffers.concatAll(
        "<html><b>",
        TranslationCalls.translate("Result:"),
        "</b> ",
        getResultText(),
        "</html>")));
      v.add(DataList.singleton(TempBuffers.concatAll(
        "<html><b>",
        TranslationCalls.translate("Follow up action:"),
        "</b> ",
        getFollowUpActionText(),
        "</html>")));
      // The loop below casts each element to ClinicalEvent, so this list holds entries, not the
      // stored ids.
      DataList diags = getFilteredDiagnoses();
      if (!DataList.isNullOrEmpty(diags)) {
        // A row holding a single non-breaking space acts as a blank separator before the heading
        // row.
        v.add(DataList.singleton("\u00A0"));
        // The heading is one row of up to two cells: Test, plus the result caption when any
        // diagnosis is pinned.
        DataList subV = new DataList();
        subV.add(TempBuffers.concatAll(
          "<html><b>",
          TranslationCalls.translate("Test"),
          "</b></html>"));
        String diagValsCaption = diagnosisLabel(diags);
        if (!StringUtils.isBlank(diagValsCaption)) {
          subV.add(TempBuffers.concatAll(
            "<html><b>",
            diagValsCaption,
            "</b></html>"));
        }
        v.add(subV);
      }
      // Each diagnosis adds its own row, followed by its detail rows; each note after it does the
      // same.
      for (int i = 0; i < diags.size(); i++) {
        ClinicalEvent link = (ClinicalEvent)diags.get(i);
        v.add(link.buildSummaryRow(service));
        v.addAll(link.buildSummaryDetails(service));
      }
      DataList notes = getNotes();
      for (int i = 0; i < notes.size(); i++) {
        PxNote note = (PxNote)notes.get(i);
        v.add(note.buildSummaryRow(service));
        v.addAll(note.buildSummaryDetails(service));
      }
      // When report HTML is present, a separator and an italic hint to open the full report end
      // the list.
      if (reportHtml != null) {
        v.add(DataList.singleton("\u00A0"));
        v.add(DataList.singleton(TempBuffers.concatAll(
          "<html><i>",
          TranslationCalls.translate("Long press and select 'View report' to see more", "Advice when viewing patholgy report diagnoses"),
          "</i></html>")));
      }
      return v;
    }
    return new DataList();
  }

  /** The summary row: type description, then title (buildSummaryRow). */
  @Override
  public DataList getSummaryValues(Patient patient) {
    return buildSummaryRow(patient);
  }

  @Override
  public DataList buildDetailRows(Patient patient) {
    return buildSummaryDetails(patient);
  }

  @Override
  public String getTitleFor(Patient patient) {
    return getSummaryTitle(patient);
  }

  @Override
  public String getValueFor(Patient patient) {
    return getSummaryBody(patient);
  }

  @Override
  public DataList getExtraSummaryWeightings() {
    // Each entry below matches, in order, one row added by buildSummaryDetails; a row added there
    // without its weighting here shifts every later weighting.
    if (Session2.isOfflineMode()) {
      DataList v = new DataList();
      v.add("%1"); // result
      v.add("%1"); // follow up
      DataList diags = getFilteredDiagnoses();
      if (!DataList.isNullOrEmpty(diags)) {
        v.add("%1"); // separator
        v.add("%3;%1"); // heading
      }
      for (int i = 0; i < diags.size(); i++) {
        ClinicalEvent link = (ClinicalEvent)diags.get(i);
        v.add(link.getShortSummaryWeightings());
        v.addAll(link.getExtraSummaryWeightings());
      }
      DataList notes = getNotes();
      for (int i = 0; i < notes.size(); i++) {
        PxNote note = (PxNote)notes.get(i);
        v.add(note.getShortSummaryWeightings());
        v.addAll(note.getExtraSummaryWeightings());
      }
      // Two entries, one for the separator and one for the hint row.
      if (reportHtml != null) {
        v.add("%1"); // separator
        v.add("%1");
      }
      return v;
    }
    return new DataList();
  }

  /**
   * Builds the heading caption. It gives Result [Normal Range] when any pinned diagnosis has a
   * lower or upper bound, Result when diagnoses are pinned but none of them has bounds, and an
   * empty string when none is pinned. Bounds on unpinned diagnoses are ignored.
   */
  private static String diagnosisLabel(DataList diags) {
    boolean anyPinned = false;
    boolean anyRange = false;
    for (int i = 0; i < diags.size(); i++) {
      ClinicalEvent diag = (ClinicalEvent)diags.get(i);
      if (diag.isPinned()) {
        anyPinned = true;
        if (diag.getLowerBound() != null || diag.getUpperBound() != null) {
          anyRange = true;
        }
      }
    }
    if (anyPinned) {
      if (anyRange) {
        return TranslationCalls.translate("Result [Normal Range]");
      }
      return TranslationCalls.translate("Result");
    }
    return "";
  }

  @Override
  public short getIcon() {
    // Maps type codes to icon numbers: a negative type and type 1 give 28, and types 2, 3, 4, 5
    // and 6 give 24, 25, 26, 27 and 34. Any other value is logged together with the report id and
    // also gives 28.
    if (typeValue<0)
    {
      return 28;
    }
    if (typeValue == 2)
    {
      return 24;
    }
    else if (typeValue == 3)
    {
      return 25;
    }
    else if (typeValue == 4)
    {
      return 26;
    }
    else if (typeValue == 5)
    {
      return 27;
    }
    else if (typeValue == 1)
    {
      return 28;
    }
    else if (typeValue ==6)
    {
      return 34;
    }
    else
    {
      DiagnosticLog.logErrorMessage("Unknown pathology report type "+typeValue+" pathologyReport ID="+getUniqueId());
      return 28;
    }
  }


  @Override
  public String getTypeDescription() {
    // A negative type shows a notice to retrieve the record online instead of a type name.
    if (typeValue<0)
    {
      return TranslationCalls.translate("This report cannot be displayed until the patient's record is retrieved while online.");
    }
    return TranslationCalls.translateWithArg(
      "{0} report",
      "pathology",
      ResultLabels.getTypeName(typeValue));
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  /**
   * Returns the field itself, so changes made by a caller change this report's ids.
   */
  public DataList getPathologyDiagnoses() {
    return pathologyDiagnoses;
  }

  public void setPathologyDiagnoses(DataList pathologyDiagnoses) {
    this.pathologyDiagnoses = pathologyDiagnoses;
  }

  public FuzzyDate getDtReportIssued() {
    return dtReportIssued;
  }

  public void setDtReportIssued(FuzzyDate dtReportIssued) {
    this.dtReportIssued = dtReportIssued;
  }

  public String getResultGivenBy() {
    return resultGivenBy;
  }

  public void setResultGivenBy(String resultGivenBy) {
    this.resultGivenBy = resultGivenBy;
  }

  public FuzzyDate getDtResultGiven() {
    return dtResultGiven;
  }

  public void setDtResultGiven(FuzzyDate dtResultGiven) {
    this.dtResultGiven = dtResultGiven;
  }

  public String getArchivedBy() {
    return archivedBy;
  }

  public void setArchivedBy(String archivedBy) {
    this.archivedBy = archivedBy;
  }

  public FuzzyDate getDtArchived() {
    return dtArchived;
  }

  public void setDtArchived(FuzzyDate dtArchived) {
    this.dtArchived = dtArchived;
  }

  public long getFollowUpActionValue() {
    return followUpActionValue;
  }

  public void setFollowUpActionValue(long followUpActionValue) {
    this.followUpActionValue = followUpActionValue;
  }

  public long getIndicatorValue() {
    return indicatorValue;
  }

  public void setIndicatorValue(long indicatorValue) {
    this.indicatorValue = indicatorValue;
  }

  public long getTypeValue() {
    return typeValue;
  }

  public void setTypeValue(long typeValue) {
    this.typeValue = typeValue;
  }

  public long getReviewStatus() {
    return reviewStatus;
  }

  public void setReviewStatus(long reviewStatus) {
    this.reviewStatus = reviewStatus;
  }

  public FuzzyDate getDtReviewed() {
    return dtReviewed;
  }

  public void setDtReviewed(FuzzyDate dtReviewed) {
    this.dtReviewed = dtReviewed;
  }

  public String getReviewedBy() {
    return reviewedBy;
  }

  public void setReviewedBy(String reviewedBy) {
    this.reviewedBy = reviewedBy;
  }

  public String getReportHtml() {
    return reportHtml;
  }

  public void setReportHtml(String reportHtml) {
    this.reportHtml = reportHtml;
  }

  public boolean isUnread() {
    return unread;
  }

  public void setUnread(boolean unread) {
    this.unread = unread;
  }

  public DataList getFilteredDiagnoses() {
    // only returns the relevant coded entries
    DataList relationships = getPatient().getReadCodes();
    return UniqueEntity.intersect(pathologyDiagnoses, relationships);
  }

  @Override
  public boolean getShouldBeDisplayed() {
    // can display everything
    return true;
  }

  // accessors for client-side results text
  public String getResultText() {
    // Uses Pair.findSecond to get the label for the indicator value from the ResultLabels list,
    // with the indicator boxed as a Long for the lookup.
    return (String)Pair.findSecond(ResultLabels.getResultLabels(), new Long(indicatorValue));
  }

  /** The result indicator text, as getResultText. */
  public String getResultIndicator() {
    return getResultText();
  }

  /** The report's title. */
  public String getReportTitle() {
    return getTitle();
  }

  /** The filing comments. */
  public String getLocationName() {
    return getComments();
  }

  public String getFollowUpActionText() {
    // Offline, the description carries an extra note to contact the organisation; online, the
    // plain description is used.
    if (Session2.isOfflineMode())
    {
      return ResultLabels.describeWithNote(
        followUpActionValue,
        TranslationCalls.translate("Contact organisation for details"));
    }
    return ResultLabels.describe(followUpActionValue);
  }

  public boolean isFollowUpRequired() {
    // Both 0 and 32768 count as no follow-up; create gives new reports 32768.
    return followUpActionValue != 0 && followUpActionValue != 32768;
  }

  /**
   * Stores only the diagnosis's unique id, appended even if it is already present.
   */
  public void addDiagnosis(ClinicalEvent newDiagnosis) {
    String diagId = newDiagnosis.getUniqueId();
    pathologyDiagnoses.add(diagId);
  }

  /**
   * Builds a type-6 report issued now, with no diagnoses and no follow-up. Result, archive and
   * review dates are set to the maximum date and the names to empty strings. The report is then
   * added to the patient's pathology reports.
   */
  public static PathologyReportEntry create
    (PatientRecord patient,
     Event tsCreated,
     String name,
     String location)
  {
    FuzzyDate tsNow = FuzzyDate.now();

    PathologyReportEntry newReport = new PathologyReportEntry();
    newReport.initNew();
    newReport.setEvent(tsCreated);
    newReport.setTitle(name);
    newReport.setComments(location);
    newReport.setDtReportIssued(tsNow);
    newReport.setTypeValue(6);
    newReport.setPathologyDiagnoses(new DataList());
    newReport.setDtResultGiven(FuzzyDate.maxValue());
    newReport.setResultGivenBy("");
    newReport.setDtArchived(FuzzyDate.maxValue());
    newReport.setArchivedBy("");
    newReport.setDtReviewed(FuzzyDate.maxValue());
    newReport.setFollowUpActionValue(32768);
    newReport.setIndicatorValue(9);

    patient.getPathologyReports().add(newReport);

    return newReport;
  }

  /**
   * Concatenates the filtered diagnoses of every report in the list; every element must be a
   * PathologyReportEntry or the cast fails.
   */
  public static DataList flattenDiagnoses(DataList parents) {
    DataList diags = new DataList();
    for (int i = 0; i < parents.size(); i++) {
      PathologyReportEntry lab = (PathologyReportEntry)parents.get(i);
      diags.addAll(lab.getFilteredDiagnoses());
    }
    return diags;
  }

  @Override
  public String getTitleIcon() {
    // Offline reports get no title icon; there, onLoaded offers the view action instead.
    if (Session2.isOfflineMode()) {
      return null;
    }
    return reportHtml != null ? "phoenix_change_screens" : null;
  }

  @Override
  public void onLoaded(MessagePoster messagePoster) {
    // The view action is posted only offline and only when there is HTML to show.
    if (Session2.isOfflineMode() && reportHtml != null) {
      messagePoster.postText(VIEW_REPORT_LABEL);
    }
  }

  @Override
  public boolean hasMatchingValue(String id, Object messageObj) {
    // Matches the label that onLoaded posts and opens the report view; any other id goes to the
    // superclass.
    if (id.equals(VIEW_REPORT_LABEL)) {
      PathologyReport.show(this);
      return true;
    }

    return super.hasMatchingValue(id, messageObj);
  }

  @Override
  public void onReset() {
    PathologyReport.show(this);
  }

  /**
   * Return the HTML for use in a browser, with a viewport and basic styles added to its head.
   * @return The HTML.
   */
  public String getReportHtmlWithHead() {
    // Places HTML_HEAD just before the closing head tag, so the styles are added only when the
    // HTML contains a literal </head>.
    return StringUtils.replaceText(reportHtml, "</head>", HTML_HEAD+ "</head>");
  }

  /**
   * Comparator that orders reports by their issue date.
   */
  public static final FieldComparator ISSUED_DATE_KEY = new ReportIssuedKey();

  /**
   * Appends the text and a line break only when the text is not blank, so a review status outside
   * 1 to 3 adds nothing.
   */
  public void appendReviewStatus(StringBuilder builder)
  {
    String reviewStatusText = getReviewStatusText();
    if (!StringUtils.isBlank(reviewStatusText))
    {
      builder.append(reviewStatusText);
      builder.append("<BR/>");
    }
  }

  private String getReviewStatusText()
  {
    // 1 means review required, 2 means not applicable and 3 means done; any other value, including
    // the default -1, gives an empty string.
    if (reviewStatus == 1)
    {
      return getReviewRequiredText();
    }
    else if (reviewStatus == 2)
    {
      return getReviewNotApplicableText();
    }
    else if (reviewStatus == 3)
    {
      return getReviewDoneText();
    }
    else
    {
      return "";
    }
  }

  private String getReviewDoneText()
  {
    // Falls back to the translated UNKNOWN when no reviewer is recorded; a recorded name is
    // HTML-escaped because the text is built as HTML.
    String valString = TranslationCalls.translate("UNKNOWN", "Unknown staff member");
    if (!StringUtils.isBlank(reviewedBy))
    {
      valString = HtmlText.escapeHtml(reviewedBy);
    }

    // dtReviewed is never null: create sets it, and readFields fills in a default when it is
    // missing. A special date is shown without the date part.
    if (dtReviewed.isSpecialDate())
    {
      return TranslationCalls.translateWithArg("Review done by {0}", valString);
    }
    else
    {
      return TranslationCalls.translateWithArgs("Review done by {0} - {1}", valString, dtReviewed.toDisplayString());
    }
  }

  private String getReviewRequiredText()
  {
    // Names the reviewer, escaped for HTML, as the person who set the flag, when one is recorded.
    if (!StringUtils.isBlank(reviewedBy))
    {
      return TranslationCalls.translateWithArg("Review required (set by {0})", HtmlText.escapeHtml(reviewedBy));
    }
    else
    {
      return TranslationCalls.translate("Review required");
    }

  }

  private String getReviewNotApplicableText()
  {
    // Same pattern as the required text, using the not-applicable wording.
    if (!StringUtils.isBlank(reviewedBy))
    {
      return TranslationCalls.translateWithArg("Review not applicable (set by {0})", HtmlText.escapeHtml(reviewedBy));
    }
    else
    {
      return TranslationCalls.translate("Review not applicable");
    }
  }

  /** The reports of the list that were entered through a template. */
  public static DataList templatesOf(DataList reports) {
    DataList result = new DataList();
    // sizeSafe makes a null list give an empty result; elements of other types are skipped.
    for (int i = 0; i < DataList.sizeSafe(reports); i++) {
      Object report = reports.get(i);
      if (report instanceof PathologyReportEntry && ((PathologyReportEntry) report).hasTemplateEntry()) {
        result.add(report);
      }
    }
    return result;
  }
}
