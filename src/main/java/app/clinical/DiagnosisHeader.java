/*
 * Stores a diagnosis as a "ProblemHeader" record and summarises it for the patient record by its
 * title, end date, severity and note. writeRecord and fromData use the same five attribute names.
 * filterItems picks out the ProblemItem entries whose header id equals this header's unique id.
 * The header is only offered for display in offline mode, and resetting it opens it on the record
 * page.
 */
package app.clinical;

/** A diagnosis header; its problem items refer to it by unique id. */
public final class DiagnosisHeader extends AbstractClinicalEntry implements SummaryProvider
{
  private String codeTitle = "";

  /**
   * Starts at FuzzyDate.maxValue(). The summaries test this value with isValid to choose between
   * showing Active and showing an end date.
   */
  private FuzzyDate endDate = FuzzyDate.maxValue();

  /**
   * Held as a long but narrowed to int when passed to SeverityCodes.
   */
  private long severity = ClinicalEvent.EPISODE_ONGOING_INDEX;

  private String note = "";

  private String diagnosisId = "";

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    // These attribute names must match the ones fromData reads, including the lower-case
    // diagnosisId.
    tag.setAttribute("CodeTitle", codeTitle);
    tag.setDateTimeAttribute("EndDate", endDate);
    tag.setLongAttribute("Severity", severity);
    tag.setAttribute("Note", note);
    tag.setAttribute("diagnosisId", diagnosisId);
  }

  @Override
  public void fromData(XmlTag rec)
  {
    codeTitle = rec.getAttribute("CodeTitle");
    endDate = rec.getDateTime("EndDate");
    severity = rec.getLongAttribute("Severity");
    note = rec.getAttribute("Note");
    diagnosisId = rec.getAttribute("diagnosisId");
  }

  @Override
  public String getTagName()
  {
    return "ProblemHeader";
  }

  public DiagnosisHeader newProblemHeader()
  {
    return new DiagnosisHeader();
  }

  public DataList filterItems(DataList items)
  {
    DataList myItems = new DataList();
    // Keeps the input order. Every element must be a ProblemItem, or the cast fails.
    int count = items.size();
    for (int ii = 0; ii < count; ii++)
    {
      final ProblemItem item = (ProblemItem)items.get(ii);
      if (item.getProblemHeaderUniqueId().equals(getUniqueId()))
        myItems.add(item);
    }
    return myItems;
  }

  public String getCodeTitle()
  {
    return codeTitle;
  }

  public void setCodeTitle(String codeTitle)
  {
    this.codeTitle = codeTitle;
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    // Offered for display only while the session is in offline mode.
    return Session2.isOfflineMode();
  }

  @Override
  public DataList getDetailLines(Patient patient)
  {
    DataList detailLines = new DataList();

    StringBuilder sb = new StringBuilder();
    sb.append("<HTML>");
    StringUtils.appendText(sb, HtmlText.escapeHtml(getCodeTitle()), true);
    // Here and in getShortSummaryBodyText, a valid endDate is shown as Active and an invalid one is
    // printed as the end date.
    if (!endDate.isValid())
    {
      String fmt = HtmlText.escapeHtml(TranslationCalls.translate("End date: "));
      StringUtils.appendText(sb, fmt + endDate);
    }
    else
    {
      StringUtils.appendText(sb, HtmlText.escapeHtml(TranslationCalls.translate("Active")));
    }
    StringUtils.appendText(sb, HtmlText.escapeHtml(getSeverityText()));
    sb.append("</HTML>");
    detailLines.add(sb.toString());

    return detailLines;
  }

  @Override
  public String getShortSummaryWeightings()
  {
    return "";
  }

  @Override
  public DataList getSummaryLines(Patient patient)
  {
    // A non-empty note gives one line that holds a one-element list with the note. With no note
    // there are no summary lines, and the result is null.
    if (!StringUtils.isNullOrEmpty(note))
    {
      DataList iconLines = new DataList();
      iconLines.add(DataList.singleton(note));
      return iconLines;
    }
    return null;
  }

  @Override
  public String getShortSummaryTitleText(Patient patient)
  {
    return getCodeTitle();
  }

  @Override
  public String getShortSummaryBodyText(Patient patient)
  {
    // For example, the severity text followed by " - Active" for a valid end date, or followed by
    // " - End date: " and the date otherwise.
    String sSummary = getSeverityText() + " - ";
    if (endDate.isValid())
      sSummary += TranslationCalls.translate("Active");
    else
      sSummary += TranslationCalls.translateWithArg("End date: {0}", endDate);
    return sSummary;
  }

  @Override
  public DataList getExtraSummaryWeightings()
  {
    return new DataList();
  }

  @Override
  public short getIcon()
  {
    return 42;
  }

  @Override
  public String getTypeDescription()
  {
    return TranslationCalls.translate("Diagnosis");
  }

  private String getSeverityText()
  {
    return SeverityCodes.describeSeverityDetail((int)severity);
  }

  @Override
  public String getTitleIcon()
  {
    return "phoenix_change_screens";
  }

  @Override
  public void onReset()
  {
    RecordPageScreen.showItemScreen(this);
  }

  @Override
  public UniqueEntity copy()
  {
    // Returns a new header with default fields through newProblemHeader, so none of this header's
    // values are carried over.
    return newProblemHeader();
  }

}
