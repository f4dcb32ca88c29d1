/*
 * Binds a location choice to a source object's property through a DataConnectAdapter. The chip
 * group or toggle made in buildLayout is bound to this field's own Locations or Location property,
 * so a user's choice arrives through setLocations or setLocation. These keep the value and pass it
 * to the bound property. refresh goes the other way: it loads the property value and redraws the
 * inner widget. The options are every stored Location4, sorted by LabelSource.ORDER_COMPARATOR.
 */
package app.clinical;

/**
 * Field choosing a location (Location4) bound to a source property: one location from a pick
 * list, or with multiple set, several locations (a DataList) as chips. The first option of the
 * single pick list is a blank entry, labelled with setBlankOptionText.
 */
public class LocationField extends CompoundWidgetBase implements DataConnect, SourceObject, ErrorDisplayable {
    private final DataConnectAdapter adapter = new DataConnectAdapter(this);
    /**
     * This is fixed at construction and only one inner widget is made. Every method that touches
     * singleField or multipleField picks between them by this flag, because the other one stays
     * null.
     */
    private final boolean multiple;
    private String blankOptionText = "";
    private TextItemView singleField = null;
    private ChipGroup multipleField = null;
    private Location4 location = null;
    private DataList locations = new DataList();

    public LocationField(MobileScreen screen, boolean multiple) {
        super(screen);
        this.multiple = multiple;
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);
        if (multiple) {
            multipleField = new ChipGroup(screen, true);
            multipleField.setSourceObject(this);
            // The chip group is bound to this field itself, under the name matching its
            // getLocations and setLocations pair.
            multipleField.setSourceProperty("Locations");
            layout.add(multipleField);
        } else {
            singleField = screen.newToggleTx("Location", false);
            singleField.setSourceObject(this);
            singleField.setSourceProperty("Location");
            layout.add(singleField);
        }
        loadOptions();
        return layout;
    }

    /** All stored locations, by description. */
    private void loadOptions() {
        DataList all = new DataList(EntityDatabase.getInstance().loadEntities(Location4.ENTITY_TYPE));
        all.sortBy(LabelSource.ORDER_COMPARATOR);
        if (multiple) {
            multipleField.setOptions(AnswerMap.fromValues(all));
        } else {
            AnswerMap options = new AnswerMap();
            // The null value comes first so the single list can go back to no location. Its label
            // is blankOptionText, which is "" until setBlankOptionText runs.
            options.add(new ChoiceEntry(null, blankOptionText));
            options.addAll(AnswerMap.fromValues(all));
            singleField.setOptions(options);
        }
    }

    /** The label of the blank first option of the single pick list. */
    public void setBlankOptionText(String text) {
        blankOptionText = text == null ? "" : text;
        if (!multiple) {
            // The options are rebuilt because the blank entry's label is fixed when the list is
            // made. The chip group has no blank entry, so it is left as it is.
            loadOptions();
        }
    }

    public Location4 getLocation() {
        return location;
    }

    public void setLocation(Location4 location) {
        this.location = location;
        saveIfBound(location);
    }

    public DataList getLocations() {
        return locations;
    }

    public void setLocations(DataList locations) {
        // A null argument is turned into an empty list, so getLocations never returns null.
        this.locations = locations == null ? new DataList() : locations;
        saveIfBound(this.locations);
    }

    private void saveIfBound(Object value) {
        // Without a source property the value is kept only in this field and nothing is saved.
        if (!StringUtils.isNullOrEmpty(getSourceProperty())) {
            adapter.saveData(value);
        }
    }

    @Override
    public DataConnectAdapter getDataConnectAdapter() {
        return adapter;
    }

    /** Reads the value from the source property and shows it. */
    @Override
    public void refresh() {
        if (StringUtils.isNullOrEmpty(getSourceProperty())) {
            return;
        }
        Object value = adapter.loadData();
        if (multiple) {
            // A null property value reads as no locations. Any other value must be a DataList, or
            // the cast throws.
            locations = value == null ? new DataList() : (DataList) value;
            multipleField.loadSelection();
        } else {
            location = (Location4) value;
            singleField.refresh();
        }
    }

    @Override
    public void notifyChanged() {
        adapter.notifyListeners();
    }

    @Override
    public void setSourceProperty(String property) {
        adapter.setSourceProperty(property);
    }

    @Override
    public String getSourceProperty() {
        return adapter.getSourceProperty();
    }

    @Override
    public void setSourceObject(SourceObject sourceObject) {
        adapter.setSourceObject(sourceObject);
    }

    @Override
    public SourceObject getSourceObject() {
        return adapter.getSourceObject();
    }

    @Override
    public void addListener(SelectionListener listener) {
        adapter.addListener(listener);
    }

    @Override
    public void removeListener(SelectionListener listener) {
        adapter.removeListener(listener);
    }

    @Override
    public boolean getDataSaved() {
        // This always reports saved, because values reach the source property inside setLocation
        // and setLocations, when it is bound, with no later save step.
        return true;
    }

    @Override
    public short getComponentType() {
        return SHORT_VALUE_7;
    }

    @Override
    public void setErrorText(String error) {
        if (multiple) {
            multipleField.setErrorText(error);
        } else {
            singleField.setErrorText(error);
        }
    }

    @Override
    public CharSequence getError() {
        return multiple ? multipleField.getError() : singleField.getError();
    }
}
