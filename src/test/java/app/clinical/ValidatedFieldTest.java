/*
 * Checks ValidatedField.isEmpty for a field built from a value and an error display. null, an
 * empty string and an empty char array count as empty. A single space, one char and Boolean.FALSE
 * each count as a value.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidatedFieldTest {

    /**
     * Keeps the last error text it is given, starting from unset, so the field has a display to
     * write to.
     */
    private static final class Shown implements ErrorDisplayable {
        String text = "unset";

        public void setErrorText(String text) {
            this.text = text;
        }

        public CharSequence getError() {
            return text;
        }
    }

    @Test
    void nothingEnteredIsEmpty() {
        Shown shown = new Shown();
        assertTrue(ValidatedField.of(null, shown).isEmpty());
        assertTrue(ValidatedField.of("", shown).isEmpty());
        assertTrue(ValidatedField.of(new char[0], shown).isEmpty());
    }

    @Test
    void anyCharacterIsAValueEvenASpace() {
        Shown shown = new Shown();
        assertFalse(ValidatedField.of(" ", shown).isEmpty());
        assertFalse(ValidatedField.of(new char[] {'x'}, shown).isEmpty());
        assertFalse(ValidatedField.of(Boolean.FALSE, shown).isEmpty());
    }
}
