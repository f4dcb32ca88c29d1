/*
 * Parses every child element of the reply as a ScoringGroupPerform, whatever the child's tag name,
 * and collects them for getPerforms.
 */
package app.clinical;

/**
 * Reply containing a list of ScoringGroupPerforms.
 */
public final class ScoringGroupPerformsReply implements ReplyHandler{

   /**
    * Created once and never cleared, so handling a second reply adds to the same list.
    */
   private DataList performs = new DataList();

   public void handleReply(XmlTag rootElement) {

      DataList performElements = rootElement.getChildren2();
      int count = performElements.size();
      for (int i=0; i<count; i++){
         XmlTag performElement = (XmlTag) performElements.get(i);
         ScoringGroupPerform perform = new ScoringGroupPerform();
         perform.fromData(performElement);
         performs.add(perform);
      }
   }                   

   public boolean accepts(XmlTag rootElement) {
     return true;
   }

   public String getTagName() {
      return "RetrieveScoringGroupPerformsReply";
   }

   public DataList getPerforms() {
      return performs;
   }
}
