package app.clinical;

/**
 * Presents a record to the screens that show it: the object it presents.
 */
public interface Presenter {

	Object getModel();
}
