/*
 * Lets the user enter a blood pressure reading for a template item, then records it on the patient
 * or reloads it from the patient. The shared state is the reading descriptor `bp`. It is built
 * from the entity in the constructor and rebuilt on reset and when a matching observation is
 * marked as found. loadValue fills it from patient events, and the widget reads and writes it
 * through the "Bp" property. The widget exists only after newWidget, so reset, propagateSelection,
 * setActive and reportError must not run before it.
 */
package app.clinical;

public class BloodPressureComponent extends NotesControl implements DependencyValueSource
{
  public BloodPressureComponent(BloodPressure poValue)
  {
    super(poValue);
    // Builds the descriptor before any widget exists, so hasValue and getValueText have a reading
    // to query from the start.
    bp = poValue.buildDescriptor();
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    widget = new BloodPressureWidget(poScreen);
    widget.setSourceObject(this);
    // The widget binds to getBp and setBp through this property name, so renaming either breaks
    // the binding.
    widget.setSourceProperty("Bp");
    widget.setShadowMapKey(getShadowMapKey());
    widget.setMandatory(isNotesEnabled());
    boolean bShowDetailsButton = ((BloodPressure) getEntity()).isShowDetailsButton();
    widget.setShowDetailsButton(bShowDetailsButton);
    // The details button starts disabled. propagateSelection and setActive enable it later, and
    // only when the reading is complete.
    widget.setDetailsButtonEnabled(false);
    final BloodPressure oTemplateBloodPressure = (BloodPressure) getEntity();
    // When the template item fixes a laterality, the details dialog hides the laterality choice.
    // The body region line below does the same for body region.
    final boolean bHideLateralityOnDetailsDialog = !StringUtils.isBlank(oTemplateBloodPressure.getLaterality());
    final boolean bHideBodyRegionOnDetailsDialog = !StringUtils.isBlank(oTemplateBloodPressure.getBodyRegion());
    widget.setHideLateralityOnDetailsDialog(bHideLateralityOnDetailsDialog);
    widget.setHideBodyRegionOnDetailsDialog(bHideBodyRegionOnDetailsDialog);
    
    String sHintText = ((BloodPressure) getEntity()).toRecord();
    widget.setHintText(sHintText);
    return widget;
  }

  @Override
  protected String getValueText()
  {
    // Appends the unit to whatever text the reading's format produces.
    return bp.format() + " mmHg";
  }

  @Override
  public boolean hasValue()
  {
    // "Complete" is whatever the reading's isIncomplete says; this method does not check systolic
    // or diastolic itself.
    return !bp.isIncomplete();
  }

  @Override
  public void addToEvent(Patient poPatient)
  {
    // Copies the notes into the reading before attaching it, so they are stored with the reading.
    bp.setNotes(getNotes());
    ((BloodPressure) getEntity()).attachTo(poPatient, getDtEvent(), bp);
  }

  @Override
  public boolean isComparable()
  {
    return true;
  }

  @Override
  public void reset()
  {
    bp = ((BloodPressure) getEntity()).buildDescriptor();
    widget.reset();
  }

  @Override
  public long getComparator()
  {
    // Returns the fixed comparator 4, the same constant the checkbox and numeric components
    // return.
    return 4L;
  }

