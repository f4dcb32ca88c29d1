/*
 * Wraps an ActivityPicker over ChoiceEntry pairs and binds the chosen pair's key to a source
 * property through a DataConnectAdapter. setList builds one PickableItem per entry, and the picker
 * shows those items. setSelectedPickable pushes the chosen item's key, or null, to the source.
 * refresh reads the source value back and looks up the item whose entry key equals it. The lookup
 * depends on list and pickables staying index-aligned.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;

import app.clinical.DataConnect;
import app.clinical.DataList;
import app.clinical.ChoiceEntry;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Panel wrapping an ActivityPicker over ChoiceEntry entries, bound to a source property through a
 * DataConnectAdapter.
 */
public class PickableListPanel extends BasePanel implements DataConnect, SourceObject {
    
    public PickableListPanel() {
        super();
        initLayout();
    }

    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        add(selector, BorderLayout.CENTER);
        // The property name matches the getSelectedPickable and setSelectedPickable pair below.
        selector.setSourceProperty("SelectedPickable");
    }
    
    /**
     * Builds one PickableItem per entry in the same order, so index i in pickables corresponds to
     * index i in list; findMatchingPickable relies on that. Every entry must be a ChoiceEntry or
     * the cast throws.
     */
    public void setList(DataList labels) {
        list = labels;
        pickables = new DataList();
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            PickableItem item = new PickableItem((ChoiceEntry) labels.get(i));
            pickables.add(item);
        }
        
        selector.setListData(pickables);
    }
    
    public PickableItem getSelectedPickable() {
        return selectedPickable;
    }
    
    public void setSelectedPickable(PickableItem item) {
        // Compared by identity: passing the same item again pushes nothing, while a different item
        // with an equal key still pushes.
        boolean changed = selectedPickable != item;
        selectedPickable = item;
        if (changed) {
            pushSelectionToSource();
        }
    }

    /** Clears the selection, writing null to the source, and redraws the picker. */
    public void clear() {
        setSelectedPickable(null);
        selector.refresh();
    }

    /** Same as addListener. */
    public void addSelectionListener(SelectionListener sl) {
        addListener(sl);
    }

    public void setDefault(ChoiceEntry pair) {
        PickableItem item = new PickableItem(pair);
        // The default is a new item, not one taken from pickables, so findMatchingPickable never
        // returns it.
        selector.setDefaultObject(item);
        removeEmptyEntries();
    }
    
    /**
     * Walks from the end, so a removal does not shift entries not yet visited; values ["", "A",
     * ""] leave just the "A" entry. Every value must be a non-null String.
     */
    public void removeEmptyEntries() {
        for (int i = list.size() - 1; i >= 0; i--) {
            ChoiceEntry pair = (ChoiceEntry) list.get(i);
            String value = (String) pair.getValue();
            if (value.equals("")) {
                list.remove(i);
            }
        }
    }
    
    @Override
    public DataConnectAdapter getDataConnectAdapter() {
        return adapter;
    }
    
    @Override
    public void refresh() {
        if (adapter == null) return;
        // Re-derives the selection from the source value before redrawing, so a change made to the
        // source elsewhere shows up here.
        selectedPickable = findMatchingPickable();
        selector.refresh();
    }
    
    public void pushSelectionToSource() {
        if (adapter == null) return;
        Object sourceValue = currentSourceValue();
        // Writes the selected entry's key, not its displayed value, or null when nothing is
        // selected.
        adapter.setValue(sourceValue);
    }
    
    private Object currentSourceValue() {
        Object sourceValue = null;
        if (selectedPickable != null) {
            sourceValue = selectedPickable.getValue();
        }
        return sourceValue;
    }
    
    /**
     * The first entry whose key equals the source value wins. Its index in list selects the item
     * in pickables. A null source value gives no selection.
     */
    private PickableItem findMatchingPickable() {
        PickableItem found = null;
        Object value = adapter.getValue();
        if (value == null) return found;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChoiceEntry pair = (ChoiceEntry) list.get(i);
            Object key = pair.getKey();
            if (value.equals(key)) {
                found = (PickableItem) pickables.get(i);
                break;
            }
        }
        return found;
    }

    @Override
    public short getComponentType() {
        return 0;
    }

    @Override
    public void setSourceProperty(String property) {
        adapter.setSourceProperty(property);
    }

    @Override
    public String getSourceProperty() {
        return adapter.getSourceProperty();
    }

    @Override
    public void addListener(SelectionListener sl) {
        adapter.addSourceListener(sl);
    }

    @Override
    public void removeListener(SelectionListener sl) {
        adapter.removeSourceListener(sl);
    }

    @Override
    public void setSourceObject(SourceObject source) {
        adapter.setSourceObject(source);
    }

    @Override
    public SourceObject getSourceObject() {
        return adapter.getSourceObject();
    }

    @Override
    public boolean getDataSaved() {
        // Saved state is whatever the wrapped picker reports.
        return selector.getDataSaved();
    }

    public final ActivityPicker getPickableSelector() {
        return selector;
    }

    private final ActivityPicker selector = new ActivityPicker();

    private DataConnectAdapter adapter = new DataConnectAdapter(this);

    private PickableItem selectedPickable = null;

    private DataList list = null;

    private DataList pickables = null;

}
