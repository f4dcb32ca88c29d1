package app.clinical;

/**
 * The memorable-information step (second-stage authentication) of logon path (b), opened by
 * LogonHandler: the same screen as MemorableInfoPanel of path (a).
 */
public class MemorableInformationScreen extends MemorableInfoPanel {
}
