package app.clinical;

/**
 * Container of tabs.
 */
public interface TabContainer extends Toggleable {
}
