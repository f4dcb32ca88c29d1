/*
 * Parses each Role element of the reply into a StaffRole and collects them for getRoles.
 */
package app.clinical;

/**
 * Represents a reply containing a list of roles that staff have at an organisation.
 */
public final class StaffAtReply implements ReplyHandler {
   
   /**
    * Created once and only added to, so roles from repeated replies accumulate.
    */
   private DataList roles = new DataList();

   public void handleReply(XmlTag rootElement) {

      DataList roleElements = rootElement.getChildrenByName("Role");
      for (int i=0; i<roleElements.size(); i++){

         XmlTag roleElement = (XmlTag) roleElements.get(i);
         StaffRole role = new StaffRole();
         role.fromData(roleElement);

         roles.add(role);
      }
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return "RetrieveStaffAtReply";
   }

   public DataList getRoles() {
      return roles;
   }
}
