package app.clinical;

/**
 * A tab page with tabs for both types (active/inactive) of improvement goal.
 *
 */
public class GoalsTabScreen extends ScreenGroup {

    public GoalsTabScreen() {
        setTitleTx2("Goals");
    }

    @Override
    protected TabStyle getTabStyle() {
        return TabStyle.TABS_TOP;
    }

    @Override
    protected DataList createScreens() {
        // The order sets the tab order: the true flag first, then false.
        return DataList.of(new ActiveInactiveListScreen(true),
                new ActiveInactiveListScreen(false));
    }
}
