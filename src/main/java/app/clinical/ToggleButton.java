package app.clinical;

/**
 * Choice between a few options shown as toggles, bound to a source property.
 */
public interface ToggleButton extends DataConnect, Toggleable {
    void setOptions(AnswerMap options);

    void setMandatory(boolean mandatory);
}
