/*
 * Parses each VitalObservation element of the reply into a VitalObservation and collects them for
 * getVitalObservations.
 */
package app.clinical;

/**
 * Handles the reply to a retrieve vital observations request from the server.
 */
public class VitalObservationsReply implements ReplyHandler {

   /**
    * Never reset, so observations from repeated replies are appended to the same list.
    */
   private DataList vitalObservations = new DataList();

   public void handleReply(XmlTag rootElement) {

      DataList vitalTags = rootElement.getChildrenByName("VitalObservation");

      for (int i=0; i<vitalTags.size(); i++){
         XmlTag vitalTag = (XmlTag) vitalTags.get(i);

         VitalObservation vo = new VitalObservation();
         vo.fromData(vitalTag);

         vitalObservations.add(vo);
      }
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }
   
   public String getTagName() {
      return "RetrieveVitalObservationsReply";
   }

   public DataList getVitalObservations() {
      return vitalObservations;
   }
}
