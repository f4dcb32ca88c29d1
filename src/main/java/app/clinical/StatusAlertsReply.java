/*
 * Stores the status markers for one patient. accepts matches the reply's PatientUniqueId to the
 * requested patient, and handleReply saves the parsed markers under that ID.
 */
package app.clinical;

/**
 * Handles the reply to a status alerts request from the server.
 */
public class StatusAlertsReply implements ReplyHandler
{

   private static final String REPLY_TAG = "RetrieveStatusAlertsReply";

   private String patientUniqueId = null;

   public StatusAlertsReply(String patientUniqueId) {
      this.patientUniqueId = patientUniqueId;
   }

   public void handleReply(XmlTag rootElement) {

      PatientStatusMarkers pr = new PatientStatusMarkers();
      pr.fromData(rootElement);
      // The requested patient's ID is set after parsing, so the saved markers are keyed by the
      // request's ID, not by anything fromData read.
      pr.setUniqueId(patientUniqueId);
      EntityDatabase database = EntityDatabase.getInstance();

      database.saveEntity(pr);

   }

   public boolean accepts(XmlTag rootElement) {
      String responseId = rootElement.getAttribute("PatientUniqueId");
      // Acceptance needs an exact match with the constructor's ID.
      return patientUniqueId.equals(responseId);
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
