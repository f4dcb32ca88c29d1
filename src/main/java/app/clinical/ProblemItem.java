/*
 * Ties clinical entries to a problem header by its unique id, keeping the linked entries in an
 * in-memory child list that writeRecord and fromData do not save. Only the header id is read and
 * written as an attribute, and collectDiagnoses walks the children of many items to gather summary
 * providers.
 */
package app.clinical;

/** Item on a problem header, holding the clinical entries attached to it. */
public final class ProblemItem extends AbstractClinicalEntry
{
  private String problemHeaderUniqueId = "";

  private DataList children = new DataList();

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    // Saving still writes the header id after logging the error; only the log marks the case.
    if (forSaving)
    {
      DiagnosticLog.logErrorMessage("Problem item being sent to the server. It shouldn't be possible to create " +
              "these using the Clinical API.");
    }
    tag.setAttribute("ProblemHeaderUniqueId", problemHeaderUniqueId);
  }

  @Override
  public void fromData(XmlTag rec)
  {
    problemHeaderUniqueId = rec.getAttribute("ProblemHeaderUniqueId");
  }

  @Override
  public String getTagName()
  {
    return "ProblemItem";
  }

  @Override
  public UniqueEntity copy()
  {
    return new ProblemItem();
  }

  @Override
  public void releaseResources()
  {
    super.releaseResources();
    // After release the list is null, so getChildren returns null and addChild, linkEntity and
    // collectDiagnoses must not be used on this item.
    children = null;
  }

  public String getProblemHeaderUniqueId()
  {
    return problemHeaderUniqueId;
  }

  public void setProblemHeaderUniqueId(String problemHeaderUniqueId)
  {
    this.problemHeaderUniqueId = problemHeaderUniqueId;
  }

  public DataList getChildren()
  {
    return children;
  }

  public void setChildren(DataList children)
  {
    this.children = children;
  }

  public void addChild(AbstractClinicalEntry child)
  {
    children.add(child);
  }

  /** Links an entry to this problem item as one of its children, once. */
  public void linkEntity(AbstractClinicalEntry entry)
  {
    // Membership is checked first, so linking the same entry twice leaves one copy.
    if (!children.contains(entry))
      addChild(entry);
  }

  /** Collects the summary providers among the items' children and the notes of their events. */
  public static DataList collectDiagnoses(DataList items)
  {
    DataList diagnoses = new DataList();
    int len = items.size();
    for (int indexItem = 0; indexItem < len; ++indexItem)
    {
      DataList l = ((ProblemItem)items.get(indexItem)).getChildren();
      int count = l.size();
      for (int indexChild = 0; indexChild < count; ++indexChild)
      {
        AbstractClinicalEntry entry = (AbstractClinicalEntry)l.get(indexChild);
        // Summary providers are taken directly and Events give the summary providers among their
        // notes, each added once in first-seen order; other entries are skipped and deeper levels
        // are not searched.
        if (entry instanceof SummaryProvider)
          diagnoses.addIfAbsent((SummaryProvider)entry);
        else if (entry instanceof Event)
          collectFromItem(diagnoses, (Event)entry);
      }
    }
    return diagnoses;
  }

  private static void collectFromItem(DataList diagnoses, Event entry)
  {
    DataList notes = entry.getNotesForEvent();
    int len2 = notes.size();
    for (int ii = 0; ii < len2; ++ii)
    {
      AbstractClinicalEntry noteEntry = (AbstractClinicalEntry)notes.get(ii);
      if (noteEntry instanceof SummaryProvider)
        diagnoses.addIfAbsent((SummaryProvider)noteEntry);
    }
  }
}
