package app.clinical;

/**
 * Text input with a label, an option list and a required flag, which can show errors.
 */
public interface TextItemView extends TextDataConnect, ErrorDisplayable, ToggleButton {
    void setLabel(String label);

    void setOptions(AnswerMap options);

    void setRequired(boolean required);

    /** Whether the options can be searched by typing. */
    void setSearchable(boolean searchable);

    /** Whether the user may clear the choice back to none. */
    void setClearable(boolean clearable);

    /** Shows the label and the value on one line rather than the label above. */
    void setInline(boolean inline);

    default void setAnswers(AnswerMap options) {
        setOptions(options);
    }

    default void setLabels(AnswerMap options) {
        setOptions(options);
    }

    default void setItems(AnswerMap options) {
        setOptions(options);
    }

    default void setChoices(AnswerMap options) {
        setOptions(options);
    }

    default void setLabelList(AnswerMap options) {
        setOptions(options);
    }

    default void setEditable(boolean editable) {
        setPxEnabled(editable);
    }

    default void setEnabled(boolean enabled) {
        setPxEnabled(enabled);
    }

    default void addSelectionListener(SelectionListener listener) {
        addListener(listener);
    }

    default void removeSelectionListener(SelectionListener listener) {
        removeListener(listener);
    }

    default void addChangeListener(SelectionListener listener) {
        addListener(listener);
    }

    default void removeChangeListener(SelectionListener listener) {
        removeListener(listener);
    }

    /** Drops the shown choice and shows the bound property's value again (callers reset it first). */
    default void clearValue() {
        refresh();
    }
}
