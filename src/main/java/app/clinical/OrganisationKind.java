package app.clinical;

/**
 * The kind of organisation.
 */
public enum OrganisationKind {

	/**
	 * Renaming a constant changes its name() text and what valueOf accepts.
	 */
	ORGANISATION,
	PRUNIT_TYPE

}
