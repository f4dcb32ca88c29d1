/*
 * Runnable that, when run, reads the task's staff recipient and passes it to the callback.
 */
package app.clinical;

final class TaskSenderRunnable
	implements Runnable
	{
	final Task owner;
	final Callback callback;
	
	TaskSenderRunnable(Task owner, Callback callback)
		{
		this.owner = owner;
		this.callback = callback;
		}
	
	public void run()
		{
		// Read at run time rather than at construction.
		StaffRole role = owner.getStaffRecipient();
		callback.accept(role);
		}
	}
