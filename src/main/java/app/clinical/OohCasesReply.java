/*
 * Handles the list of the user's open OOH cases. It parses each case and creates a user
 * notification for every case whose unique ID is not among the cases EntityCache already lists. It
 * then syncs all cases into the entity database under type code 60 and passes the cases' distinct
 * location names to PatientCache for cleaning. The parsed list stays available through
 * getOohCases.
 */
package app.clinical;

/**
 * Handles the reply to a get open cases reply from the server.
 */
public final class OohCasesReply implements ReplyHandler {

   /**
    * Null until handleReply runs. After that it holds the cases of the latest reply.
    */
   private DataList oohCases = null;

   public void handleReply(XmlTag rootElement) {

      DataList caseElements = rootElement.getChildrenByName("OohCase");
      int count = caseElements.size();

      oohCases = new DataList(count);
      for (int i=0; i<count; i++){

         XmlTag caseElement = (XmlTag) caseElements.get(i);

         OohCase case1 = new OohCase();
         case1.fromData(caseElement);
         oohCases.add(case1);
      }

      // New-case detection runs before syncEntities, so incoming cases are compared with the cases
      // EntityCache lists before this reply is stored.
      processNewCases();
      EntityDatabase.getInstance().syncEntities(60, oohCases);

      queueCaseDownloads(oohCases);
   }

   /**
    * Public and static, so it can be called with any case list. Location names are collected with
    * addIfAbsent, so each name is passed only once. If the list is empty, PatientCache is not
    * called at all. The background flag comes from PatientCache.isReady().
    */
   public static void queueCaseDownloads(DataList cases){
      DataList notificationIds = new DataList();
      int count = cases.size();
      for (int i=0; i<count; i++){

         OohCase oohCase = (OohCase) cases.get(i);
         notificationIds.addIfAbsent(oohCase.getLocationName());
      }

      if (!notificationIds.isEmpty()){
         boolean background = PatientCache.isReady();
         PatientCache.cleanCachedPatients(notificationIds, background);
      }
   }

   /**
    * A case counts as new when its unique ID does not match the ID of any case EntityCache lists.
    * For example, existing IDs {a,b} and incoming {b,c} notify only for c.
    */
   private void processNewCases() {

      DataList existingCases = EntityCache.listOohCases();
      DataList existingIds = new DataList();

      // load the unique ids for existing cases
      for (int i=0; i<existingCases.size(); i++){
         existingIds.add(((OohCase)existingCases.get(i)).getUniqueId());
      }

      DataList newCases = new DataList();
      DataList newIds = new DataList();

      // find which incoming cases are new
      for (int i=0; i<oohCases.size(); i++){
         OohCase oohCase = (OohCase) oohCases.get(i);
         String uid = oohCase.getUniqueId();
         if (!existingIds.contains(uid)){
            newIds.add(uid);
            newCases.add(oohCase);
         }
      }

      notifyNewCases(newCases);
   }

   /**
    * Patient names are HTML-escaped before they go into the message text. Each notification has
    * type 1, needs no acknowledgement and is linked to its case's unique ID. All notifications are
    * saved in one saveEntities call, which is still made when there are no new cases.
    */
   private void notifyNewCases(DataList newCases){

      DataList notifications = new DataList();

      int count = newCases.size();
      for (int i=0; i<count; i++){
         OohCase oohCase = (OohCase) newCases.get(i);

         PersonName2 patientName = oohCase.getPatientName();

         String firstName = patientName.getFirstName();
         String surname = patientName.getSurname();

         firstName = HtmlText.escapeHtml(firstName);
         surname = HtmlText.escapeHtml(surname);

         String message = "You have a new case downloaded onto your device under the name "+firstName+" "+surname+".";

         Notification no = Notification.createUserNotification();

         no.setType(1);
         no.setMessage(message);

         no.setOohCaseUniqueId(oohCase.getUniqueId());
         no.setRequiresAck(false);

         notifications.add(no);
      }

      EntityDatabase database = EntityDatabase.getInstance();
      database.saveEntities(notifications);
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return "RetrieveMyOohCasesReply";
   }

   public DataList getOohCases() {
      return oohCases;
   }
}
