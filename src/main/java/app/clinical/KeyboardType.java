package app.clinical;

/**
 * Indicates the keyboard type that should be shown for text entry.
 */
public enum KeyboardType
{
    /**
     * QWERTY is the general text keyboard; the others suit specific kinds of input.
     */
    QWERTY,
    NUMBERS_WITH_PUNCTUATION,
    EMAIL_ADDRESS,
    PHONE_NUMBER,
    URL,
    NUMBERS
}
