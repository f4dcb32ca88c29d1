package app.clinical;

/**
 * A text field where the user can enter text.
 */
public interface TextFieldView
    extends Widget
{
    /**
     * Sets the hint text.
     * @param hint the text
     */
    void setHintText(String hint);

    /**
     * Sets the input validator to be used.
     * @param validator the validator
     */
    void setValidator(InputValidator validator);

    /**
     * Sets the error message
     * @param message the message
     */
    void setErrorMessage(String message);

    /**
     * Sets a flag indicating if the field should be enabled.
     * @param enabled the flag
     */
    @Override
    void setPxEnabled(boolean enabled);
}
