/*
 * Lists the three ways an attachment can be obtained.
 */
package app.clinical;

public enum AttachmentSource {
    TAKE_PHOTO,
    SELECT_IMAGE,
    SELECT_DOCUMENT
}
