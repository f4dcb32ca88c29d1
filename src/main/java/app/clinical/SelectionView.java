/*
 * Declares a data-connected picker exposing its search, required flag, hint and searchability.
 */
package app.clinical;

public interface SelectionView extends DataConnect, Toggleable {
    ReadCodeSearch getSearch();
    void setRequired(boolean required);
    void setHint(String value);
    void setSearchable(boolean enabled);
}
