/*
 * Queued job that sends a vehicle assignment or unassignment for the vehicle with the stored
 * unique ID, then refreshes vehicle state. The flag and vehicle ID are kept through saveState and
 * loadState. The queue name depends only on the device, so every job of this kind on a device
 * shares one name. ASSIGNMENT_MATCHER picks queued jobs of this kind whose assignment flag is
 * true.
 */
package app.clinical;

public class SaveVehicleAssignmentJob extends GenericUploadTask implements ProtocolConstants3
{
  private boolean assignment = false;
  private String vehicleUniqueId = "";

  public static final JobFilter ASSIGNMENT_MATCHER = new VehicleAssignmentMatcher();

  public SaveVehicleAssignmentJob() {}

  public SaveVehicleAssignmentJob(boolean assignment, String vehicleUniqueId)
  {
    this.assignment = assignment;
    this.vehicleUniqueId = vehicleUniqueId;
  }

  @Override
  public String getQueueName()
  {
    return jobTypeName();
  }

  public static String jobTypeName()
  {
    String deviceId = Session2.getDeviceIdForEncryption();
    return "JOB_TYPE_SAVE_VEHICLE_ASSIGNMENT_" + deviceId;
  }

  @Override
  public int execute()
  {
    DataList vehicles = EntityCache.listVehicles();
    // The vehicle is looked up in the cached vehicle list at run time, not when the job is
    // created.
    Vehicle vehicle = (Vehicle)UniqueEntity.findByUniqueId(vehicleUniqueId, vehicles);
    SaveVehicleAssignmentTask request = new SaveVehicleAssignmentTask(vehicle, assignment);
    request.setOperationName(getJobName());
    ServerCallResult result = ApiRequests.sendRequest(request);
    switch (result.getStatus())
    {
      // A communication failure warns the user and stores a notification, then still refreshes
      // state and returns SUCCESS.
      case 5: // communication failure
      {
        String msg = "An error occured communicating with the server.  Vehicle assigment may" +
                " not have been saved.";
        Messages.showWarning(msg);
        Notification notification = Notification.createUserNotification();
        notification.setMessage(msg);
        boolean saved = EntityDatabase.getInstance().saveEntity(notification);
        if (!saved)
          DiagnosticLog.logErrorMessage("Failed to save user error message: " + msg);
        break;
      }
      case 0:
        break;
      default:
        // Any other status fails without refreshing vehicle state.
        return JobStatus.FAILURE;
    }
    Vehicle.refreshState();
    return JobStatus.SUCCESS;
  }

  @Override
  public void saveState(XmlTag tag)
  {
    tag.setYesIfTrue("VehicleAssignment", assignment);
    // A blank vehicle ID is left out of the tag.
    tag.setAttributeIfNotBlank("VehicleUniqueId", vehicleUniqueId);
  }

  @Override
  public void loadState(XmlTag tag)
  {
    assignment = tag.getFlagAttribute("VehicleAssignment");
    vehicleUniqueId = tag.getAttribute("VehicleUniqueId");
  }

  @Override
  public int getId()
  {
    return 246;
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public String getProgressText()
  {
    return "Saving vehicle assignment";
  }

  public boolean isAssignment()
  {
    return assignment;
  }

  public String getVehicleUniqueId()
  {
    return vehicleUniqueId;
  }
}
