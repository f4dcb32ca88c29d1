/*
 * Navigation section that gives the active patient's overview as ordered groups: summary notes,
 * allergies, medication, recent numeric readings and diagnoses. In offline mode it adds an info
 * button to the inherited overflow actions.
 */
package app.clinical;

import java.util.LinkedHashMap;

public class SummarySection extends NavigationAction
{
  /**
   * Caps how many recent readings are requested for the Numeric Readings group.
   */
  private static final int      MAX_ROWS              = 5;

  //---------------------------------------------------------------------------------

  public String getTitle()
  {
    return MenuDefinitions.navigationTitle( 51 );
  }

  //---------------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return 43;
  }

  //---------------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
        // get the active patient summary
        Patient p = PatientCache.getActivePatient();


    // Summary notes
    DataList summaryNotes = new DataList();
    ClinicalEvent note = p.getSummaryNote();
    // Without a summary note the group stays an empty list and is skipped below.
    if( note != null )
    {
      summaryNotes = EventSummaryRow.buildRows(note.getNotes());
    }

    // Allergies
    DataList allergies = p.getSummaryRowsOfType( (short) 2 );

    // Medications
    DataList medWeb = p.getPrescriptionsSince();

    // Prescriptions are fetched and built even when the Medication group is then left out.
    DataList repeatPrescriptions = EventSummaryRow.buildRows(medWeb);

    // Numeric Readings
    DataList readingEntries = EventSummaryRow.buildRows(p.getRecentReadings(MAX_ROWS));
    EventSummaryRow.removeAutomaticMethod( readingEntries );

     // Diagnoses
    DataList diagnosisWeb = p.getDiagnosisItems();

    DataList diagnoses = EventSummaryRow.buildRows(diagnosisWeb);

    // now put them together into to a LinkedHashmap for grouping
    LinkedHashMap fields = new LinkedHashMap();

    // Insertion order fixes display order. Summary Notes appears only with content, and Allergies
    // and Medication only when their own sections are visible. Numeric Readings and Diagnoses are
    // always present, even when empty.
    if( !DataList.isNullOrEmpty(summaryNotes) )
    {
      fields.put( TranslationCalls.translate( "Summary Notes" ), summaryNotes );
    }
    if (NavigationAction.isVisibleForAction(53))
    {
      fields.put(TranslationCalls.translate("Allergies"), allergies);
    }
    if (NavigationAction.isVisibleForAction(54))
    {
      fields.put(TranslationCalls.translate("Medication"), repeatPrescriptions);
    }
    fields.put( TranslationCalls.translate( "Numeric Readings" ), readingEntries );
    fields.put( TranslationCalls.translate( "Diagnoses" ), diagnoses );

    return fields;
  }

  //---------------------------------------------------------------------------------

  public int getActionId()
  {
    return 51;
  }

  //---------------------------------------------------------------------------------

  public DataList getOverflowActions()
  {
    DataList items = super.getOverflowActions();

    // The info button is added only in offline mode, to the list returned by the base class.
    if( Session2.isOfflineMode())
    {
      items.add( SearchToolbarButton.create( "info_circle", "Show Info", ToolbarVisibility.ALWAYS, false )  );
    }

    return items;
  }

  //-------------------------------------------------------------------------------------------------------------------

  @Override
  protected boolean showsFitnessToggle()
  {
    return true;
  }
}
