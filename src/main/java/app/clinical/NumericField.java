package app.clinical;

/**
 * This is a control that allows user to enter a numeric value The number value
 * will be stored to shadow map, and validation will be enforced
 */
public final class NumericField extends CompoundWidgetBase implements
    SelectionListener, DataConnect, SourceObject, Validator
{
    /**
     * Double.MAX_VALUE stands for no entry; it is saved to the shadow map like any other number.
     */
    public static final double EMPTY_VALUE = Double.MAX_VALUE;

    private DataConnectAdapter adapter = new DataConnectAdapter(this);

    /**
     * Stays empty until pullValue or setValue supplies a number.
     */
    private double value = EMPTY_VALUE;

    public NumericField(MobileScreen screen)
    {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);
        layout.setPadding(Spacing.NONE,
            Spacing.NONE,
            Spacing.NONE,
            Spacing.NONE);

        view = screen.newDecimal();
        // The inner view is bound to this object's Value property rather than to the shadow map
        // directly.
        view.setSourceObject(this);
        view.setSourceProperty("Value");
        layout.add(view);

        return layout;
    }

    private NumericFieldView view = null;

    @Override
    public void initialise()
    {
        super.initialise();
        // Listening lets onSelect save each change the view reports; the listener is removed again
        // in uninitialise.
        view.addListener(this);
    }

    @Override
    public void uninitialise()
    {
        super.uninitialise();
        view.removeListener(this);
    }

    /**
     * Passes the settings of a numeric code on to the view
     */
    public void setNumericCode(ReadCode code)
    {
        String text = code.getDescription();
        CodedItem item = code.lookupCodedItem();
        // The item's sort order is used as the number of decimal places.
        short decimals = item.getSortOrder();
        String hintText = item.getDisplayName();
        float minumimValue = item.getMinimum();
        float maximumValue = item.getMaximum();

        this.view.setText(text);
        this.view.setScale(decimals);
        // The item's minimum is used as the starting value and its maximum as the limit.
        this.view.setValue(minumimValue);
        this.view.setLimit(maximumValue);
        this.view.setHintText(hintText);
    }

    public void setHintText(String hintText)
    {
        this.view.setHintText(hintText);
    }

    public void setMandatory(boolean mandatory)
    {
        this.view.setRequired(mandatory);
    }

    /**
     * Functions below shield the NumericView
     */
    public DataConnectAdapter getDataConnectAdapter() {return adapter;}
    public void setSourceProperty(String beanPropertyName) { adapter.setSourceProperty(beanPropertyName); }
    public String getSourceProperty() {return adapter.getSourceProperty(); }
    public void setSourceObject(SourceObject sourceObject) { adapter.setSourceObject(sourceObject); }
    public SourceObject getSourceObject() {return adapter.getSourceObject(); }
    public void addListener(SelectionListener listener) { adapter.addListener(listener); }
    public void removeListener(SelectionListener listener) { adapter.removeListener(listener); }
    public void addChangeListener(SelectionListener listener) { addListener(listener); }
    public void removeChangeListener(SelectionListener listener) { removeListener(listener); }
    public boolean getDataSaved() {return true;}
    public short getComponentType() {return 3;}

    /**
     * Load value from shadow map
     */
    @Override
    public void refresh()
    {
        pullValue();
    }

    public void pullValue()
    {
        // A missing entry becomes EMPTY_VALUE. The value is set before view.refresh, since the
        // view is bound to this object.
        Double val = (Double)adapter.loadData();
        if (val == null) this.value = EMPTY_VALUE;
        else             this.value = val;

        view.refresh();
    }

    /**
     * Save value to the shadow map
     */
    public void getDefaultShadowMapKey()
    {
        // Always saves a Double, including EMPTY_VALUE when nothing was entered.
        adapter.saveData(Double.valueOf(value));
    }

    @Override
    public void onSelect(DataConnect component)
    {
        // Only changes from the owned view are saved; any other component is reported as
        // unrecognised.
        if (component == view)
        {
            getDefaultShadowMapKey();
        }
        else DataConnectAdapter.reportUnrecognised(component);
    }

    @Override
    public boolean check()
    {
        return view.check();
    }

    /**
     * getter and setter for the numeric value
     */
    public double getValue() {return value;}
    public void setValue(double value) {this.value = value;}
}
