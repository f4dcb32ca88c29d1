package app.clinical;

/**
 * Reports whether it is enabled and resolves an action at a given precision.
 */
public interface AppointmentService
{

	boolean isEnabled();

	ActionResult resolveAction(
		LocationPrecision precision, AppointmentAction action);

	/** Saves the entity now (same as SaveEntityJob.saveEntity). */
	static boolean saveEntity(StorableEntity entity)
	{
		return SaveEntityJob.saveEntity(entity);
	}

};
