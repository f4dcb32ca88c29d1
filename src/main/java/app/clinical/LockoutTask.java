/*
 * Timer task scheduled by MemorableInfoManager.verify; when it runs, it calls onCancel on the
 * manager's owner.
 */
package app.clinical;

class LockoutTask extends ScheduledTask
{
	final MemorableInfoManager outer;

	LockoutTask(MemorableInfoManager manager)
	{
		this.outer = manager;
	}

	@Override
	public void execute()
	{
		this.outer.owner.onCancel();
	}
}
