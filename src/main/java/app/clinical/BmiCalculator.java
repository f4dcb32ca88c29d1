package app.clinical;

/**
 * The template component "BmiCalculator": a numeric item whose value is calculated as the body mass
 * index from the template's other numeric readings (see {@link BmiCalculator2}).
 */
public class BmiCalculator extends CTV3NumericalItem
{
   public final static String TYPE_NAME = "BmiCalculator";

   private final ObservationCalculator calculator = new BmiCalculator2();

   @Override
   public String getName()
   {
      return TYPE_NAME;
   }

   @Override
   public Component2 createEditor()
   {
      return new DerivedNumericComponent(this);
   }

   /** True when a reading with this code is an input of the calculation. */
   public boolean isApplicable(ReadCode code)
   {
      return calculator.containsConcept(code);
   }

   /**
    * The BMI from the readings keyed by read code, or null when one is missing.
    */
   public Double calculate(KeyValueMap readings)
   {
      return calculator.calculateValue(readings);
   }

   /**
    * The reference data (coded item) of the BMI observation; null until it has been downloaded.
    */
   public CodedItem getReferenceItem()
   {
      return calculator.getValidator();
   }

   /** The lowest BMI the reference data allows; the reference data must be present. */
   public Float getMinBmi()
   {
      return Float.valueOf(calculator.getLowerLimit());
   }

   /** The highest BMI the reference data allows; the reference data must be present. */
   public Float getMaxBmi()
   {
      return Float.valueOf(calculator.getUpperLimit());
   }
}
