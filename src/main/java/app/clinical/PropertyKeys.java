/*
 * Declares two shared string constants, which implementing types can use unqualified.
 */
package app.clinical;

public interface PropertyKeys {
    public static final String REMOVE_PROPS_PREFIX = "RemoveProps:";
    public static final String IOS_TRANSLATION_TAG = "IosTranslation";
}
