/*
 * Shows a tree of TreeNodes as a flat list. A node's children follow straight after it only when
 * the node's isSelected is true, and each node's level (its depth, 0 at the roots) is its row
 * type. A copy of the unfiltered roots is kept, and search text bound from a TextInput rebuilds
 * the rows through refreshFilter. Later expanding and collapsing go through setChildrenExpanded,
 * which inserts and removes rows one at a time. Ticked items are kept apart, in an ObjectSet of
 * node values.
 */
package app.clinical;

/**
 * Wrapper for use with a tree structure
 */
public final class TreeItemList extends ItemList implements SelectionListener, SourceObject {
    private boolean parentsSelectable = true;
    private String emptyText = "";
    private ComponentBinder binder = null;
    private DataList roots = null;
    
    // Search state
    private String searchText = "";
    private TextInput searchInput = null;
    private boolean multiSelect = false;
    // Selected item state
    private ObjectSet selectedItems = new ObjectSet();

    public TreeItemList(MobileScreen screen, DataList rootNodes, ComponentBinder binder) {
        super(screen);

        this.binder = binder;

        // memorize unfiltered data for applying filters
        roots = new DataList(rootNodes);

        // setItems inserts descendants into rootNodes itself, so roots is copied first and keeps
        // only the top level.
        setItems(rootNodes);
    }

    public TreeItemRow createTreeItem(MobileScreen screen, int cellType) {
        return new TreeItemRow(screen, this, cellType);
    }

    public void bindTreeItem(TreeItemRow view, TreeNode object) {
        view.setNode(object);
    }

    @Override
    public int[] getItemTypes() {
        return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    }

    public int typeOf(TreeNode item) {
        return item.getLevel();
    }

    @Override
    public void setItems(DataList rootNodes) {
        // Flattens in place before the list is handed on, so rootNodes itself ends up holding
        // every shown row.
        flatten(null, rootNodes, -1);

        super.setItems(rootNodes);
    }

    private void flatten(TreeNode treeNode, DataList items, int level) {
        // Example: roots [A, B], where A is selected with children [A1, A2] and A1 is selected
        // with [X], give [A, A1, X, A2, B] with levels 0, 1, 2, 1, 0, because A1 is expanded
        // before A2 is reached.
        int index = -1;
        DataList children = null;
        if (treeNode != null) {
            // Item
            treeNode.setLevel(level);
            
            if (!treeNode.isSelected()) {
                // The level is set even for a collapsed node, but that node's children are neither
                // added nor given levels.
                return;
            }

            // Insert children after parent
            children = treeNode.getChildren();
            index = items.indexOf(treeNode) + 1;
            items.addAll(index, children);
        } else {
            // Root
            children = new DataList(items);
        }

        // The root pass walks a copy of the top level, so rows inserted into items during the walk
        // are not walked again by this loop.
        int count = DataList.sizeSafe(children);
        for (int i = 0; i < count; ++i) {
            TreeNode child = (TreeNode)children.get(i);

            // Recurse to flatten sublist
            flatten(child, items, level + 1);
        }
    }

    public void setChildrenExpanded(TreeNode parent, boolean expanded) {
        // The parent must be a row, and when collapsing its children must be shown right after it;
        // collapsing removes the row after the parent once per child, first collapsing that row if
        // it is selected, so a child's own rows go before it does.
        int index = getItems().indexOf(parent);
        DataList children = parent.getChildren();
        for (int i =0; i < DataList.sizeSafe(children); ++i) {
            if (expanded) {
                int level = parent.getLevel();
                TreeNode child = (TreeNode)children.get(i);
                child.setLevel(level + 1);
                // Children go in order right after the parent: a parent at index 3 puts them at 4,
                // 5 and 6.
                addItemAt(index + 1 + i, child);
            } else {
                TreeNode child2 = (TreeNode)getItem(index + 1);
                if (child2.isSelected()) {
                    setChildrenExpanded(child2, false);
                }
                removeAt(index + 1);
            }
        }

        if (expanded) {
            // Propagate expanded to child nodes
            for (int i =0; i < DataList.sizeSafe(children); ++i) {
                TreeNode child = (TreeNode)children.get(i);

                // Grandchildren are added only after all the children are in, so each child's
                // position is found afresh by indexOf.
                if (child.isSelected()) {
                    setChildrenExpanded(child, true);
                }
            }
        }
    }

