package app.ui.windows.screen.widget;

import app.clinical.LabelSource;
import app.clinical.ChoiceEntry;

/**
 * Adapts a ChoiceEntry for the picker: the pair's value is shown and sorted on, its key is what
 * gets stored.
 */
class PickableItem implements LabelSource {
    
    public PickableItem(ChoiceEntry item) {
        this.item = item;
    }
    
    @Override
    public String getTitle() {
        Object value = item.getValue();
        return value.toString();
    }

    @Override
    public String getItemIdentifier() {
        // Derived from the wrapped pair's hash code.
        return "" + item.hashCode();
    }

    @Override
    public String getSortKey() {
        return getTitle();
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    public Object getValue() {
        return item.getKey();
    }
    
    public ChoiceEntry getItem() {
        return item;
    }
    
    private ChoiceEntry item = null;

}
