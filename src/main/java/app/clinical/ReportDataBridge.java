package app.clinical;

import java.util.List;

/**
 * DataSource used when running reports.
 */
public final class ReportDataBridge implements DataSource {

   /**
    * Returns the current time.
    * @return Cursor2 representing now.
    */
   public FuzzyDate getRoot() {
      // Each call gives the time of that call.
      return FuzzyDate.now();
   }

   /**
    * Returns a list built from the supplied list of Long values.
    * @param filterList The list of Long values to look up.
    */
   public List filterList(List filterList) {
      DataList vaccines = new DataList();
      for (int i=0; i<filterList.size(); ++i) {
         // Every element must be a Long, or the cast throws. There is one result per input, in the
         // same order.
         Long longValue = (Long) filterList.get(i);
         vaccines.add(VaccineLookup.getFirstContent(StringUtils.longToString(longValue.longValue())));
      }
      return vaccines;
   }

   /** Builds a drug list from a '|' separated string of keys */
   public RecordCollection findByName (String name) {
      DataList drugs = new DataList();
      // The keys are split on '|', giving one drug per key in order.
      DataList nameParts = StringUtils.split(name, "|");
      for (int i=0; i<nameParts.size(); ++i) {
         drugs.add(MultilexDrug.fromKeyString((String) nameParts.get(i)));
      }
      return new RecordList(drugs);
   }

   /**
    * Finds an ActionGroup by the matching actionId.
    * @param index The actionId of the ActionGroup to be found.
    */
   public ShortValued findByIndex(int index) {
      return ActionGroup.findByActionId(index);
   }

   /**
    * Returns the list of child ActionGroups for the specified parent.
    * @param baseGroup The parent ActionGroup whose children are to be returned.
    */
   public List listFor(ShortValued baseGroup) {
      // baseGroup must be an ActionGroup, or the cast throws.
      return ActionGroup.getGroupTree((ActionGroup) baseGroup);
   }

   /**
    * Returns a drug object from drug code and selector code.
    */
   public Record findByKey(long drugCode, long selectorCode) {
      MultilexDrug drug = new MultilexDrug();
      drug.setProductId(drugCode);
      // The selector is narrowed to int, so values outside the int range wrap; for example,
      // 4294967301 becomes 5. The pack id is always 0.
      drug.setFormId((int) selectorCode);
      drug.setPackId(0);
      return drug;
   }

   public ExtendedList buildList(Patient details, PatientEvaluation result, EvaluationState state) {
      // The same list object is both stored under "HospitalAdmissionNew" and returned.
      ExtendedList base = details.getTotals().copy();
      result.putItems("HospitalAdmissionNew", base);
      return (base);
   }

   /**
    * Does nothing for reports.
    */
   public void populate(
      Patient details, ConsultationRow item, FuzzyDate patientAge,
         PatientEvaluation result, List list) {
   }

}
