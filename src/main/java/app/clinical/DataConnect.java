package app.clinical;

/**
 * A UI component bound through a DataConnectAdapter to a property of a SourceObject.
 */
public interface DataConnect extends ShortCodes2 {

    public DataConnectAdapter getDataConnectAdapter();
    public void refresh();

    /** A measurement this data depends on changed; by default the shown data is refreshed. */
    public default void onMeasurementChanged(Measurable measure) {
        refresh();
    }
    /** Tells the adapter's listeners the value changed; nothing for a component with no adapter. */
    public default void notifyChanged() {
        if (getDataConnectAdapter() != null) {
            getDataConnectAdapter().notifyListeners();
        }
    }
    public void setSourceProperty(String newSourceProperty);
    public String getSourceProperty();
    public void setSourceObject(SourceObject newSourceObject);
    public SourceObject getSourceObject();
    public default void addListener(SelectionListener listener) {
        getDataConnectAdapter().addListener(listener);
    }
    public default void removeListener(SelectionListener listener) {
        getDataConnectAdapter().removeListener(listener);
    }
    public boolean getDataSaved();
    public short getComponentType();
}
