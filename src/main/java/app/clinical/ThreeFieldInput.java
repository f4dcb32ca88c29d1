package app.clinical;

/**
 * Group of icon toggles, one of which is chosen; the chosen option's value is bound to a source
 * property.
 */
public interface ThreeFieldInput extends DataConnect, Toggleable {
    /** Adds a toggle showing this icon and label, which sets value when chosen. */
    void addOption(String icon, String label, String value);
}
