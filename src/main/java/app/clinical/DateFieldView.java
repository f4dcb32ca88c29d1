package app.clinical;

/**
 * Input field used to select a date. 
 */
public interface DateFieldView
    extends DataConnect, ErrorDisplayable, Validator, Widget
{
    /**
     * Sets a flag indicating if the time should be select, if a date is selected.
     * @param showTime the flag 
     */
    void setShowTime(boolean showTime);
    
    /**
     * Sets a flag indicating if the date should be select, if a date is selected.
     * @param showDate the flag 
     */
    void setShowDate(boolean showDate);

    /** Whether the user may clear the date back to none. */
    void setClearable(boolean clearable);
    
    /**
     * Returns the selected date.
     * @return the date
     */
    String getValue();

	/**
	 * Sets the selected date.
	 * @param date the date
	 */
	void setValue(String date);
	
    /**
     * Sets a flag indicating if a date is mandatory.
     * @param required the flag
     */
    void setRequired(boolean required);
    
    /**
     * Sets a flag indicating if the date is read only. 
     * @param readOnly the flag
     */
    void setReadOnly(boolean readOnly);

    /** Whether only today and earlier dates may be picked. */
    void setPastOnly(boolean pastOnly);

    /** Same as setRequired. */
    default void setMandatory(boolean required) {
        setRequired(required);
    }

    default void addSelectionListener(SelectionListener listener) {
        addListener(listener);
    }

    default void addChangeListener(SelectionListener listener) {
        addListener(listener);
    }

    default void removeChangeListener(SelectionListener listener) {
        removeListener(listener);
    }

    /** Shows the bound property's value again (callers clear the property first). */
    default void clearValue() {
        refresh();
    }

    /** Shows the bound property's current value: same as refresh. */
    default void refreshDisplay() {
        refresh();
    }
}
