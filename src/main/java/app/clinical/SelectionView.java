package app.clinical;

/**
 * Data-connected widget offering a ReadCodeSearch, a hint and a switch for searching.
 */
public interface SelectionView extends DataConnect, Widget2 {
    ReadCodeSearch getSearch();
    void setHint(String value);
    void setSearchable(boolean enabled);
}
