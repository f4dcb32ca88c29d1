/*
 * Factory for message bundles; unlike the other bundle factories here, create itself tags the
 * message bundle profile and sets the bundle type to message, and no id is assigned.
 */
package app.clinical;

public final class MessageBundle extends Stu3Bundle {
    public static final String MESSAGE_BUNDLE_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Message-Bundle-1";

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    public static MessageBundle create() {
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.setTagName(MESSAGE_BUNDLE_PROFILE);
        messageBundle.setBundleType(BundleType.MESSAGE);
        return messageBundle;
    }

}
