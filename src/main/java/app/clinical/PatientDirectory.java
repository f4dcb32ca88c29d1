package app.clinical;

/**
 * A node of the session's directory tree of patient locations.
 */
public interface PatientDirectory
{
	/**
	 * The branch with the given label, or this node when there is none.
	 */
	PatientDirectory getBranchOrSelf(String label);

	String getDescription();
}
