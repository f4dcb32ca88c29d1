/*
 * Serves rows to a list widget. It holds a DataList of items, gives each row a type, and makes and
 * fills views through overridable chains of methods. Press handling prefers a primary action and
 * falls back to a menu. Edits to the items notify the ListWidget attached by setList with the
 * range that changed. Infinite scrolling fetches further pages through
 * getNextRowsForInfiniteScroll, the atomic flags allow one load at a time, and while loadingCount
 * is above zero the SPACER row sits one past the last item.
 */
package app.clinical;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides the data for an item list.
 *
 * While further rows are loading a spacer item is appended to the list.
 *
 * @param <V> the type of the item views
 * @param <T> the type of the items
 */
@SuppressWarnings("unchecked")
public abstract class ItemList<V extends Widget2, T> {
    /**
     * Null until setList; notifications are skipped while it is null, but findItemView,
     * getBackgroundAt and getHasUniformInterItemPadding call it directly.
     */
    private ListWidget list = null;
    private MobileScreen screen = null;
    /**
     * The constructors and setItems keep the list passed in; they make no copy of it.
     */
    DataList items = null;
    /**
     * The one spacer row; isSpacer matches through Object.equals, which for a plain Object is
     * identity, so only this instance counts.
     */
    private static final Object SPACER = new Object();
    /**
     * Number of rows from the end at which a load starts; see checkInfiniteScroll.
     */
    private static final int INFINITE_SCROLL_THRESHOLD = 10;
    /**
     * Type reported for the spacer row, kept apart from the item types that subclasses give, such
     * as 0 to 9 in TreeItemList.
     */
    public static final int SPACER_TYPE = 1000;
    /**
     * Loads in progress that show the spacer; the spacer appears on the step from 0 to 1 and goes
     * on the step from 1 to 0.
     */
    AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * True while a load runs; loadMore claims it with getAndSet, so a second call does nothing
     * until it is cleared.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set once a page comes back null or empty; from then on checkInfiniteScroll, loadMore and
     * loadAllPages do nothing until reset.
     */
    AtomicBoolean finished = new AtomicBoolean(false);

    public ItemList(MobileScreen screen) {
        this(screen, new DataList());
    }

    public ItemList(MobileScreen screen, DataList data) {
        this.screen = screen;
        this.items = data;
    }

    public int[] getItemTypes() {
        // By default every item has type 0.
        return new int[] { 0 };
    }

    public int itemTypeOf(Object item) {
        // The spacer is caught first because it is not a T, so getItemType never sees it.
        if (ItemList.isSpacer(item)) {
            return SPACER_TYPE;
        }

        return getItemType((T) item);
    }

    /**
     * Type chain: getItemType, resolveItemType and typeOfItem each call the next, and typeOfItem
     * returns 0 unless overridden.
     */
    protected int getItemType(T item) { return resolveItemType(item); }
    public int resolveItemType(Object item) { return typeOfItem(item); }
    public int typeOfItem(Object item) {
        return 0;
    }

    public CardPosition getCardPosition(int index) {
        return null;
    }

    // Makes the view for a cell type: a subclass overrides createItem or one of the names it falls
    // through to.
    public V createItem(MobileScreen screen, int cellType) { return createView(screen, cellType); }
    public V createView(MobileScreen screen, int cellType) { return createWidget(screen, cellType); }
    public V createWidget(MobileScreen screen, int cellType) { return createRow(screen, cellType); }
    public V createRow(MobileScreen screen, int cellType) { return createPanel(screen, cellType); }
    public V createPanel(MobileScreen screen, int cellType) { return createCell(screen, cellType); }
    public V createCell(MobileScreen screen, int cellType) { return createGraph(screen, cellType); }
    public V createGraph(MobileScreen screen, int cellType) { return createEditor(screen, cellType); }
    public V createEditor(MobileScreen screen, int cellType) { return createListItem(screen, cellType); }
    public V createListItem(MobileScreen screen, int cellType) { return createItemView(screen, cellType); }
    public V createItemView(MobileScreen screen, int cellType) { return createViewHolder(screen, cellType); }
    /**
     * End of the chain: without an override above it, a null view is returned after logging.
     */
    public V createViewHolder(MobileScreen screen, int cellType) {
        Log.debug("No view made for cell type " + cellType);
        return null;
    }

