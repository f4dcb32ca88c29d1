/*
 * A menu screen that lists a fixed set of test screens as buttons and opens the one whose button
 * is pressed.
 */
package app.clinical;

public class FeaturesTestScreen extends MobileScreen {

    public FeaturesTestScreen() {
        this.setTitleTx2("Features Test", new Object[0]);
    }

    @Override
    public Toggleable createLayout() {
        // Each button shows the translated title but carries the untranslated title as its action,
        // and handleCustomButton matches against that action.
        DataList items = this.buildItems();
        BoxLayout2 layout = this.newFlexRow(Orientation.VERTICAL);

        for(int i = 0; i < items.size(); ++i) {
            MobileScreen item = (MobileScreen)items.get(i);
            String title = item.getTitle();
            String untranslatedTitle = item.getUntranslatedTitle();
            layout.add(this.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, title, untranslatedTitle));
        }

        return layout;
    }

    @Override
    public boolean handleCustomButton(String action) {
        // Builds fresh screen instances on every press, so the screen that opens is a new object,
        // not one made for the layout. Actions that match no screen go to the base class.
        DataList items = this.buildItems();

        for(int i = 0; i < items.size(); ++i) {
            MobileScreen item = (MobileScreen)items.get(i);
            if (action.equals(item.getUntranslatedTitle())) {
                ScreenNavigator.open(item);
                return true;
            }
        }

        return super.handleCustomButton(action);
    }

    private DataList buildItems() {
        DataList items = new DataList();
        items.add(new DialogsScreen());
        items.add(new MaterialComponentsPage());
        items.add(new FloatingActionButtonsScreen());
        items.add(new BottomNavigationTestScreen());
        items.add(new TextFieldsScreen());
        return items;
    }

    public static void open() {
        ScreenNavigator.open(new FeaturesTestScreen());
    }
}
