package app.clinical;

/**
 * Maps a wrapper to its PatientDetails, which starts as PatientDetails.EMPTY.
 */
final class ObsStatusKey extends Transformer{
	public PatientDetails getStatus( ObsWrapper wrapper ) {
		return wrapper.getStatus();
	}

	@Override
	public Object transform( Object o ) {
		return getStatus( (ObsWrapper)o );
	}
}
