package app.clinical;

import java.util.LinkedHashMap;

//----------------------------------------------------------------------------------

public final class DiagnosisEntriesSection extends NavigationAction
{
  //----------------------------------------------------------------------------------
  // data items

  DiagnosisHeader         diagnosis       = null;

  //----------------------------------------------------------------------------------
  // construction

  public DiagnosisEntriesSection(DiagnosisHeader diagnosis)
  {
    // The diagnosis supplies both the title and the filter. It is not checked, so getTitle and
    // getFields need it non-null.
    this.diagnosis = diagnosis;
  }

  //----------------------------------------------------------------------------------
  // implementation

  public String getTitle()
  {
    return diagnosis.getCodeTitle();
  }

  //----------------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return 0;
  }

  //----------------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    // find all the diagnosis item linked to this diagnosis

    // get the active patient summary
    Patient p = PatientCache.getActivePatient();

    // get all the items for the patient
    DataList items = p.getProblems();

    // filter these down to all the problems that are linked to this problem (as well as diagnoses)
    items = diagnosis.filterItems(items);
    // Collects the diagnoses from the problems linked to this one.
    DataList diagnoses = ProblemItem.collectDiagnoses(items);

    // remove ourself, then build the entries for this group
    diagnoses.remove(diagnosis);
    // This diagnosis was removed above, so the section lists only other linked entries.
    // getDescription supplies the text for when none are linked.
    DataList pItems = EventSummaryRow.buildRows(diagnoses);

    LinkedHashMap fields = new LinkedHashMap();
    fields.put("", pItems);

    return fields;
  }

  //----------------------------------------------------------------------------------

  public int getActionId()
  {
    return 0;
  }

  //----------------------------------------------------------------------------------

  public boolean isVisibleByDefault()
  {
    return false;
  }

  //----------------------------------------------------------------------------------

  public boolean isEnabled()
  {
    return false;
  }

  //----------------------------------------------------------------------------------

  public String getDescription()
  {
    // Text for the case where no entries are linked to this diagnosis.
    return TranslationCalls.translate("There are no entries linked to this diagnosis.");
  }
}
