/*
 * Request that asks the server to start a video consultation for one appointment. It sends the
 * appointment's unique ID and reads back the context UUID, the consultation UUID and the
 * verification code. Marked as not requiring authentication.
 */
package app.clinical;

public class StartVideoConsultation extends AbstractMessageRequest {

   /**
    * Taken from the appointment at construction. Later changes to the appointment are not seen.
    */
   private String appointmentId  = null;
   private String contextUuid    = "";
   private String videoConsultationUuid = "";
   private String verificationCode = "";

   public StartVideoConsultation(Appointment5 appointment) {
      appointmentId = appointment.getUniqueId();
   }

   public String getTagName() {
      return "StartVideoConsultation";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   protected void fillMessage(XmlTag messageRoot) {
      messageRoot.setChildText("appointmentId", appointmentId);
   }

   /**
    * Each attribute falls back to an empty string when absent, so the getters never return null
    * after a reply. Before a reply they also return empty strings.
    */
   public void handleReply(XmlTag rootElement) {
      contextUuid = rootElement.getAttributeOrEmpty("ContextUuid");
      videoConsultationUuid = rootElement.getAttributeOrEmpty("VideoConsultationUuid");
      verificationCode = rootElement.getAttributeOr("VideoConsultationVerificationCode", "");
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getContextUuid() {
      return contextUuid;
   }

   public String getVideoConsultationUuid() {
      return videoConsultationUuid;
   }

   public String getVerificationCode() {
      return verificationCode;
   }
}
