package app.clinical;

/**
 * Screen for linking the user's account with their GP record.
 */
public class LinkAccountScreen extends MobileScreen {

    /**
     * These start empty. The fields' source property names match these getters and setters.
     */
    private String accountId = "";
    private String linkageKey = "";
    private String odsCode = "";

    public LinkAccountScreen() {
        setTitleTx2("Link Account");
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 mainFlex = newFlexRow(Orientation.VERTICAL);

        // Set up the account ID section
        TextView description = newStyledBodyLabel(0);
        description.setText("If your GP has provided you with a letter or an email with linkage details, please enter these below to connect your Airmid account with your GP record.");

        TextInput idView = newTextFieldWithHint(false, "Account ID");
        // Enable binding of data items to this view
        idView.setSourceProperty("AccountId");
        idView.setMandatory(true);

        // Set up the linkage key section
        TextInput keyView = this.newTextFieldWithHint(false, "Linkage Key");
        keyView.setSourceProperty("LinkageKey");
        keyView.setMandatory(true);

        // Set up the ODS code section
        TextInput ods = newTextFieldWithHint(false, "ODS Code / National Practice ID");
        ods.setSourceProperty("OdsCode");
        ods.setMandatory(true);

        // Add the button section
        ButtonWidget button = newButton(ButtonEmphasis.HIGH_EMPHASIS, "Link Account", "LinkAccount");

        // Assemble the layout
        mainFlex.add(description);
        mainFlex.add(idView);
        mainFlex.add(keyView);
        mainFlex.add(ods);
        mainFlex.add(button);

        return mainFlex;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    protected DataList getToolbarButtonsImpl() {
        return null;
    }

    @Override
    public boolean handleCustomButton(String handler) {
        // Returns true for LinkAccount even when validation fails, so the press still counts as
        // handled.
        if (handler.equals("LinkAccount")) {
            // Validate all the data items, before firing off the link request
            if (validateScreen()) {
                linkAccount();
            }
        } else {
            return false;
        }
        return true;
    }

    private void linkAccount() {
        // The request takes the three values as they are when the button is pressed.
        LinkAccountRequest request = new LinkAccountRequest(accountId, linkageKey, odsCode);

        // Launch the link account request on a background thread
        LinkAccountTask task = new LinkAccountTask(this, request);
        LinkAccountCallback callback = new LinkAccountCallback(this);
        BackgroundTasks.runInBackground(task, callback, "Linking Account");
    }

    final void refreshLinkedTasks() {
        // Refresh every visible task that asks the patient to link their account
        DataList tasks = Task.getAllVisibleTasks();
        for (int i = 0; i < tasks.size(); i++) {
            DatedItem3 item = (DatedItem3) tasks.get(i);
            if (item instanceof Task) {
                Task task = (Task) item;
                // Only Task items whose patient action is 6 are refreshed. Other visible items are
                // skipped.
                if (task.getPatientAction() == 6) {
                    task.refresh();
                }
            }
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public String getLinkageKey() {
        return linkageKey;
    }

    public void setLinkageKey(String value) {
        this.linkageKey = value;
    }

    public String getOdsCode() {
        return odsCode;
    }

    public void setOdsCode(String value) {
        this.odsCode = value;
    }

}