    public void bindNodeView(TreeNode items, ActionableLayout object) {
        // Without a binder the view is left unbound; it is the node's value, not the node itself,
        // that gets bound.
        if (binder != null) {
            Object bindingObject = items.getValue();
            binder.bindComponent(bindingObject, object);
        }
    }

    public void setSearchInput(TextInput input) {
        setSearchInput(input, null);
    }

    public void setSearchInput(TextInput input, String searchHint) {
        searchInput = input;
        
        // As this is a data connector set search as the source object
        input.setSourceObject(this);
        // Names this class's searchText property, which getSearchText and setSearchText read and
        // write.
        input.setSourceProperty("SearchText");
        
        input.addListener(this);
        
        input.addItem(searchHint, ReturnKeyType.SEARCH);
    }

    public void detachSearch() {
        searchInput.removeListener(this);
    }

    public void clearSearch() {
        searchText = "";
        searchInput.clearText();
        
        // reset list
        refreshFilter();
    }
    
    // SelectionListener
    @Override
    public void onSelect(DataConnect source) {
        if (source == searchInput) {
            refreshFilter();
        } else {
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    public void refreshFilter() {
        // Always filters from the stored roots, so each search starts from the full tree rather
        // than from the last result.
        setItems(TreeNode.filterTree(roots, searchText));
    }

    public void setSelectedItems(ObjectSet selectedItems) {
        this.selectedItems = selectedItems;        
    }
    
    public boolean isItemSelected(TreeNode treeNode) {
        Object item = treeNode.getValue();
        return selectedItems.contains(item);
    }

    public void setItemSelected(TreeNode treeNode, boolean selected) {
        Object item = treeNode.getValue();
        selectedItems.addOrRemove(item, selected);        
    }

    public void toggleItem(TreeNode treeNode) {
        Object item = treeNode.getValue();
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);                
        }
    }

    public DataList getSelectedItems() {
        DataList result = new DataList();
        
        // Walks the stored roots depth first over every node, whether shown, collapsed or filtered
        // out, so the result follows tree order, not the order in which items were ticked.
        collectSelected(roots, result);
        
        return result;
    }

    private void collectSelected(DataList nodes, DataList result) {
        for (int i = 0; i < DataList.sizeSafe(nodes); ++i) {
            TreeNode node = (TreeNode)nodes.get(i);
            Object item = node.getValue();
            if (selectedItems.contains(item)) {
                result.add(item);
            }
            
            // Recurse
            collectSelected(node.getChildren(), result);
        }
    }

    @Override
    public String getGhostText() {
        return emptyText;
    }

    public void setGhostText(String value) {
        emptyText = value;
    }
    
    public void setGhostTextTx(String ghostTextTx) {
        setGhostText(TranslationCalls.translate(ghostTextTx));
    }

    public boolean getParentsSelectable() {
        return parentsSelectable;
    }
    
    public void setParentsSelectable(boolean parentsSelectable) {
        this.parentsSelectable = parentsSelectable;
    }
    
    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public void bindItem(Widget2 view, Object object) {
        bindTreeItem((TreeItemRow)view, (TreeNode)object);
    }

    @Override
    public Widget2 createItem(MobileScreen screen, int cellType) {
        return createTreeItem(screen, cellType);
    }

    @Override
    public int getItemType(Object object) {
        // Overrides ItemList's getItemType through the raw supertype, so each row's type is its
        // node's level.
        return typeOf((TreeNode)object);
    }
}
