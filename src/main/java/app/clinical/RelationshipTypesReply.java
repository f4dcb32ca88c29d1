package app.clinical;

import java.util.HashMap;

/**
 * Handles the reply from servers regarding the types that can be associated with relationships between patients
 */
public class RelationshipTypesReply implements ReplyHandler
{
   private static final String REPLY_TAG = "RelationshipTypes";
   private HashMap typeNames = new HashMap();      // this is a map from the relationship type ID to the description
   private HashMap typeGenders = new HashMap();    // this map relationship ID to valid genders for that relationship

   /**
    * Both maps are keyed by the ID attribute and are never cleared. A repeated ID overwrites the
    * earlier name and gender, and a later reply adds to what is already there.
    */
   public void handleReply(XmlTag rootElement) {

      DataList children = rootElement.getChildrenByName("Type");
      XmlTag typeTag = null;
      String id = null;
      String name = null;
      String gender = null;
      for (int i = 0; i < children.size(); i++){

         typeTag = (XmlTag) children.get(i);
         id = typeTag.getAttribute("ID");
         // The gender is kept as the raw attribute string, and the name is the element's text.
         gender = typeTag.getAttribute("Gender");
         name = typeTag.getValue();
         typeNames.put(id, name);
         typeGenders.put(id, gender);
      }
   }

   public HashMap getTypeNames() {
      return typeNames;
   }

   public HashMap getTypeGenders() {
      return typeGenders;
   }
   
   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
