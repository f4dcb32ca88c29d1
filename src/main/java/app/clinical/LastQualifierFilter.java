package app.clinical;

import java.util.Collection;
import java.util.List;

/**
 * Determines if the latest value is in the selected list
 */
public final class LastQualifierFilter extends ReportFilter
{
   @Override
   public void apply(Patient item, FuzzyDate now, PatientEvaluation evaluations)
   {
      ConsultationRow row = getRow();
      String value = lastQualifierValue(item);
      // An item with no warnings is always flagged false.
      if (value == null)
      {
         evaluations.addEntryFlag(row, false);
         return;
      }
      boolean accept = false;
      int count = row.getCount();
      for (int i = 0; i < count; i++)
      {
         // The comparison uses String.equals, so case and whitespace must match exactly.
         if (row.getNameAt(i).equals(value))
         {
            // Exact match only
            accept = true;
            break;
         }
      }
      evaluations.addEntryFlag(row, accept);
   }

   /**
    * Retrieves the name of the last list component.
    * <p>
    * @param item The item holding the list components.
    *
    * @return The name of the last list component, or null if there are none.
    */
   private String lastQualifierValue(Patient item)
   {
      List fields = item.getWarnings();
      if (CollectionUtils.isEmpty((Collection)fields)) return null;
      // The last entry is taken. For example, with three warnings it reads index 2.
      NamedValue wrapper = (NamedValue)fields.get(fields.size()-1);
      return (wrapper.getDisplayName());
   }
}