  @Override
  public float getComponentValue()
  {
    // This is a presence flag, not a pressure: 1 for a complete reading and 0 otherwise.
    if (hasValue())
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

  @Override
  public void propagateSelection(Component2 source, DataList values)
  {
    super.propagateSelection(source, values);
    // Only a selection that comes from this component re-evaluates the details button.
    if (source == this)
    {
      widget.setDetailsButtonEnabled(hasValue());
    }
  }

  @Override
  public void setActive(boolean bActive)
  {
    super.setActive(bActive);
    // Enables the button only while the component is inactive and holds a complete reading. For
    // example, an active component always shows it disabled.
    widget.setDetailsButtonEnabled(!bActive && hasValue());
  }

  @Override
  public VitalObservation findObservation(DataList poObservations, boolean bMarkAsFound)
  {
    // createValidator returns either a pair of systolic and diastolic observations or null when
    // there is no match.
    Pair oBothValues = ((BloodPressure) getEntity()).createValidator(poObservations);
    if (oBothValues != null)
    {
      VitalObservation oSys = (VitalObservation) oBothValues.getFirstValue();
      VitalObservation oDia = (VitalObservation) oBothValues.getSecondValue();
      if (bMarkAsFound)
      {
        float fSystolic = oSys.getValue();
        float fDiastolic = oDia.getValue();
        // A fresh descriptor drops any earlier cuff size, Korotkoff sound, laterality or body
        // region. The casts truncate the values, so 120.7 becomes 120.
        bp = ((BloodPressure) getEntity()).buildDescriptor();
        bp.setSystolic((int) fSystolic);
        bp.setDiastolic((int) fDiastolic);
      }
      // Returns the systolic observation as the match for the whole pair.
      return oSys;
    }
    return null;
  }

  @Override
  public void loadValue(Patient poPatient)
  {
    BloodPressure oReading = (BloodPressure) getEntity();
    // Notes are loaded from the events before the count check. When there are no events, the
    // reading is left as it was.
    DataList oBpEvents = poPatient.getEventsFor(oReading, false);
    loadNotes(oBpEvents, poPatient, false);
    int iCount = DataList.sizeSafe(oBpEvents);
    if (iCount == 0)
    {
      return;
    }
    
    final BloodPressureType oBpType = oReading.getBpType();
    // Event titles are compared against these display names to tell systolic events from diastolic
    // ones.
    String sSystolic = KeyParser.getDisplayName(oBpType.getSystolicKey());
    String sDiastolic = KeyParser.getDisplayName(oBpType.getDiastolicKey());
    final String sLateralityID = KeyParser.getDisplayName("LATERALITY_SIDE");
    final String sBodyRegionID = KeyParser.findDisplayName("BP_BODY_REGION_SECTION_CODE", false);
    // Both lookups map a code string to its ReadCode. The loop below tests event titles against
    // them.
    final KeyValueMap mapCuffSize = buildLookup(BloodPressureReading.getCuffSizeList());
    final KeyValueMap mapKorotkoffSound = buildLookup(BloodPressureReading.getKorotkoffSoundList());
    // Without both names no event can be classified, so loading stops and the reading is left
    // unchanged.
    if (sSystolic == null || sDiastolic == null)
    {
      return;
    }
    for (int i = 0; i < iCount; i++)
    {
      ClinicalEvent oEvent = (ClinicalEvent) oBpEvents.get(i);
      String sTitle = oEvent.getTitle();
      // The score is truncated to int before it is stored.
      int iScore = (int) oEvent.getScore();
      if (sSystolic.equals(sTitle))
      {
        bp.setSystolic(iScore);
        // Laterality and body region are taken only from the entries linked to the systolic event.
        applyLateralityAndRegion(poPatient, oEvent, sLateralityID, sBodyRegionID);
      }
      else if (sDiastolic.equals(sTitle))
      {
        bp.setDiastolic(iScore);
      }
      else
      {
        // Other (optional)
        ReadCode oReadCode = (ReadCode) mapCuffSize.get(sTitle);
        // A title is tested against both the cuff-size and the Korotkoff-sound lookups. A title
        // that matches neither is ignored.
        if (oReadCode != null)
        {
          bp.setCuffSize(oReadCode);
        }
        oReadCode = (ReadCode) mapKorotkoffSound.get(sTitle);
        if (oReadCode != null)
        {
          bp.setKorotkoffSound(oReadCode);
        }
      }
    }
    // This block treats -1 as "not found". If either pressure is still -1, the events are dumped
    // and the values are logged.
    if (bp.getSystolic() == -1 || bp.getDiastolic() == -1)
    {
      DataList.dump(oBpEvents);
      Log.debug("Didn't find systolic and diastolic values from BP diags, systolic = " + bp.getSystolic() + " diastolic = " + bp.getDiastolic());
    }
  }

  private KeyValueMap buildLookup(final AnswerMap poValues)
  {
    // Entries whose item is null are skipped. If two entries share a code, the later one replaces
    // the earlier.
    KeyValueMap oLookup = new KeyValueMap();
    for (int iNxt = 0; iNxt < poValues.size(); iNxt++)
    {
      ChoiceEntry oCuffSize = (ChoiceEntry) poValues.get(iNxt);
      final ReadCode oReadCode = (ReadCode) oCuffSize.getItem();
      if (oReadCode != null)
      {
        oLookup.put(oReadCode.getCode(), oReadCode);
      }
    }
    return oLookup;
  }

  private void applyLateralityAndRegion(Patient poPatient, ClinicalEvent poEvent, String psLateralityID, String psBodyRegionID)
  {
    boolean bLateralityPresent = (bp.getLaterality() != null);
    boolean bBodyRegionPresent = (bp.getBodyRegion() != null);
    // The lookup is skipped only when both values are already set.
    if (bLateralityPresent && bBodyRegionPresent)
    {
      // The values have already been found, so we don't need to look for linked values
      return;
    }
    DataList oLinked = poEvent.findLinkedEntries(poPatient);
    for (int i = 0; i < oLinked.size(); i++)
    {
      QualifiedDiagnosis oPair = (QualifiedDiagnosis) oLinked.get(i);
      String sLocationID = oPair.getSection();
      ReadCode oReadCode = ReadCode.getByCode(oPair.getCode());
      // A null-like code is stored as null, which clears the field it is assigned to.
      if (oReadCode.isNull())
      {
        oReadCode = null;
      }
      // The present flags are captured before the loop and never updated. A later linked entry in
      // the same section therefore overwrites an earlier one.
      if (bLateralityPresent == false && sLocationID.equals(psLateralityID))
      {
        bp.setLaterality(oReadCode);
      }
      else if (bBodyRegionPresent == false && sLocationID.equals(psBodyRegionID))
      {
        bp.setBodyRegion(oReadCode);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void reportError(String psErrorText)
  {
    // Errors are shown as the widget's helper text.
    widget.setHelperText(psErrorText);
  }

  public BloodPressureReading getBp()
  {
    return bp;
  }

  public void setBp(BloodPressureReading poReading)
  {
    bp = poReading;
  }

  /**
   * The reading that the widget edits and that addToEvent attaches.
   */
  private BloodPressureReading bp = null;
  private BloodPressureWidget widget = null;
}
