package app.clinical;

/**
 * Common interface for a view that allows text input.
 * <p>
 * The control ensures the input is in line with the model.
 * Depending on the platform this may mean the model is used
 * to select specific controls.
 */
public interface TextInputView
    extends DataConnect, Widget
{
    /**
     * Sets a placeholder that is displayed before the user starts typing.
     * @param hint the hint text
     */
    void setPlaceholder(String hint);

    /**
     * Sets a flag indicating if the text entered is to be treated as a password.
     * @param secure the secure flag
     */
    void setSecure(boolean secure);

    /** Whether the field offers a button that clears its text. */
    void setClearable(boolean clearable);
}
