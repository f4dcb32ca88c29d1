package app.clinical;

/**
 * Group of screens shown one at a time, with or without tabs (MobileScreen.newGroup).
 */
public interface TabHost extends Toggleable, TabContainer {
    /** Adds a screen as the last tab, with this title (null or "" for none). */
    void addTab(MobileScreen screen, String title);

    void insertTab(int index, MobileScreen screen, String title);

    void removeTab(int index);

    /** Removes every tab. */
    void clear();

    int getTabCount();

    /** The screen of the tab at index. */
    MobileScreen getTabScreen(int index);

    /** Index of the tab shown, or -1 when there is none. */
    int getCurrentTabIndex();

    /** Shows the tab at index. */
    void selectTab(int index);

    boolean hasScreen(MobileScreen screen);

    /** Keeps the screens of hidden tabs initialised rather than only the current one. */
    void setKeepAllTabsInitted(boolean keep);

    boolean isAllTabsInitted();

    /** Pauses the screens of all tabs, as when the host is hidden. */
    void pauseTabs();

    void setTabsEnabled(boolean enabled);

    void setShowTabs(boolean show);

    void setSwipeEnabled(boolean enabled);

    void setScrollable(boolean scrollable);

    /** Told when the tab shown changes. */
    void setListener(Refreshable listener);

    /** Refreshed with the current tab. */
    void addRefreshable(Refreshable refreshable);

    void setScreenChangeListener(Refreshable listener);

    void clearScreenChangeListener();

    default void addScreen(MobileScreen screen, String title) {
        addTab(screen, title);
    }

    @Override
    default MobileScreen getTab(int index) {
        return getTabScreen(index);
    }

    @Override
    default int getCount() {
        return getTabCount();
    }

    default MobileScreen getScreenAt(int index) {
        return getTabScreen(index);
    }

    default int getScreenCount() {
        return getTabCount();
    }

    default int getCurrentIndex() {
        return getCurrentTabIndex();
    }

    default int getSelectedIndex() {
        return getCurrentTabIndex();
    }

    default int getCurrentScreen() {
        return getCurrentTabIndex();
    }

    default void showTab(int index) {
        selectTab(index);
    }

    default void setCurrentScreen(int index) {
        selectTab(index);
    }
}
