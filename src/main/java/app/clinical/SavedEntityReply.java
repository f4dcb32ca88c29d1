/*
 * Base handler for replies to saving a patient event (a visit). onFinished reconciles the locally
 * held visit with the server's copy: it renames the stored entity to the server's unique ID,
 * reloads the visit from the returned element, and saves or updates it. Subclasses supply only the
 * element tag through getElementTag.
 */
package app.clinical;

/**
 * Handler for replies that contain an entity that has been saved.
 */
public abstract class SavedEntityReply extends SaveReplyHandler {

   private static final String UNIQUE_ID_TAG = "UniqueId";
   
   private PatientEvent visit = null;
   
   public SavedEntityReply(PatientEvent visit) {
      this.visit = visit;
   }
   
   /**
    * The first branch runs only when the visit was in insert mode and the save failed. Every other
    * combination, including a failed save outside insert mode, goes through the reply-reading
    * branch.
    */
   public void onFinished(XmlTag rootElement, boolean successful) {

      if (visit.getInsertMode() && !successful) {
         DiagnosticLog.logWithHeader("Removing " + visit.getTypeDescription() +
                                     " from local storage, as it failed to save to the server, and it was in " +
                                     "insert mode.");
         EntityDatabase.getInstance().updateEntity(visit);
      }
      else {
         // No matching element means the server returned no updated copy. The local visit is then
         // only updated in storage.
         XmlTag entityTag = rootElement.getSingleChildByName(getElementTag());

         if (entityTag == null) {
            String localUid = visit.getUniqueId();
            DiagnosticLog.logWithHeader("Removing " + visit.getTypeDescription() +
                                        " Key "+ localUid +" from local storage, as the server has not " +
                                        "provided an updated version.");
            EntityDatabase.getInstance().updateEntity(visit);
         }
         else  {
            String remoteUid = entityTag.getAttribute(UNIQUE_ID_TAG);
            visit.setDirty(false);

            // attempt to rename in the entity cache
            String localUid = visit.getUniqueId();
            // The rename happens before fromData, while the visit still carries its local UID, so
            // the database can find the old key. A failed rename is logged and processing
            // continues.
            if (!localUid.equals(remoteUid)){
               if (!EntityDatabase.getInstance().renameEntity(visit, remoteUid)){
                  DiagnosticLog.logErrorMessage("Failed to update visit with UID from server!" +
                                                " existing uid="+localUid+" new uid="+remoteUid);
               }
            }

            visit.fromData(entityTag);

            // Only a new record can bring an accompanying Task element. If one is present, it is
            // parsed and saved after the visit.
            if (visit.isNewRecord()){
               EntityDatabase.getInstance().saveEntity(visit);

               XmlTag taskTag = rootElement.getSingleChildByName("Task");
               if (taskTag != null){
                  Task task = new Task();
                  task.fromData(taskTag);
                  EntityDatabase.getInstance().saveEntity(task);
               }
            }
            else  {
               EntityDatabase.getInstance().updateEntity(visit);
            }
         }
      }
   }
   
   /**
    * Left empty because all reconciliation happens in onFinished.
    */
   public void onSuccess(XmlTag rootElement) {
   }

   public abstract String getElementTag();
   
   public PatientEvent getVisit() {
      return visit;
   }
   public void setVisit(PatientEvent visit) {
      this.visit = visit;
   }
}
