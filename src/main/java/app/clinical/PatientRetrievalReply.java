/*
 * Handles the server's reply for one patient, identified by the unique ID passed to the
 * constructor. accepts rejects replies for any other ID. handleReply checks the tag and the
 * status, then picks a final status by precedence: unsaved local data, record currently in use, or
 * the server's status. Only when the server status is 101 and neither earlier case applies does it
 * parse the patient, check reference data, store the patient and refresh the details cache.
 * getErrorMessage turns the final status into a translated message for the user.
 */
package app.clinical;

/**
 * Handles the reply to a patient retrieval request from the server.
 */
public class PatientRetrievalReply implements ReplyHandler {

   public static final String REPLY_TAG = "PatientRetrievalReply";
   public static final String STATUS_TAG = "Status";
   public static final String PATIENT_TAG = "Patient";

   /**
    * Client-side codes that handleReply sets in place of the server's status.
    */
   public static final int STATUS_RECORD_IN_USE = 998;
   public static final int STATUS_UNSAVED_DATA = 999;

   private static final String replyTagName = REPLY_TAG;

   private String patientUniqueId = null;
   /**
    * -1 until a reply is handled. After that it holds either the server's code or one of the
    * client codes set in handleReply.
    */
   private int status = -1;
   private Patient patient = null;

   public PatientRetrievalReply(String patientUniqueId) {
      this.patientUniqueId = patientUniqueId;
   }

   public void handleReply(XmlTag rootElement) throws UnexpectedTagException {

      String tagName = rootElement.getTagName();
      if (!tagName.equals(replyTagName)){
         throw new UnexpectedTagException("Unexpected tag " + tagName);
      }

      status = rootElement.getIntAttribute(STATUS_TAG);

      // Integer.MIN_VALUE is treated as the status attribute being absent.
      if (status == Integer.MIN_VALUE) throw new UnexpectedTagException("Missing status");


      Boolean canSavePatient = EntityDatabase.getInstance().getFlag(0, patientUniqueId);
      // canSave is false only when a flag is stored and set to false. A missing (null) flag counts
      // as true.
      boolean canSave = canSavePatient != null && !canSavePatient ? false : true;

      // Order matters. With server status 101 and canSave true, the result is STATUS_UNSAVED_DATA
      // even if the patient is current. A patient that is current and can't be saved gets
      // STATUS_RECORD_IN_USE whatever the server said. Parsing happens only for status 101 with
      // canSave false and a patient that is not current.
      if (status == 101 && canSave){
         status = STATUS_UNSAVED_DATA;
      } else if (PatientCache.isCurrentPatient(patientUniqueId)) {
         status = STATUS_RECORD_IN_USE;
      } else if (status == 101){

         patient = new Patient();

         XmlTag tag = rootElement.getSingleChildByName(PATIENT_TAG);

         // The unlink-as-parsed setting must be applied before loadFromData so that it affects the
         // parse.
         if (ClientProperties.getBoolean(ConfigKey.UNLINK_PATIENT_TAGS_AS_THEYRE_PARSED)){
            patient.setUnlinkTags(true);
         }

         patient.loadFromData(tag);

         // If reference data is missing, the status becomes 107 and the parsed patient is unlinked
         // and dropped, so getPatient returns null and nothing is stored.
         if (!ReferenceDataLinker.checkEntity(patient)){
            status = 107;
            patient.unlink();
            patient = null;
            return;
         }

         if (shouldPredownloadPatients()) {
            EntityDatabase.getInstance().saveEntity(patient);
         }
         // Entities of type code 55 under this patient's ID are deleted whether or not the patient
         // itself was saved, and the details cache is updated with the new patient.
         EntityDatabase.getInstance().deleteEntities(DataList.singleton(patientUniqueId), 55);
         PatientDetailsCache.storeDetails(DataList.singleton(patient));
      }
   }

