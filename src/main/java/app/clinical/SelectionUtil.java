/*
 * Keeps a list selection valid: the given selection is kept only if the list contains it,
 * otherwise the first option is used, and an empty list gives null.
 */
package app.clinical;

public final class SelectionUtil {
	
    public static PatientEvent chooseSelection(DataList options,
                                                   PatientEvent selected) {
        if (!CollectionUtils.isEmpty(options)) {
            if (selected == null || !options.contains(selected)) {
                selected = (PatientEvent) options.first();
            }
        } else {
            selected = null;
        }
        return selected;
    }
    
}
