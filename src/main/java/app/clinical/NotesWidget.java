/*
 * Edits free-text notes bound to the Notes property, reports a value only when they are not blank,
 * and stores them as a diagnosis at the event date. showPresetNotes opens a list of the item's
 * presets, and PresetNotesCallback appends the chosen one to the notes.
 */
package app.clinical;

/** Manages some free-form text, with a choice of preset notes that can be
 * appended.
 */
public class NotesWidget extends NotesControl
{
  /**
   * Package-visible so PresetNotesCallback can refresh it after appending a preset.
   */
  TextInput notesWidget = null;

  public NotesWidget(CTV3Notes em)
  {
      super(em);
  }

  @Override
  protected Toggleable newWidget(MobileScreen ui)
  {
     notesWidget = ui.newTextField(true);
     notesWidget.setSourceObject(this);
     notesWidget.setSourceProperty("Notes");
     notesWidget.setMandatory(getEntity().isMandatory());
     return buildNotesLayout(ui, notesWidget);

  }

  @Override
  protected String getValueText()
  {
     return getNotes();
  }

  @Override
  public boolean hasValue()
  {
     // Notes made only of whitespace count as empty.
     return ! StringUtils.isBlank(getNotes());
  }

  @Override
  public void addToEvent(Patient p)
  {
     String notes = getNotes();
     ((CTV3Notes)getEntity()).createDiagnosis(notes, p, getDtEvent());
  }

  @Override
  public void reset()
  {
     setNotes("");
     notesWidget.refresh();
  }

  public void showPresetNotes()
  {
     var presets = AnswerMap.fromRawValues(((CTV3Notes)getEntity()).getPresets());
     CacheFacade.getStore().showSelectionList("Preset Notes", presets, new PresetNotesCallback(this));
  }

  @Override
  public void loadValue(Patient p)
  {
    loadNotes(p.findEntries(getEntity(), true), p, false);
  }

 }
