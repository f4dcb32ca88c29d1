package app.clinical;

/**
 * Field that can be marked as needing an answer.
 */
public interface CheckField extends Widget2 {
    void setMandatory(boolean mandatory);
}
