/*
 * Lists three record scopes: all, communications and record attachments.
 */
package app.clinical;

public enum RecordScope {
    ALL, COMMUNICATIONS, RECORD_ATTACHMENTS;
}
