package app.clinical;

/**
 * Sorts the received list and hands it to the screen's key table.
 */
class ListResultCallback implements Callback {
    
    final ActivityTemplateCallback screen;
    
    ListResultCallback(ActivityTemplateCallback screen) {
        this.screen = screen;
    }

    /**
     * Sorts the list in place by role order before building the table. accept throws if results is
     * not an ItemList.
     */
    public void onResults(ItemList results) {
        results.sortBy(StaffRole.ROLE_ORDER);
        screen.keyTable.setContents(SummaryProvider.buildTable(results));
    }

    @Override
    public void accept(Object results) {
        onResults((ItemList) results);        
    }
    
}
