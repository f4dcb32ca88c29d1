package app.clinical;

/**
 * Component of a screen view.
 */
public interface ViewComponent {
}
