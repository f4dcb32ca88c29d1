/*
 * Handles the reply to saving a vehicle assignment. On success the vehicle is marked clean and
 * stored again, and the outcome is kept for isSaveSucceeded.
 */
package app.clinical;

public class SaveVehicleAssignmentReplyHandler
        implements ReplyHandler, ProtocolConstants3 {
    private static final String replyTag = "SaveVehicleAssignmentReply";
    private Vehicle vehicle = null;
    /**
     * Reads true until a reply has been handled.
     */
    private boolean saveSucceeded = true;
    private boolean verifyVehicleId = false;

    public SaveVehicleAssignmentReplyHandler(Vehicle vehicle1, boolean justAssigned) {
        vehicle = vehicle1;
        verifyVehicleId = justAssigned;
    }

    @Override
    public void handleReply(XmlTag xml) {
        saveSucceeded = xml.getFlagAttribute("SaveSuccessful");
        if (saveSucceeded && vehicle != null) {
            vehicle.setDirty(false);
            EntityDatabase.getInstance().saveEntity(vehicle);
        }
    }

    @Override
    public boolean accepts(XmlTag xml) {
        // When verification is on, vehicle must be non-null, because its ID is compared with the
        // reply's VehicleUniqueId.
        if (!verifyVehicleId) {
            return true;
        }
        String uniqueId = xml.getAttribute("VehicleUniqueId");
        String clientId = vehicle.getUniqueId();
        // A missing or empty ID is rejected, and a mismatch is logged.
        boolean accept = !StringUtils.isEmpty(uniqueId) &&
                uniqueId.equals(clientId);
        if (!accept) {
            Log.info("ID received from server [" + uniqueId + "] is different to ID on client [" +
                    clientId + "]");
        }
        return accept;
    }

    @Override
    public String getTagName() {
        return replyTag;
    }

    public boolean isSaveSucceeded() {
        return saveSucceeded;
    }
}
