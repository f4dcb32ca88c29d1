package app.clinical;

/**
 * Widget that tells its listeners when its value changes; the event source is a Renderable.
 */
public interface ChangeEvent2 extends Widget2 {
    /** The object whose change this widget reports; null until attachSource sets it. */
    Renderable getSourceObject();

    void setSourceObject(Renderable source);

    /** Forgets the source object and the listeners, before the widget is discarded. */
    void detach();

    String getSourceProperty();

    void setSourceProperty(String property);

    void addListener(ChangeListener2 listener);

    void removeListener(ChangeListener2 listener);
}
