/*
 * Downloads vehicles and then queues a VisitDownloadJob. First it removes the queued vehicle
 * assignment jobs, and if that removal does not succeed it returns 1 without making any request.
 * It is available only when the role code is 0.
 */
package app.clinical;

public class VehicleDownloadJob extends DownloadJob {

	@Override
	public int execute() {
		if (!needsVehicleDownload()) {
			return 1;
		}
		ServerCallResult session = ApiRequests.sendRequest(new VehiclesRequest());

		int status = session.getStatus();
		// Status 1 or 3 means retry. Visits are queued only after any other status.
		if (status == 1 || status == 3) {
			return 1;
		}
		JobQueue.getInstance().enqueue(new VisitDownloadJob());
		return 0;
	}

	/**
	 * Removes the queued jobs matching the vehicle assignment job name
	 * and reports the outcome.
	 */
	public static boolean needsVehicleDownload() {
		// The matcher picks out queued jobs with id 246 whose queue name equals
		// SaveVehicleAssignmentJob.jobTypeName().
		JobFilter vehicleMatcher = buildVehicleMatcher();
		JobQueue jobQueue = JobQueue.getInstance();
		return JobQueue.tryRemoveAll(jobQueue, jobQueue.getMatching(vehicleMatcher));
	}


	private static JobFilter buildVehicleMatcher() {
		String jobName = SaveVehicleAssignmentJob.jobTypeName();
		return new VehicleMatcher(jobName);
	}

	@Override
	public int getId() {
		return 245;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public String getDescription() {
		return TranslationCalls.translate("Downloading vehicles");
	}

	@Override
	public boolean isAvailable() {
		return Session2.getRoleCode() == 0;
	}
}
