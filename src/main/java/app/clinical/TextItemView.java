package app.clinical;

/**
 * Text input with a label, an option list and a required flag, which can show errors.
 */
public interface TextItemView extends TextDataConnect, ErrorDisplayable, ToggleButton {
    void setLabel(String label);

    void setOptions(AnswerMap options);

    void setRequired(boolean required);
}
