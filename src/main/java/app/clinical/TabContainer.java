package app.clinical;

/**
 * Container of screens shown as tabs; a TabHost is one.
 */
public interface TabContainer extends Toggleable {
    void addTab(MobileScreen screen, String title);

    MobileScreen getTab(int index);

    int getCount();

    void removeTab(int index);
}