   /**
    * Decision table. If the predownload-preference setting is on, users whose role sub-code is
    * three follow their "PredownloadPatients" setting and everyone else gets true. If the setting
    * is off, the result is true unless the role sub-code is three.
    */
   public static boolean shouldPredownloadPatients() {
      if (ClientProperties.getBoolean(ConfigKey.ALLOW_BRIGID_PREDOWNLOAD_PATIENTS_PREFERENCE)) {
         if (Session2.isRoleSubCodeThree()) {
            return Session2.getBooleanSetting("PredownloadPatients");
         } else {
            return true;
         }
      } else {
         return !Session2.isRoleSubCodeThree();
      }
   }

   /**
    * Statuses 999, 103, 104, 105 and 106 also call reportUnexpectedStatus. Any code not listed is
    * logged with the patient ID and shown as an unknown error. In debug mode the specific text is
    * replaced by a generic update-failure message.
    */
   public String getErrorMessage() {

      String errorMessage = "";
      switch (status){
         case STATUS_RECORD_IN_USE:
            errorMessage = TranslationCalls.translate("The patient cannot be retrieved while the record is in use.");
            break;
         case STATUS_UNSAVED_DATA:
            errorMessage = TranslationCalls.translate("The patient cannot be retrieved from the server because there is unsaved data on the device.");
            reportUnexpectedStatus();
            break;
         case 102:
            errorMessage = TranslationCalls.translate("An unknown error occurred.");
            break;
         case 103:
            errorMessage = TranslationCalls.translate("The patient is marked as sensitive.");
            reportUnexpectedStatus();
            break;
         case 104:
            errorMessage = TranslationCalls.translateWithContext("The patient is not currently registered at this organisation.", "general registration");
            reportUnexpectedStatus();
            break;
         case 105:
            errorMessage = TranslationCalls.translate("You do not have the access right to retrieve patients.");
            reportUnexpectedStatus();
            break;
         case 106:
            errorMessage = TranslationCalls.translate("Access to this record has been restricted.");
            reportUnexpectedStatus();
            break;
         case 107:
            errorMessage = TranslationCalls.translate("The patient cannot be retrieved as this device is missing some required reference data.");
            break;
         default:
            DiagnosticLog.logErrorMessage("Unknown error retrieving patient in the clinical API. "+
                                          "Status = " + status +
                                          ", PatientUniqueId = " + patientUniqueId);
            errorMessage = TranslationCalls.translate("An unknown error occurred.");
            break;
      }
      if (Session2.getDeviceStore().isDebugMode()) {
         errorMessage = TranslationCalls.translate("An error occurred while updating from the server. Please try again later.");
      }
      return errorMessage;
   }

   /**
    * Logs a retrieval status that should not be returned to the patient app.
    */
   private void reportUnexpectedStatus()
   {
      // Logs only in debug mode. Otherwise it returns without doing anything.
      if (!Session2.getDeviceStore().isDebugMode()) {
         return;
      }

      DiagnosticLog.logWithSource("Unexpected patient retrieval status [" + status + "] in the " +
                                        "patient app. This will prevent the user from using the " +
                                        "app. PatientUniqueId = " + patientUniqueId,
                                        "Status = "+status);
   }

   /**
    * Returns the most recent status code supplied by the server.
    */
   public int getStatus() {
      return this.status;
   }

   public int getResultCode() {
      return getStatus();
   }

   /** The message telling the user why the retrieval failed (see getErrorMessage). */
   public String getMessage() {
      return getErrorMessage();
   }

   public Patient getPatient() {
      return patient;
   }

   /**
    * The reply's UniqueId attribute must be non-blank and exactly equal to the requested ID. On a
    * mismatch both IDs are written to the diagnostic log.
    */
   public boolean accepts(XmlTag rootElement) {
      String patientId = rootElement.getAttribute("UniqueId");
      boolean accepts = !StringUtils.isBlank(patientId) && patientId.equals(patientUniqueId);
      if(!accepts){
         DiagnosticLog.logWithHeader("ID received from server ["+patientId+"] is different to ID " +
                                     "on client ["+patientUniqueId+"]");
      }
      return accepts;
   }

   public String getTagName() {
      return replyTagName;
   }
}
