/*
 * Supplies each TextRadioButton's text as its comparison key; other objects fail the cast.
 */
package app.ui.windows.screen.widget;

import app.clinical.FieldComparator;

final class RadioButtonTextKey extends FieldComparator {
    
    public String keyOf(TextRadioButton b) {
        return b.getText();
    }

    @Override
    public Comparable extractKey(Object o) {
        return keyOf((TextRadioButton) o);
    }
}
