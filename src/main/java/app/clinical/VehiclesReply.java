/*
 * Parses every Vehicle element, syncs the list into the entity database under type code 61, and
 * refreshes vehicle state only if the sync changed which vehicle is current.
 */
package app.clinical;

/**
 * Handles the reply to a retrieve vehicles request from the server.
 */
public class VehiclesReply implements ReplyHandler, ProtocolConstants3 {

   private static final String REPLY_TAG = "RetrieveVehiclesReply";

   public void handleReply(XmlTag rootElement) {

      DataList vehicleElements = rootElement.getChildrenByName("Vehicle");
      int count = vehicleElements.size();

      DataList vehicles = new DataList(count);
      for (int i=0; i<count; i++){
         XmlTag vehicleElement = (XmlTag) vehicleElements.get(i);

         Vehicle vehicle = new Vehicle();
         vehicle.fromData(vehicleElement);
         vehicles.add(vehicle);
      }

      // The current vehicle ID is captured before the sync because the comparison needs the value
      // from before the change.
      String prevCurrentUniqueId = Vehicle.getCurrentUniqueId();
      EntityDatabase.getInstance().syncEntities(61, vehicles);

      // The comparison is null-safe. For example, "A" before and null after triggers a refresh,
      // while null both before and after does not.
      if (!MiscUtils.equalsNullSafe(prevCurrentUniqueId, Vehicle.getCurrentUniqueId())) {
         Vehicle.refreshState();
      }
   }

   public boolean accepts(XmlTag rootElement) {
     return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
