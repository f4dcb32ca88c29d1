package app.clinical;

/**
 * Enumerates the states of a question's dependencies on the answers of other questions.
 */
public enum DependencyStatus {
    /**
     * Status indicating that a question's dependencies are satisfied.
     */
    MET,
    /**
     * The dependency cannot be met by the answers given or still available.
     */
    UNMET,
    /**
     * Not yet met, but remaining answers may still meet it.
     */
    UNRESOLVED
}
