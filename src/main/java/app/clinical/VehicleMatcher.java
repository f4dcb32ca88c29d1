/*
 * Job filter that matches queued jobs with id 246 whose queue name equals the stored string
 * exactly.
 */
package app.clinical;

final class VehicleMatcher implements JobFilter {
	final String vehicleUniqueId;

	VehicleMatcher(String vehicleUniqueId) {
		this.vehicleUniqueId = vehicleUniqueId;
	}

	@Override
	public boolean matches(QueuedJob task) {
		if (task.getId() == 246) {
			if (task.getQueueName().equals(this.vehicleUniqueId)) {
				return true;
			}
		}
		return false;
	}
}
