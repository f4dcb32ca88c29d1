package app.clinical;

/**
 * Maps a wrapper to its Patient, which starts as Patient.EMPTY.
 */
final class ObsStatusKey extends Transformer{
	public Patient getStatus( ObsWrapper wrapper ) {
		return wrapper.getStatus();
	}

	@Override
	public Object transform( Object o ) {
		return getStatus( (ObsWrapper)o );
	}
}
