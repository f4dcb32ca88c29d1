package app.clinical;

/**
 * Represents an object that can validate an input.
 * <p>
 * Examples are password and telephone number validators.
 */
public interface InputValidator
{
    /**
     * Validates the current state of the parent control.
     */
    void validate();

    /**
     * Returns a flag indicating if the supplied value is valid.
     * @param value the value to validate
     * @return the flag
     */
    boolean isValid(String value);
}
