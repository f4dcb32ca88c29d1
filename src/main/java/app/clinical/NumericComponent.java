/*
 * Edits a numeric template item, with optional lower and upper bounds, and records it as a
 * clinical value. The state is three Double fields. Decimal fields bind to them through
 * "NumericValue", "LowerBound" and "UpperBound". loadValue fills them from the first event,
 * rounded to the item's precision, and findObservation sets the value from a match. Bound fields
 * exist only when the item accepts bounds and are shown only while a value is present. A null or
 * extreme value counts as no value. reset and reportError use valueField, so newWidget must run
 * first.
 */
package app.clinical;

public class NumericComponent extends NotesControl implements DependencyValueSource
{
  public NumericComponent(CTV3NumericalItem poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    BoxLayout2 oCombinedWidget = poScreen.newFlexRow(Orientation.VERTICAL);
    // The value field gets an empty label; the notes layout shows getLabel instead.
    valueField = createField(poScreen, "", "NumericValue");
    valueField.setEnabled(isNotesEnabled());
    oCombinedWidget.add(valueField);
    if (((CTV3NumericalItem) getEntity()).acceptsBounds())
    {
      lowerField = createField(poScreen, "Lower bound", "LowerBound");
      oCombinedWidget.add(lowerField);
      upperField = createField(poScreen, "Upper bound", "UpperBound");
      oCombinedWidget.add(upperField);
      updateBoundVisibility();
      // The listener makes the bound fields appear or disappear as the value changes.
      valueField.addListener(new NumericBoundsListener(this));
    }
    return buildNotesLayout(poScreen, oCombinedWidget, getLabel());
  }

  private NumericFieldView createField(MobileScreen poScreen, String psLabel, String psValueProperty)
  {
    CTV3NumericalItem oItem = (CTV3NumericalItem) getEntity();
    double dblLower = oItem.getMinValue();
    double dblUpper = oItem.getMaxValue();
    String sUnits = oItem.getUnits();
    long iPrecision = oItem.getPrecision();
    // A minimum of -1 or an extreme value counts as unset and falls back to 0. An unset maximum
    // falls back to Long.MAX_VALUE. For example, min -1 and max 300 give 0 and 300.
    if (dblLower == -1 || MathUtils.isExtremeFloat((float) dblLower))
    {
      dblLower = 0;
    }
    if (dblUpper == -1 || MathUtils.isExtremeFloat((float) dblUpper))
    {
      dblUpper = Long.MAX_VALUE;
    }
    NumericFieldView oField = poScreen.newDecimalTx(psLabel);
    oField.setSourceObject(this);
    oField.setSourceProperty(psValueProperty);
    oField.setValue(dblLower);
    oField.setLimit(dblUpper);
    oField.setHintText(sUnits);
    oField.setScale((int) iPrecision);
    return oField;
  }

  @Override
  protected String getValueText()
  {
    // With no value the text is empty. Unset bounds are passed as null.
    if (MathUtils.isNullOrExtreme(numericValue))
    {
      return "";
    }
    Float fValue = toFloat(numericValue);
    Float oLowerBound = toFloat(lowerBound);
    Float oUpperBound = toFloat(upperBound);
    String sUnits = ((CTV3NumericalItem) getEntity()).getUnits();
    long iPrecision = ((CTV3NumericalItem) getEntity()).getPrecision();
    long iComparator = getComparator();
    return ClinicalEvent.formatValueText(fValue.floatValue(), oLowerBound, oUpperBound, sUnits, Long.valueOf(iPrecision), iComparator);
  }

  final void updateBoundVisibility()
  {
    boolean bVisible = hasValue2();
    if (lowerField != null)
    {
      lowerField.setVisible(bVisible);
    }
    if (upperField != null)
    {
      upperField.setVisible(bVisible);
    }
  }

  protected String getLabel()
  {
    return ((CTV3NumericalItem) getEntity()).toRecord();
  }

  @Override
  public boolean hasValue()
  {
    return !MathUtils.isNullOrExtreme(numericValue);
  }

