package app.clinical;

/**
 * Legal bases recorded on online patient access (OnlinePatientAccess.getLegalBasis).
 */
public final class AccessLevels
{
	/** No legal basis: the access was granted by the patient's own choice. */
	public static final int LEGAL_BASIS_NONE = 0;

	private AccessLevels()
	{
	}

	/**
	 * True when the organisation recorded a legal basis for the access, so it was enabled for the
	 * patient rather than chosen by them.
	 */
	public static boolean isLegalBasisAutomatic(int legalBasis)
	{
		return legalBasis != LEGAL_BASIS_NONE;
	}
}