    // Fills a view with an item: a subclass overrides bindItem or one of the names it falls through to.
    public void bindItem(V view, T object) { bindView(view, object); }
    public void bindView(V view, T object) { bindWidget(view, object); }
    public void bindWidget(V view, T object) { bindRow(view, object); }
    public void bindRow(V view, T object) { bindPanel(view, object); }
    public void bindPanel(V view, T object) { bindCell(view, object); }
    public void bindCell(V view, T object) { bindGraphData(view, object); }
    public void bindGraphData(V view, T object) { bindObservations(view, object); }
    public void bindObservations(V view, T object) { bindEditor(view, object); }
    public void bindEditor(V view, T object) { bindListItem(view, object); }
    public void bindListItem(V view, T object) { bindItemView(view, object); }
    public void bindItemView(V view, T object) { bindViewHolder(view, object); }
    /**
     * End of the bind chain: it only logs, and the view is left as it was created.
     */
    public void bindViewHolder(V view, T object) {
        Log.debug("Item [" + object + "] not bound to its view");
    }

    public void addLayout(Widget2 delegatingLayout) {
        layouts.add(delegatingLayout);
    }

    private DataList layouts = new DataList();

    public DataList getLayouts() {
        return layouts;
    }

    public abstract String getGhostText();

    public final int getItemCount() {
        if (loadingCount.get() > 0) {
            // The spacer adds one row: 20 items while loading report 21, and index 20 is the
            // spacer.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    public final Object getItemAt(int index) {
        return getItem(index);
    }

    /**
     * A fresh item view of the given type, as createItem makes it.
     */
    public Widget2 createItemWidget(MobileScreen screen, int itemType) {
        return createItem(screen, itemType);
    }

    public final Object getItem(int index) {
        // Only index items.size() is the spacer, and only while loadingCount is above zero; every
        // other index reads from items.
        if ((loadingCount.get() > 0) && (index == items.size())) {
            return SPACER;
        }

        return items.get(index);
    }

    public String getActionLabel(T object) { return getItemLabel(object); }
    public String getItemLabel(T object) { return getItemAction(object); }
    public String getItemAction(T object) { return describeSelection(object); }
    public String describeSelection(T object) { return getActionCommand(object); }
    public String getActionCommand(T object) { return sectionLabel(object); }
    public String sectionLabel(T object) {
        return null;
    }

    public ActionMenu getItemView(Object object) { return createActionFor(object); }
    public ActionMenu createActionFor(Object object) { return createActionMenu((T) object); }
    public ActionMenu createActionMenu(T object) {
        return null;
    }

    public void onPrimaryAction(T item) { onItemSelected(item); }
    public void onItemSelected(T item) { onItemClicked(item); }
    public void onItemClicked(T item) { onItemClick(item); }
    public void onItemClick(T item) { select(item); }
    public void select(T item) {
        Log.debug("Unexpected primary action for item " + item);
    }

    public void onAction(String actionCommand, T item) { handleAction(actionCommand, item); }
    public void handleAction(String actionCommand, T item) { handleMenuAction(actionCommand, item); }
    public void handleMenuAction(String actionCommand, T item) { onMenuAction(actionCommand, item); }
    public void onMenuAction(String actionCommand, T item) { performAction(actionCommand, item); }
    public void performAction(String actionCommand, T item) {
        Log.debug("Unexpected action: " + actionCommand);
    }

    public final void handlePress(Object item, Object view) {
        // The label chain runs from getActionLabel down to sectionLabel and gives null by default,
        // so every press falls through to the long-press menu.
        String actionLabel = getActionLabel((T) item);

        // Prefer primary action
        if (!StringUtils.isBlank(actionLabel)) {
            // The item's position is looked up with indexOf at press time for the audit log.
            AuditLogger.logItemPressed(items.indexOf(item), item, actionLabel);
            onPrimaryAction((T) item);
        } else {
            handleLongPress(item, view);
        }
    }

    public final void handleLongPress(Object item, Object view) {
        // The menu chain ends at createActionMenu, which gives null by default; the menu shows
        // only when ActionMenu.isEmpty reports that it has entries.
        ActionMenu actionMenu = getItemView(item);
        if (!ActionMenu.isEmpty(actionMenu)) {
            AuditLogger.logItemLongPressed(items.indexOf(item), item);
            actionMenu.show(view);
        }
    }

    public boolean isSelectable() {
        return isSelectionEnabled();
    }

    public boolean isSelectionEnabled() {
        return false;
    }

    public final void notifyItemsChanged() {
        if (list != null) {
            list.onItemsChanged();
        }
    }

    public final void notifyRemoved(int index) {
        notifyRangeRemoved(index, 1);
    }

    public final void notifyRangeRemoved(int positionStart, int itemCount) {
        if (list != null) {
            list.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    public final void notifyInserted(int index) {
        notifyRangeInserted(index, 1);
    }

    public final void notifyRangeInserted(int startIndex, int itemCount) {
        if (list != null) {
            list.onItemRangeInserted(startIndex, itemCount);
        }
    }

    public final void notifyItemChanged(Object object) {
        notifyChanged(items.indexOf(object));
    }

    public final void notifyChanged(int index) {
        notifyRangeChanged(index, 1);
    }

    public final void notifyRangeChanged(int positionStart, int itemCount) {
        if (list != null) {
            list.onItemRangeChanged(positionStart, itemCount);
        }
    }

    public final DataList getItems() {
        return items;
    }

    public void setItems(DataList list) {
        items = list;
        notifyItemsChanged();
    }

    /** Sorts the items in place and redraws the list. */
    public final void sortBy(java.util.Comparator comparator) {
        // Sorted in place, so any other holder of the same DataList sees the new order; the whole
        // list is then redrawn.
        items.sortBy(comparator);
        notifyItemsChanged();
    }

    public final void addItem(Object object) {
        addItemAt(items.size(), object);
    }

    /** A menu entry with this command was chosen for the item: same as onAction. */
    public final void addItem(String actionCommand, Object item) {
        // Nothing is added to items; the command and the item go to onAction.
        onAction(actionCommand, (T) item);
    }

    public final void addItemAt(int position, Object object) {
        items.add(position, object);
        // The list is told only after the item is in place; while the spacer shows, adding at
        // items.size() puts the item before the spacer.
        notifyInserted(position);
    }

    public final void addAll(DataList list) {
        insertAll(items.size(), list);
    }

    public final void insertAll(int position, DataList list) {
        items.addAll(position, list);
        // Example: three rows added to twenty items report the inserted range (20, 3).
        notifyRangeInserted(position, list.size());
    }

    public final Object removeAt(int index) {
        Object removedItem = items.remove(index);
        notifyRemoved(index);
        return removedItem;
    }

    public final void removeRange(int start, int count) {
        for (int i = 0; i < count; ++i) {
            // Always removes at start, because each removal shifts later items down: start 2 with
            // count 3 removes what were indexes 2, 3 and 4.
            items.remove(start);
        }

        notifyRangeRemoved(start, count);
    }

   public final void setItemAt(int position, Object item) {
       items.set(position, item);
       notifyChanged(position);
   }

   public final void setList(ListWidget list) {
        this.list = list;
   }

    /** The view the list shows for the row at position (needs setList first). */
    public RowView findItemView(MobileScreen screen, int position) {
        return list.getRowView(position);
    }

    /** The background colour of the row at position; null when it has none (needs setList first). */
    public Colours getBackgroundAt(int position) {
        return list.getRowBackground(position);
    }

    public MobileScreen getScreen() {
        return screen;
    }

    public void setScreen(MobileScreen screen) {
        this.screen = screen;
    }

    public final boolean getHasUniformInterItemPadding() {
        return list.hasUniformInterItemPadding();
    }

    public boolean getSwipeable() {
        return false;
    }

    public void onSwiped(Object item, int position) {
        Log.debug("Item [" + item + "] in position [" + position + "] swiped, but I haven't handled it");
    }

    protected DataList getChildItems(Object item) {
        // The sub-item chain ends at getSubItems, which returns null by default.
        return getSubItems(item);
    }

    protected DataList getSubItems(Object item) {
        return null;
    }

    /**
     * The terms a search of the list matches the item on: a Searchable item's own terms, the text
     * of a String item, and none (null) for other items.
     */
    protected DataList getSearchTerms(Object item) {
        if (item instanceof Searchable) {
            return ((Searchable) item).getSearchTerms();
        }
        return item instanceof String ? DataList.singleton((String) item) : null;
    }

    public void onItemBound(int position) {}

    public boolean getEnableInfiniteScrolling() { return false; }

    public DataList getNextRowsForInfiniteScroll() { return null; }

    public final boolean getFinishedInfiniteScroll() { return finished.get(); }

    public final void checkInfiniteScroll(int position) {
        if (getEnableInfiniteScrolling() && !getFinishedInfiniteScroll()) {
            // Start loading the next page when close to the end of the list
            if (position >= getItemCount() - 1 - INFINITE_SCROLL_THRESHOLD) {
                ThreadUtils.runLater(new Runnable() { public void run() { loadMore(true); } });
            }
        }
    }

    public final void loadMore(boolean reset) {
        // Two gates: nothing happens once finished is set, and getAndSet claims the loading flag
        // so that concurrent calls return at once.
        if (!finished.get() && !loading.getAndSet(true)) {
            if (reset) {
                // Only calls that pass reset as true show the spacer; loadAllPages passes false.
                incrementLoading();
            }
            ThreadUtils.runOnUiIfNeeded(new Runnable() {
                public void run() {
                    // The page is fetched in the outer task and applied in the inner task passed
                    // to runOnUiAndWait.
                    final DataList nextRows = getNextRowsForInfiniteScroll();
                    ThreadUtils.runOnUiAndWait(new Runnable() {
                        public void run() {
                            if(reset) {
                                // Drops this load's spacer count before the rows are added.
                                decrementLoading();
                            }
                            if (DataList.isNullOrEmpty(nextRows)) {
                                finished.set(true);
                            } else {
                                addAll(nextRows);
                            }
                            // Cleared last, so no other load can start before this page's rows are
                            // in items or finished is set.
                            loading.set(false);
                        }
                    });
                }
            });
        }
    }

    public final void loadAllPages() {
        // Must not run on the UI thread. While a load is pending, each loadMore call returns at
        // once, so the loop keeps calling until a fetch comes back null or empty, and it ends only
        // then.
        ThreadUtils.assertNotOnUiThread();
        while (!finished.get()) {
            loadMore(false);
        }
    }

    private void incrementLoading() {
        // The spacer is inserted only when the count goes from 0 to 1, at items.size(), which is
        // where getItem places it.
        ThreadUtils.runLater(new Runnable() { public void run() { if (loadingCount.getAndIncrement() == 0) { notifyInserted(items.size()); }}});
    }

    private void decrementLoading() {
        // The spacer is removed only when the count returns to 0, at items.size() as read when
        // this task runs.
        ThreadUtils.runOnUi (new Runnable() { public void run() { if (loadingCount.decrementAndGet() == 0) { notifyRemoved (items.size()); }}});
    }

    public void reset() {
        // Installs fresh flags rather than calling set(false) on the old ones; loadingCount and
        // items are left as they are.
        this.finished = new AtomicBoolean(false);
        this.loading = new AtomicBoolean(false);
    }

    public void resetInfiniteScroll() {
        reset();
    }

    public static boolean isSpacer(Object object) {
        return SPACER.equals(object);
    }
}
