/*
 * Chart widget contract: takes a Layout as data, redraws on refresh, and reports point, value and
 * item events.
 */
package app.clinical;

public interface Chart extends Widget2 {
    void setData(Layout layout);

    void refresh();

    void addPointListener(PointListener listener);

    void addValueListener(ValueListener listener);

    void removePointListener(PointListener listener);

    void removeValueListener(ValueListener listener);

    void addItemListener(ItemListener2 listener);
}
