package app.clinical;

/**
 * Container of screens shown as tabs; a TabHost is one.
 */
public interface TabContainer extends Toggleable {
    void addTab(BaseScreen2 screen, String title);

    BaseScreen2 getTab(int index);

    int getCount();

    void removeTab(int index);
}
