/*
 * Template item for a coded numeric reading with a description, units, precision, a minimum and
 * maximum, and whether bounds are accepted. These are read from and written to XML attributes, and
 * addValue turns an entered value into a diagnosis carrying them. It also finds a matching reading
 * by code and supplies a numeric editor.
 */
package app.clinical;

public class CTV3NumericalItem extends CodedComponent
{
   public final static String TYPE_NAME = "CTV3Numerical";

   private String description = null;
   private String units = null;
   private long precision = -1;
   /**
    * -1 is the default when the Min attribute is absent; the same holds for maxValue with Max.
    */
   private double minValue = -1;
   private double maxValue = -1;
   private boolean acceptsBounds = false;

   @Override
   public void readFields(XmlTag tag)
   {
      super.readFields(tag);
      description = tag.getAttribute("NumericDescription");
      units = tag.getAttribute("Units");
      precision = tag.getLongAttribute("Precision");
      minValue = tag.getDoubleAttributeOr("Min", -1.0);
      maxValue = tag.getDoubleAttributeOr("Max", -1.0);
      acceptsBounds = tag.getFlagAttribute("AcceptsBounds");
   }

   @Override
   public void writeFields(XmlTag tag)
   {
      super.writeFields(tag);
      tag.setAttribute("NumericDescription", description);
      tag.setAttribute("Units", units);
      tag.setLongAttribute("Precision", precision);
      tag.setDoubleAttribute("Min", minValue);
      tag.setDoubleAttribute("Max", maxValue);
      tag.setYesIfTrue("AcceptsBounds", acceptsBounds);
   }

   @Override
   public String getName()
   {
      return TYPE_NAME;
   }

   public String getDescription()
   {
      return description;
   }

   @Override
   public String getDisplayLabel() {  return description; }

   public String getUnits()
   {
      return units;
   }

   public long getPrecision()
   {
      return precision;
   }

   public double getMinValue()
   {
      return minValue;
   }

   public double getMaxValue()
   {
      return maxValue;
   }

   public boolean isAcceptsBounds()
   {
      return acceptsBounds;
   }

   public boolean acceptsBounds()
   {
      return isAcceptsBounds();
   }

   @Override
   public String toRecord()
   {
      // Falls back to the formatted code when the inherited record text is empty.
      String result = super.toRecord();
      if (! StringUtils.isEmpty(result))
         return result;
      else
         return getFormattedCode();
   }

   /** Create a diagnosis holding the given numeric value with this item's
    *  units and precision, a comparator and, if accepted, its bounds.
    */
   public ClinicalEvent addValue(String notes, Patient p, FuzzyDate eventDate, float value, long comparator, Float lowerBound, Float upperBound)
   {
      ClinicalEvent result = super.createDiagnosis(notes, p, eventDate);
      result.setValueWithUnits(value, units, Long.valueOf(precision));
      //Comparator 4 without any bounds is stored as -1
      if (comparator == 4L && lowerBound == null && upperBound == null)
         comparator = -1L;
      // For example, comparator 4 with both bounds null is stored as -1, while 4 with a lower
      // bound of 2.5 stays 4.
      result.setComparator(comparator);
      // Bounds are stored only if this item accepts them; otherwise any bounds passed in are
      // ignored.
      if (acceptsBounds)
      {
         // Each bound is set on its own, so a lower bound without an upper one is still kept.
         if (lowerBound != null)
            result.setLowerBound(lowerBound.floatValue());
         if (upperBound != null)
            result.setUpperBound(Float.valueOf(upperBound.floatValue()));
      }
      return result;
   }


   @Override
   public int getDependencyType()
   {
      return 1;
   }

   /** Find a reading matching this item's code.
    */
   public VitalObservation findMatch(DataList readings)
   {
      // Returns the reading chosen by ReadingSelector.findUnflagged for this item's CTV3 code,
      // cast to a VitalObservation.
      return (VitalObservation)ReadingSelector.findUnflagged(getCtv3Code(), readings);
   }

   @Override
   public Component2 createEditor()
   {
      return new NumericComponent(this);
   }
}
