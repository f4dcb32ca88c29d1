/*
 * Adds to ActionableLayout the calls that add, insert, clear and remove child widgets.
 */
package app.clinical;

public interface ContainerLayout extends ActionableLayout {
    <T extends Widget2> T add(T child);

    Widget2 insert(int index, Widget2 child);

    void clear();

    void removeAt(int index);

    void remove(Widget2 child);
}
