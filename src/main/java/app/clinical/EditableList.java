package app.clinical;

/** A component that lets you add/remove items from a list and persists
 * changes to a shadow object.
*/
public class EditableList extends CompoundWidgetBase implements DataConnect,
    Toggleable
{
    /**
     * name is both the heading text key and the chooser title; items supplies the choices and the
     * labels shown for chosen keys.
     */
    public EditableList(MobileScreen screen, String name, AnswerMap items)
    {
        super(screen);
        this.key = name;
        this.source = items;
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        root = screen.newFlexRow(Orientation.VERTICAL);

        TextView heading = screen.newLabelTx(key);

        BoxLayout2 headingRow = screen.newFlexRow(Orientation.HORIZONTAL);
        headingRow.add(heading);
        ImageView2 add = screen.newStyledIconButton("plus_no_outline",
                IconSize.MEDIUM, IconTint.PRIMARY);
        // The ADD command comes back to handleAction on this list.
        add.setAction(this, "ADD");
        headingRow.add(add);
        headingRow.setSpacing(Spacing.SMALL);
        root.add(headingRow, Alignment.END);

        listPanel = screen.newFlexRow(Orientation.VERTICAL);
        root.add(listPanel);
        
        return root;
    }
    
    @Override
    public boolean handleAction(String actionName)
    {
        if (actionName.equals("ADD"))
        {
            AnswerMap list = availableItems();
            list.sortBy(LabelSource.ORDER_COMPARATOR);
            
            // Ask for an item to add
            CacheFacade.getStore().chooseItem(key, list, new AddItemCallback(this));

            return true;
        }
        else if (actionName.startsWith("Delete_"))
        {
            // Remove an item
            int index = Integer.parseInt(actionName.substring("Delete_".length()));
            // The index comes from the Delete_ suffix set by rebuildList, so it is the item's
            // position at the last rebuild.
            items.remove(index);
            // Despite its name, this saves items through the adapter; without it the removal is
            // lost on the next pullValue.
            getDefaultShadowMapKey();
            rebuildList();
            return true;
        }
        else
        {
            // Don't know what to do with this
            return false;
        }
    }
    
    /** Returns a AnswerMap that contains the source items not yet in this
     * list.
     */
    private AnswerMap availableItems()
    {
        // Only source entries whose key is not already chosen are offered, so the chooser cannot
        // add the same key twice.
        AnswerMap list = new AnswerMap();
        for (int i = 0; i < source.size(); ++i)
        {
            ChoiceEntry item = (ChoiceEntry)source.get(i);
            Object key = item.getKey();
            if (!items.contains(key)) list.add(item);
        }
        return list;
    }
    
    /** Rebuilds the contents of the dynamic list panel from the current data */
    final void rebuildList()
    {
        // Every row is recreated so each Delete_ suffix matches the item's current index after an
        // add or remove.
        listPanel.clear();
        for (int i = 0; i < items.size(); ++i)
        {
            Object key = items.get(i);
            // Labels are looked up in source by key, so chosen keys should come from source.
            String label = source.labelOf(key);
            
            TextOutput item = getScreen().newAsyncList();
            item.appendText(label);
            item.setHeading("Delete_" + i);
            item.setActionHandler(this, "Delete_" + i);
            listPanel.add(item);
        }
    }
    
    @Override
    public void initialise()
    {
        super.initialise();
    }

    @Override
    public void uninitialise()
    {
        super.uninitialise();
    }
    
    /** The adapter connecting this list to its data */
    private DataConnectAdapter adapter = new DataConnectAdapter(this);
    private String key = null;
    private AnswerMap source = null;
    /**
     * Package-visible so AddItemCallback can append to it directly.
     */
    DataList items = new DataList();
    private BoxLayout2 root = null;
    private BoxLayout2 listPanel = null;
    
    /** @returns a DataList containing the items in this list */
    public DataList getItems() {return items;}
    
    @Override
    public DataConnectAdapter getDataConnectAdapter() {return adapter;}
    public void getDefaultShadowMapKey() {adapter.saveData(items);}

    @Override
    public void refresh() {pullValue();}

    public void pullValue()
    {
        // With no saved data the list starts empty, and the panel is rebuilt either way.
        items = (DataList)adapter.loadData();
        if (items == null) items = new DataList();
        rebuildList();
    }
    
    @Override
    public void setSourceProperty(String beanPropertyName) {adapter.setSourceProperty(beanPropertyName);}
    @Override
    public String getSourceProperty() {return adapter.getSourceProperty();}
    @Override
    public void setSourceObject(SourceObject sourceObject) {adapter.setSourceObject(sourceObject);}
    @Override
    public SourceObject getSourceObject() {return adapter.getSourceObject();}    
    @Override
    public void addListener(SelectionListener listener) {adapter.addListener(listener);}
    @Override
    public void removeListener(SelectionListener listener) {adapter.removeListener(listener);}
    @Override
    public boolean getDataSaved() {return true;}
    @Override
    public short getComponentType() {return 0;}    
}
