package app.clinical;

/**
 * Editable text field bound to a source property (MobileScreen.newTextField).
 */
public interface TextInput extends Toggleable, ErrorDisplayable, DataConnect {
    /**
     * The object whose source property the input reads and writes: a screen, a widget or an entity.
     */
    void setSourceObject(Object source);

    void setSourceProperty(String property);

    /** Reads the value again from the source property. */
    void refresh();

    /** Told when the text is changed by the user. */
    void addListener(SelectionListener listener);

    void removeListener(SelectionListener listener);

    /** Longest text the input takes. */
    void setMaximumLength(int length);

    void setHintText(String text);

    void setHelperText(String text);

    /** Text shown after the value, such as a file extension. */
    void setSuffix(String text);

    void setMandatory(boolean mandatory);

    /** Only text matching this regular expression may be entered. */
    void setValidRegexp(String regexp);

    void setKeyboard(KeyboardType keyboard);

    void setWordSuggestionsEnabled(boolean enabled);

    /** Raised when the input is tapped. */
    void setActionCommand(String command);

    /** Adds an action to the keyboard return key, with its label. */
    void addItem(String label, ImeAction action);

    /** Empties the text. */
    void clear();

    default void clearText() {
        clear();
    }

    default void reset() {
        clear();
    }

    default void refreshValue() {
        refresh();
    }

    default void loadFromSource() {
        refresh();
    }
}
