package app.clinical;

/**
 * The outstanding flag chooses both the title and the pager's empty-list text.
 */
class InvoiceListScreen extends SearchableDialog implements StorageListener {
    private boolean outstanding = false;

    public InvoiceListScreen(boolean outstanding) {
        this.outstanding = outstanding;
        if(outstanding){
            // Context is given so "Outstanding" can be translated as an invoice state.
            setTitle(TranslationCalls.translateWithContext("Outstanding", "Outstanding invoices"));
        } else {
            setTitleTx2("Historical");
        }
    }

    /**
     * Factory method that should be used to create the toolbar items.
     */
    @Override
    protected ItemList buildToolbar() {
        // The pager gets the same flag so its ghost text matches this tab.
        return new InvoiceListPager(this, this.outstanding);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSearchContent().setPadded(false);
        loadItems();
        // Storage changes reload the items only while the screen is resumed. onPause removes the
        // listener.
        BackgroundPatientTracker.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        BackgroundPatientTracker.getInstance().removeListener(this);
        super.onPause();
    }

    private void loadItems() {
        // The list items are plain strings. The pager casts every item to String.
        getToolbar().setItems(DataList.of("Item one", "Item two"));
    }

    /**
     * Indicates whether the data is to be refreshed in the background.
     *
     * @return <code>true</code> if data is to be refreshed.
     */
    @Override
    public boolean getRefreshable() {
        return true;
    }

    /**
     * Loads the display data in the background.
     *
     * @return the refresh error message, if any.
     */
    @Override
    public Object loadData() {
        return ScreenMessages.getRefreshErrorMessage();
    }

    /**
     * Called with the loaded data to update the GUI elements.
     *
     * @param data the result of {@link #loadData()}
     */
    @Override
    public void onDataLoaded(Object data) {
        ScreenMessages.showErrorMessage(data);
    }

    @Override
    public void onStorageChanged() {
        // Reloads the items whenever background patient storage changes.
        this.loadItems();
    }
}
