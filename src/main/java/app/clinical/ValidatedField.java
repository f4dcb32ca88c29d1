package app.clinical;

/**
 * A value read from an input together with the field that shows its error, so a check can test
 * the value and put its message on the field.
 */
public final class ValidatedField {
    private final Object value;
    private final ErrorDisplayable display;

    private ValidatedField(Object value, ErrorDisplayable display) {
        this.value = value;
        this.display = display;
    }

    /**
     * @param value   what the field holds: a String, a char[] (passwords), a Boolean, a FuzzyDate...
     * @param display where showError puts the message
     */
    public static ValidatedField of(Object value, ErrorDisplayable display) {
        return new ValidatedField(value, display);
    }

    public Object getValue() {
        return value;
    }

    /**
     * True when nothing was entered: no value, or text or characters of length 0. Blank text is
     * not empty (a password may be spaces).
     */
    public boolean isEmpty() {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof char[]) {
            return ((char[]) value).length == 0;
        }
        return false;
    }

    /** True only for a Boolean TRUE value, as a ticked agreement box gives. */
    public boolean isTrue() {
        return Boolean.TRUE.equals(value);
    }

    /** Shows the (already translated) message on the field; null clears it. */
    public void showError(String message) {
        display.setErrorText(message);
    }

    /** Shows the English message, translated, on the field. */
    public void setValueFromText(String englishMessage) {
        showError(TranslationCalls.translate(englishMessage));
    }
}
