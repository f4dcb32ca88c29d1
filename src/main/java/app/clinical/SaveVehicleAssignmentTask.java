package app.clinical;

/**
 * SaveVehicleAssignment: assigns the device's user to a vehicle, or ends the assignment; the reply
 * (SaveVehicleAssignmentReply) is read by SaveVehicleAssignmentReplyHandler.
 */
public class SaveVehicleAssignmentTask extends QueueMessage
{
	private final Vehicle vehicle;
	private final boolean assignment;

	public SaveVehicleAssignmentTask(Vehicle vehicle, boolean assignment)
	{
		this.vehicle = vehicle;
		this.assignment = assignment;
	}

	/** The job queue item id the message's API message id comes from (setSessionId). */
	public void setOperationName(String jobQueueItemUniqueId)
	{
		setSessionId(jobQueueItemUniqueId);
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveVehicleAssignment");
		message.setAttribute("VehicleUniqueId", vehicle.getUniqueId());
		message.setYesNoAttribute("Assigned", assignment);
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		return new SaveVehicleAssignmentReplyHandler(vehicle, assignment);
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}
}
