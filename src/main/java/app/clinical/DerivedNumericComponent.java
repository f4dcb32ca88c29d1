/*
 * Numeric component whose value is computed by the entity, used as a BmiCalculator, from other
 * numeric components as they change.
 */
package app.clinical;

public class DerivedNumericComponent extends NumericComponent
{
  public DerivedNumericComponent(CTV3NumericalItem poValue)
  {
    super(poValue);
  }
  
  @Override
  protected String getLabel()
  {
    return ((CTV3NumericalItem) getEntity()).getDisplayLabel();
  }
  
  @Override
  public void propagateSelection(Component2 source, DataList values)
  {
    super.propagateSelection(source, values);
    if (source instanceof NumericComponent)
    {
      final NumericComponent oComponent = (NumericComponent) source;
      final ReadCode oReadCode = ((CTV3NumericalItem) oComponent.getEntity()).getCtv3Key();
      final BmiCalculator oCalculator = (BmiCalculator) getEntity();
      if (oCalculator.isApplicable(oReadCode))
      {
        final Double oValue = oComponent.getNumericValue();
        // Each applicable input is cached under its read code, so every calculation uses the
        // latest value of every input. A null input replaces the earlier one.
        derivedValues.put(oReadCode, oValue);
        Double oResult = oCalculator.calculate(derivedValues);
        // The result is rounded to the item's precision only when the calculator has no reference
        // item.
        if (oResult != null && oCalculator.getReferenceItem() == null)
        {
          int iDecimals = (int) ((CTV3NumericalItem) getEntity()).getPrecision();
          oResult = MathUtils.roundDouble(oResult.doubleValue(), iDecimals);
        }
        setNumericValue(oResult);
        updateWidget();
      }
    }
  }
  
  private KeyValueMap derivedValues = new KeyValueMap();
}
