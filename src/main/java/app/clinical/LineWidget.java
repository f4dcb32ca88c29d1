package app.clinical;

/**
 * Divider line between rows, as newDivider and newWhiteDivider make.
 */
public interface LineWidget extends Toggleable {
}
