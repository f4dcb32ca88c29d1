/*
 * Keeps the integer Status attribute of a save-agreements reply. Callers can read it and also
 * overwrite it through setStatus.
 */
package app.clinical;

/**
 * Handles the reply to a save agreements request from the server.
 */
public class SaveAgreementsReply implements ReplyHandler
{
   /**
    * -1 means no reply has been handled and setStatus has not been called.
    */
   private int status = -1;
   public SaveAgreementsReply() {
   }

   public void handleReply(XmlTag rootElement) {
      this.status = rootElement.getIntAttribute("Status");
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return "SaveAgreementsReply";
   }

   public int getStatus() {
      return status;
   }

   public void setStatus(int status) {
      this.status = status;
   }
}
