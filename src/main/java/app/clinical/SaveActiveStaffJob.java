package app.clinical;

/**
 * Replaces the stored active staff members, directly when the database is
 * available and otherwise through a job at the front of the queue. The job
 * keeps the staff list in memory.
 */
public class SaveActiveStaffJob extends StatusJob {
	
	private DataList staffMembers = null;
	
	/**
	 * Private, so jobs are created only through saveActiveStaff.
	 */
	private SaveActiveStaffJob(DataList staffMembers) {
		this.staffMembers = staffMembers;
	}

	@Override
	public int getId() {
		return 310;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	protected int execute() {
		ActiveStaffMember.replaceActiveStaff(staffMembers);
		return 0;
	}
	
	@Override
	public String getProgressText() {
		return "Saving active staff members";
	}

	public static void saveActiveStaff(DataList staffMembers) {

		/*
		 * If the database is not available yet, enqueue a job to load the
		 * data in later.
		 */
		if (DatabaseRegistry.find(4) != null) {
			ActiveStaffMember.replaceActiveStaff(staffMembers);
			return;
		}
		
		SaveActiveStaffJob job = new SaveActiveStaffJob(staffMembers);
		// Placed at the front so the staff list is saved before other queued jobs run.
		JobQueue.getInstance().enqueueFront(job);
	}

}
