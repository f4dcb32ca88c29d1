/*
 * Saves every item in the list, in order, through AppointmentService; each item must be a
 * UniqueStorable.
 */
package app.clinical;

class BatchReportTask implements Runnable {
	final DataList items;
	final ShiftDetailsScreen owner;
	
	BatchReportTask(ShiftDetailsScreen owner, DataList items) {
		this.owner = owner;
		this.items = items;
	}
	
	@Override public void run() {
		for (var i = 0; i < items.size(); i++) {
			AppointmentService.saveEntity((UniqueStorable) items.get(i));
		}
	}
}
