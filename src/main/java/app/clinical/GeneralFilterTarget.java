package app.clinical;

/**
 * Implemented by objects that can be matched by the general filter.
 */
public interface GeneralFilterTarget {

    /**
     * Consulted only when the record's general filter is 1; isGeneralFilterTwo only when it is 2.
     */
    public boolean isGeneralFilterOne();

    public boolean isGeneralFilterTwo();
}
