/*
 * Shows a tick-box template item as a single-select Yes/No chip group and records it as a result.
 * The `checked` flag is the shared state. The chips read and write it through "Checked", loadValue
 * sets it from patient matches, findObservation sets it on a match, and reset clears it. hasValue
 * is the flag itself, so an answer of "No" counts as no value. reset, reportError and
 * findObservation with marking all use the widget, so newWidget must run first.
 */
package app.clinical;

import java.util.HashMap;

public class CheckboxComponent extends NotesControl implements DependencyValueSource
{
  public CheckboxComponent(CTV3TickBox poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    // Rebuilds the choices on every call, mapping Boolean keys to the labels "Yes" and "No".
    AnswerMap oChoices = buildChoices();
    widget = new ChipGroup(poScreen);
    widget.setOptions(oChoices);
    widget.setSourceObject(this);
    widget.setSourceProperty("Checked");
    widget.setRequired(isNotesEnabled());
    widget.setSingleSelect(true);
    widget.setShadowMapKey(getShadowMapKey());
    return buildNotesLayout(poScreen, widget);
  }

  @Override
  protected String getValueText()
  {
    AnswerMap oChoices = buildChoices();
    // Looks up the label for the flag: false gives "No" and true gives "Yes".
    return oChoices.labelOf(Boolean.valueOf(checked));
  }

  private AnswerMap buildChoices()
  {
    AnswerMap labelList = new AnswerMap();
    labelList.addLabelledFormatted(Boolean.valueOf(true), "Yes");
    labelList.addLabelledFormatted(Boolean.valueOf(false), "No");
    return labelList;
  }

  @Override
  public boolean hasValue()
  {
    return checked;
  }

  @Override
  public void addToEvent(Patient poPatient)
  {
    ((CTV3TickBox) getEntity()).buildResult(getDtEvent(), poPatient, getNotes());
  }

  @Override
  public boolean isComparable()
  {
    return true;
  }

  @Override
  public void reset()
  {
    checked = false;
    widget.reset();
  }

  @Override
  public long getComparator()
  {
    return 4L;
  }

  @Override
  public float getComponentValue()
  {
    if (checked)
    {
      return 1f;
    }
    return 0f;
  }

  @Override
  public DataList getComponentReadCodes()
  {
    return null;
  }

  public Boolean getChecked()
  {
    return checked;
  }

  public void setChecked(Boolean pbChecked)
  {
    // A null argument leaves the flag as it is and only refreshes the widget.
    if (pbChecked == null)
    {
      updateWidget();
    }
    else
    {
      checked = pbChecked.booleanValue();
    }
  }

  @Override
  protected VitalObservation findObservation(DataList poObservations, boolean bMarkAsFound)
  {
    VitalObservation oMatch = ((CTV3TickBox) getEntity()).findMatch(poObservations);
    if (oMatch != null)
    {
      if (bMarkAsFound)
      {
        reset();
        // The flag is set after reset, so a marked match always ends with checked true.
        checked = true;
        widget.reset();
      }
      return oMatch;
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  protected void reportError(String psErrorText)
  {
    widget.setErrorText(psErrorText);
  }

  @Override
  public void loadValue(Patient poPatient)
  {
    CTV3TickBox oTickbox = (CTV3TickBox) getEntity();
    // Notes are loaded from the matched values. isPresent then decides the flag from the same map.
    HashMap oMap = oTickbox.mapMatches(poPatient, true);
    loadNotes(new DataList(oMap.values()), poPatient, false);
    checked = oTickbox.isPresent(poPatient, oMap);
  }

  private boolean checked = false;
  private ChipGroup widget = null;
}
