/*
 * Reads one flag, PrunitGroupChanged, from the check-organisation-groups reply and keeps it for
 * the caller to query after handleReply.
 */
package app.clinical;

/**
 * Handles the reply to a check Organisation Groups reply from the server.
 */
public class CheckOrganisationGroupsReply implements ReplyHandler
{
   private static final String REPLY_TAG = "CheckOrganisationGroupsReply";
   /**
    * Stays false until a reply has been handled.
    */
   private boolean prunitGroupChanged = false;

   public CheckOrganisationGroupsReply() {

   }

   public void handleReply(XmlTag rootElement) {
      // Every reply overwrites the value, so it reflects only the most recent reply.
      prunitGroupChanged = rootElement.getFlagAttribute("PrunitGroupChanged");
   }
   
   public boolean isPrunitGroupChanged() {
      return prunitGroupChanged;
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
