/*
 * Parses every OohCasePriority element of the reply into an entity and syncs the whole list into
 * the entity database under type code 62. Nothing is kept on the handler itself.
 */
package app.clinical;

/**
 * Handles the reply to a retrieve OOH case priorities request from the server.
 */
public final class OohCasePrioritiesReply implements ReplyHandler{

   @Override
   public void handleReply(XmlTag rootElement) {

      DataList caseElements = rootElement.getChildrenByName("OohCasePriority");
      int count = caseElements.size();

      // The list is presized to the element count. An empty reply still syncs an empty list.
      DataList priorities = new DataList(count);
      for (int i=0; i<count; i++){
         XmlTag priorityElement = (XmlTag) caseElements.get(i);

         OohCasePriority priority = new OohCasePriority();
         priority.fromData(priorityElement);

         priorities.add(priority);
      }

      EntityDatabase.getInstance().syncEntities(62, priorities);
   }

   @Override
   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   @Override
   public String getTagName() {
      return "RetrieveOohCasePrioritiesReply";
   }
}
