package app.clinical;

/**
 * Implemented by screens that provide their own method of refreshing.
 */
public interface Refreshable {

    public void refresh();

}
