/*
 * Turns an access-rights reply into a map from each right's numeric ID to a boolean value.
 * handleReply fills the map and getAccessRights returns it. Because accepts always returns true,
 * any reply under this tag is taken.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Handles the reply to a get access rights request from the server
 */
public class AccessRightsReply implements ReplyHandler
{
   private static final String REPLY_TAG = "AccessRightsReply";
   /**
    * Null until handleReply runs. Each handleReply call replaces it with a new map, so only the
    * latest reply is kept.
    */
   private HashMap accessRights = null;

   public void handleReply(XmlTag rootElement) {

      accessRights = new HashMap();
      DataList children = rootElement.getChildrenByName("AccessRight");
      for (int i = 0; i < children.size(); i++){
         XmlTag rightTag = (XmlTag) children.get(i);
         String right = rightTag.getAttribute("Right");
         boolean value = rightTag.getValueAsBoolean();
         // Right names are turned into IDs through AccessRights, so the map is keyed by ID, not by
         // name. If the same right appears twice, the later element's value replaces the earlier
         // one.
         int rightId = AccessRights.getRightIdByName(right);
         accessRights.put(rightId, value);
      }
   }

   public HashMap getAccessRights() {
      return accessRights;
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
