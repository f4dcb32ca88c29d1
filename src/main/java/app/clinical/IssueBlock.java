package app.clinical;

/**
 * A sensitivity or allergy that interacts with a medication, as listed before an administration.
 */
public interface IssueBlock {
    String getDescription();
}
