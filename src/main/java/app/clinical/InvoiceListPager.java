package app.clinical;

/**
 * Every item is a String. The casts in bindItemView, onItemClick and describeItem throw for any
 * other type.
 */
class InvoiceListPager extends ItemList<Toggleable, Object> {
    private boolean outstanding = false;

    public InvoiceListPager(MobileScreen parent, boolean outstanding) {
        super(parent);
        this.outstanding = outstanding;
    }

    @Override
    public String getGhostText() {
        // Empty-list text depends on which tab this pager belongs to.
        if (outstanding) {
            return TranslationCalls.translate("There are no outstanding invoices.");
        }
        return TranslationCalls.translate("There are no historical invoices.");
    }

    public PhotoCard createDetailsPanel(MobileScreen parent, int index) {
        // The index is not used. Every item gets the same kind of card.
        return new PhotoCard(parent, true, true, false);
    }

    public void fillDetails(PhotoCard panel, String invoice) {
        panel.setTitle("This will be invoice date - " + invoice);
        panel.setSubtitle("This will be invoice details including total");
    }

    public String describeSelection(String invoice) {
        // For example, "Item one" gives "InvoiceSelected: Item one".
        return "InvoiceSelected: " + invoice;
    }

    public void openDetail(String invoice) {
        // The invoice string becomes the detail screen's title.
        InvoiceDetailScreen.open(invoice);
    }

    /**
     * Called after the component has been created to bind the data to the view components. The given
     * component is the one returned from createItem(...).
     *
     * @param itemScreen the component created from createItem() above
     * @param item       the item to fill in the component with data.
     */
    @Override
    public void bindItemView(Toggleable itemScreen, Object item) {
        // The cast holds because createItem always returns a PhotoCard.
        this.fillDetails((PhotoCard) itemScreen, (String) item);
    }

    /**
     * Creates the component used to display an item.
     *
     * @param baseScreen2 the parent screen of this ItemList.
     * @param index       of the item to create
     */
    @Override
    public Toggleable createItem(MobileScreen baseScreen2, int index) {
        return this.createDetailsPanel(baseScreen2, index);
    }

    @Override
    public void onItemClick(Object item) {
        this.openDetail((String) item);
    }

    /**
     * Provide a simple summary of this item in the search results summary. This is used to provide a quick summary descriptor
     * of what the item is.
     *
     * @param item
     */
    public String describeItem(Object item) {
        return this.describeSelection((String) item);
    }
}
