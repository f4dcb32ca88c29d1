/*
 * Describes a named escalation path, saved as the name, Created and deleted attributes, whose
 * steps are type 100 child entities loaded by the path's unique id. Static helpers find a path by
 * id among type 99 entities and build an AnswerMap of every path for a choice list. isNewRecord
 * stays true until the deleted value has a date.
 */
package app.clinical;

public class EscalationPath extends ItemFilterBase {

   private String name = "";
   private StaffDateValue createdBy = StaffDateValue.empty();
   private StaffDateValue deleted = StaffDateValue.empty();

   @Override
   public int getTypeCode() {
      return 99;
   }

   @Override
   public String getEntityDisplayName() {
      return TranslationCalls.translate("Escalation Path");
   }

   @Override
   public int getOrder() {
      return 470;
   }

   @Override
   public boolean isEnabled() {
      return PatientListFactory.isObsEnabledForPatients();
   }

   @Override
   public boolean isFilterActive() {
      return isEnabled();
   }

   @Override
   public boolean isNewRecord() {
      // True until deleted has a date, as isDeleted reports.
      return !isDeleted();
   }

   @Override
   public boolean isStorable() {
      return false;
   }

   @Override
   public boolean isSynced() {
      return false;
   }

   @Override
   public String getTagName() {
      return "EscalationPath";
   }

   @Override
   public void writeTo(XmlTag target, boolean synced) {

      target.setAttributeValue("name", name);

      // Each StaffDateValue is saved under one prefix, and readFrom loads with the same prefixes,
      // so both sides must change together.
      createdBy.save(target, "Created");
      deleted.save(target, "deleted");
   }

   @Override
   public void readFrom(XmlTag src) {

      name = src.getAttributeOr("name", "");

      // Loads into the existing createdBy and deleted objects rather than replacing them.
      createdBy.load(src, "Created");
      deleted.load(src, "deleted");
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Returns the createdBy value.
    */
   public StaffDateValue getLocationName() {
      return createdBy;
   }

   public void setCreatedBy(StaffDateValue createdBy) {
      this.createdBy = createdBy;
   }

   public StaffDateValue getDeleted() {
      return deleted;
   }

   public void setDeleted(StaffDateValue deleted) {
      this.deleted = deleted;
   }

   public boolean isDeleted() {
      return deleted.hasDate();
   }

   /**
    * Returns the child steps of type 100 whose previous step id is unset. sizeSafe lets a null
    * step list yield an empty result.
    */
   public DataList getUnlinkedPaths() {
      DataList paths = new DataList();

      DataList steps = EntityDatabase.getInstance().loadChildEntities(100, getUniqueId());
      for (int i = 0; i < DataList.sizeSafe(steps); ++i) {
         EscalationStep step = (EscalationStep)steps.get(i);
         String link = step.getPreviousStep();
         if (UniqueEntity.isUniqueIdUnset(link)) {
            paths.add(step);
         }
      }

      return paths;
   }

   public static EscalationPath getById(String path) {
      return (EscalationPath)EntityDatabase.getInstance().findEntity(99, path);
   }

   public static AnswerMap getPathMap() {

      DataList paths = EntityDatabase.getInstance().loadEntities(99);

      AnswerMap ret = new AnswerMap();
      // The first entry pairs "" with "", ahead of the paths in load order.
      ret.addLabelled((Object) "", "");
      for (int i = 0; i < paths.size(); ++i) {
         EscalationPath path = (EscalationPath)paths.get(i);
         ret.addLabelled((Object) path.getUniqueId(), path.getName());
      }

      return ret;
   }
}
