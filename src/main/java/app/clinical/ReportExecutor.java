package app.clinical;

/**
 * Runs the lines and joins of a report definition for a patient (see {@link JoinedReportRunner}).
 */
public interface ReportExecutor {
}
