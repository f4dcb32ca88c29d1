/*
 * Sends a DeviceContext to the server and reads back an error code and a user-facing message.
 * Instances are built with forContext, which sets the context that fillMessage later serialises.
 */
package app.clinical;

public class UpdateDeviceContext extends AbstractMessageRequest {

   private DeviceContext context = null;
   /**
    * -1 means no error. hasErrorCode treats any value above -1, including 0, as an error code
    * being present.
    */
   private long errorCode = -1L;
   private String userFriendlyMessage = "";

   /**
    * The context must be set here before the message is filled, because fillMessage calls
    * toElement on it.
    */
   public static UpdateDeviceContext forContext(DeviceContext context) {
      UpdateDeviceContext request = new UpdateDeviceContext();
      request.context = context;
      return request;
   }

   @Override
   public String getTagName() {
      return "UpdateDeviceContext";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   @Override
   protected void fillMessage(XmlTag messageRoot) {
      messageRoot.addChild(context.toElement());
   }

   @Override
   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   @Override
   public void handleReply(XmlTag rootElement) {
      errorCode = rootElement.getLongAttribute("ErrorCode");
      // The message defaults to an empty string when the attribute is missing.
      userFriendlyMessage = rootElement.getAttributeOr("userFriendlyMessage", "");
   }

   public boolean hasErrorCode() {
      return errorCode > -1L;
   }

   public String getUserFriendlyMessage() {
      return userFriendlyMessage;
   }
}
