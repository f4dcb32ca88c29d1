/*
 * Widget that moves through attached items one index at a time.
 */
package app.clinical;

public interface Stepper extends Widget {
    void next();

    void attach(Widget2 item);

    void setIndex(int index);

    int getIndex();

    boolean hasNext();
}
