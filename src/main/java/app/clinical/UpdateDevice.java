/*
 * Request that sends a device token to the server and ignores the reply. No authentication is
 * required.
 */
package app.clinical;

public class UpdateDevice extends AbstractMessageRequest {
   private String token = "";
   public UpdateDevice(String token) {
      this.token = token;
   }

   public String getTagName() {
      return "UpdateDevice";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   // parse the return from our message
   public void handleReply(XmlTag rootElement) {}

   protected void fillMessage(XmlTag messageRoot) {
      // A blank token adds no Token attribute, so the message is sent with an empty root.
      messageRoot.setAttributeIfNotBlank("Token", token);
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }
}
