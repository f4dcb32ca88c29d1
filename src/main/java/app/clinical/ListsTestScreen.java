/*
 * A list test screen built on a searchable dialog base. The item list is built from the item type
 * given to launch. A refresh reloads toolbar values through loadData and onDataLoaded, and
 * showcase hints are registered on resume.
 */
package app.clinical;

public class ListsTestScreen extends SearchableDialog {

    private int itemType = -1;
    private BoxLayout2 topLayout = null;
    private TextView topLabel = null;
    private ButtonWidget button = null;

    public ListsTestScreen() {
        this.setTitleTx2("Testing Lists", new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the search area and adds showcase hints for the top layout made in createTopLayout
        // and for item types 0 and 2.
        this.getSearchContent().setVisible(false);
        this.addShowcaseItem(this.topLayout, "LIST_TEST_TOP", "Showcase on top widget", false);
        this.showMessage("LIST_TEST_0", "Showcase on item type 0", 0);
        this.showMessage("LIST_TEST_2", "Showcase on item type 2", 2);
    }

    @Override
    public boolean getRefreshable() {
        return true;
    }

    @Override
    public Object loadData() {
        // Adds 100 to each toolbar value and waits four seconds before returning. So [0, 1]
        // becomes [100, 101], and each further refresh adds another 100.
        DataList items = this.getToolbar().getItems();
        DataList result = new DataList();

        for(int i = 0; i < items.size(); ++i) {
            int value = items.getInt(i);
            value += 100;
            result.addInt(value);
        }

        ThreadUtils.sleep(4000L);
        return result;
    }

    @Override
    public void onDataLoaded(Object data) {
        DataList items = (DataList)data;
        this.getToolbar().setItems(items);
    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }

    @Override
    public boolean handleCustomButton(String action) {
        // Consumes every action without doing anything.
        return true;
    }

    @Override
    protected ItemList createItemList() {
        DataList itemNumbers = DataList.range(0, this.itemType);
        return new TestItemListModel(this, itemNumbers);
    }

    @Override
    protected Toggleable createTopLayout() {
        this.topLayout = this.newFlexRow(Orientation.VERTICAL);
        this.topLabel = this.newLabelTranslated("Top label");
        this.topLayout.add(this.topLabel);
        this.button = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Button");
        this.topLayout.add(this.button);
        return this.topLayout;
    }

    protected boolean isTopWidgetFixed() {
        return false;
    }

    public static void launch(int itemType) {
        ListsTestScreen screen = new ListsTestScreen();
        // Set before the screen is opened, so the value is in place when createItemList reads it;
        // if left unset it stays -1.
        screen.itemType = itemType;
        ScreenNavigator.open(screen);
    }
}
