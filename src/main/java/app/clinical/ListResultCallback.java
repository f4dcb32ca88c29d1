package app.clinical;

/**
 * Sorts the received staff list and offers it in the screen's staff member picker.
 */
class ListResultCallback implements Callback {
    
    final CreateContactForm screen;
    
    ListResultCallback(CreateContactForm screen) {
        this.screen = screen;
    }

    /**
     * Sorts the list in place by role order before offering it. accept throws if results is
     * not a DataList.
     */
    public void onResults(DataList results) {
        results.sortBy(StaffRole.ROLE_ORDER);
        screen.staffMemberField.setOptions(AnswerMap.fromValuesWithBlank(results));
    }

    @Override
    public void accept(Object results) {
        onResults((DataList) results);        
    }
    
}