  @Override
  public void addToEvent(Patient poPatient)
  {
    // Unboxing throws when there is no value, so callers need hasValue to be true first.
    float fValue = numericValue.floatValue();
    Float oLowerBound = toFloat(lowerBound);
    Float oUpperBound = toFloat(upperBound);
    ((CTV3NumericalItem) getEntity()).addValue(getNotes(), poPatient, getDtEvent(), fValue, 4L, oLowerBound, oUpperBound);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    // Only when both bounds are set is the order checked. Lower 10 with upper 5 puts the error on
    // the lower field and returns false.
    if (MathUtils.isNullOrExtreme(upperBound) == false && MathUtils.isNullOrExtreme(lowerBound) == false && upperBound.doubleValue() < lowerBound.doubleValue())
    {
      lowerField.setErrorText(TranslationCalls.translate("The lower bound must be less than (or equal to) the upper bound."));
      return false;
    }
    return true;
  }

  @Override
  public boolean isComparable()
  {
    // The component is comparable only while it holds a value.
    return hasValue();
  }

  @Override
  public void reset()
  {
    numericValue = null;
    lowerBound = null;
    upperBound = null;
    if (lowerField != null)
    {
      lowerField.reset();
    }
    if (upperField != null)
    {
      upperField.reset();
    }
    // Clearing the value before updating visibility means the bound fields end up hidden.
    valueField.reset();
    updateBoundVisibility();
  }

  @Override
  public long getComparator()
  {
    return 4L;
  }

  @Override
  public float getComponentValue()
  {
    return new Float(numericValue.doubleValue());
  }

  @Override
  public DataList getComponentReadCodes()
  {
    return null;
  }

  private static Float toFloat(Double poDouble)
  {
    // Null and extreme values both map to null, so callers treat them as absent.
    if (MathUtils.isNullOrExtreme(poDouble))
    {
      return null;
    }
    float fVal = poDouble.floatValue();
    return new Float(fVal);
  }

  public boolean hasValue2()
  {
    // Applies the same test as hasValue; updateBoundVisibility uses this one.
    return !MathUtils.isNullOrExtreme(numericValue);
  }

  @Override
  protected VitalObservation findObservation(DataList poObservations, boolean bMarkAsFound)
  {
    VitalObservation oFound = ((CTV3NumericalItem) getEntity()).findMatch(poObservations);
    if (oFound != null)
    {
      if (bMarkAsFound)
      {
        // reset clears both bounds and the fields before the found float is stored as a Double.
        reset();
        numericValue = new Double(MathUtils.floatToDouble(oFound.getValue()));
      }
      return oFound;
    }
    return null;
  }

  @Override
  public void loadValue(Patient poPatient)
  {
    DataList oHistory = poPatient.getEventsFor(getEntity(), true);
    loadNotes(oHistory, poPatient, false);
    // Only the first returned event is loaded. With no events, only the notes change.
    ClinicalEvent oLatest = (ClinicalEvent) oHistory.getFirstItem();
    if (oLatest == null)
    {
      return;
    }
    int iPrecision = (int) ((CTV3NumericalItem) getEntity()).getPrecision();
    float fScore = oLatest.getScore();
    // A score of Float.MIN_VALUE counts as "no score" and leaves the value unset.
    if (fScore != Float.MIN_VALUE)
    {
      numericValue = MathUtils.roundFloatScaled(fScore, iPrecision);
    }
    Float oLowerBound = oLatest.getLowerBound();
    if (oLowerBound != null)
    {
      lowerBound = MathUtils.roundFloatScaled(oLowerBound.floatValue(), iPrecision);
    }
    Float oUpperBound = oLatest.getUpperBound();
    if (oUpperBound != null)
    {
      upperBound = MathUtils.roundFloatScaled(oUpperBound.floatValue(), iPrecision);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void reportError(String psErrorText)
  {
    // Errors are shown as the value field's title.
    valueField.setTitle(psErrorText);
  }

  public Double getNumericValue()
  {
    return numericValue;
  }

  public void setNumericValue(Double poNumericValue)
  {
    numericValue = poNumericValue;
  }

  public Double getLowerBound()
  {
    return lowerBound;
  }

  public void setLowerBound(Double poLowerBound)
  {
    lowerBound = poLowerBound;
  }

  public Double getUpperBound()
  {
    return upperBound;
  }

  public void setUpperBound(Double poUpperBound)
  {
    upperBound = poUpperBound;
  }

  private Double numericValue = null;
  private Double lowerBound = null;
  private Double upperBound = null;
  private NumericFieldView valueField = null;
  private NumericFieldView lowerField = null;
  private NumericFieldView upperField = null;
}
