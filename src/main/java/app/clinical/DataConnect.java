package app.clinical;

/**
 * A UI component bound through a DataConnectAdapter to a property of a SourceObject.
 */
public interface DataConnect extends ShortCodes2 {

    public DataConnectAdapter getDataConnectAdapter();
    public void refresh();
    public void notifyChanged();
    public void setSourceProperty(String newSourceProperty);
    public String getSourceProperty();
    public void setSourceObject(SourceObject newSourceObject);
    public SourceObject getSourceObject();
    public void addListener(SelectionListener listener);
    public void removeListener(SelectionListener listener);
    public boolean getDataSaved();
    public short getComponentType();
}
