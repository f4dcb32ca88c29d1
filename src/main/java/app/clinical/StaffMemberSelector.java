package app.clinical;

/**
 * Form widget for picking a staff member from a list. It shows a text field bound to its own
 * StaffMemberName property; activating the field opens a selection list of ChoiceEntry items, and
 * StaffMemberCallback stores the pick, refreshes the field and saves the StaffRole to the outer
 * source through a DataConnectAdapter. refresh reloads the selection from that source before
 * redrawing the field.
 */
public final class StaffMemberSelector extends CompoundWidgetBase implements DataConnect, SourceObject
{
    /**
     * Holds the outer source object and property; all load, save and listener calls go through it.
     */
    private final DataConnectAdapter adapter = new DataConnectAdapter(this);

    private String label = null;
    private DataList staffList = null;

    /**
     * Package-visible so StaffMemberCallback can set the choice and reach the field directly.
     */
    StaffRole staffMember = null;
    TextInput staffSelector = null;

    public StaffMemberSelector(MobileScreen owner, String label, DataList staffList, boolean doNoneInsert)
    {
        super(owner);

        this.label = label;

        // Sorts the caller's list in place by LabelSource.ORDER_COMPARATOR before converting it,
        // so the caller sees the new order too.
        staffList.sortBy(LabelSource.ORDER_COMPARATOR);

        this.staffList = ChoiceEntry.fromListNoSuffix(staffList);


        if (doNoneInsert)
        {
            // When requested, a ChoiceEntry with a null value and an empty label is inserted at
            // the top of the converted list.
            this.staffList.add(0, new ChoiceEntry(null, ""));
        }

        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen owner)
    {
        BoxLayout2 layout = owner.newFlexRow(Orientation.VERTICAL);

        staffSelector = owner.newTextFieldWithHint(true, label);
        // The field is bound to this selector's StaffMemberName property, whose getter gives the
        // display name or empty text when nothing is chosen.
        staffSelector.setSourceProperty("StaffMemberName");
        staffSelector.setSourceObject(this);
        // Activating the field sends this command, which handleAction turns into the picker.
        staffSelector.setActionCommand("Select Staff Member");
        layout.add(staffSelector);

        return layout;
    }

    @Override
    public boolean handleAction(String command)
    {
        if (command.equals("Select Staff Member"))
        {
            showStaffPicker();
            return true;
        }
        else
        {
            return super.handleAction(command);
        }
    }

    private void showStaffPicker()
    {
        // The picker title is the translated pattern with the widget label filled in.
        String title = TranslationCalls.translateWithArg("Select {0}", label);

        CacheFacade.getStore().showSelectionList(title, staffList, new StaffMemberCallback(this));
    }

    @Override
    public DataConnectAdapter getDataConnectAdapter()
    {
        return adapter;
    }

    public void saveToSource()
    {
        // Pushes the current staffMember, which may be null, into the bound source through the
        // adapter.
        adapter.saveData(staffMember);
    }

    @Override
    public void refresh()
    {
        // Loads from the source first so the field then shows the freshly loaded member.
        loadFromSource();
        staffSelector.refresh();
    }

    public void loadFromSource()
    {
        // The cast requires the bound source property to hold a StaffRole or null.
        staffMember = (StaffRole)adapter.loadData();
    }

    @Override
    public void setSourceObject(SourceObject value)
    {
        adapter.setSourceObject(value);
    }

    @Override
    public SourceObject getSourceObject()
    {
        return adapter.getSourceObject();
    }

    @Override
    public void setSourceProperty(String value)
    {
        adapter.setSourceProperty(value);
    }

    @Override
    public String getSourceProperty()
    {
        return adapter.getSourceProperty();
    }

    public void addSelectionListener(SelectionListener listener)
    {
        adapter.addListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener)
    {
        adapter.removeListener(listener);
    }

    @Override
    public boolean getDataSaved()
    {
        // Always reports saved, since each pick is written out at once by StaffMemberCallback.
        return true;
    }

    @Override
    public short getComponentType()
    {
        return 0;
    }

    public String getStaffMemberName()
    {
        if (staffMember == null)
        {
            return "";
        }

        return staffMember.getDisplayName();
    }

    public void setStaffMemberName(String value)
    {
        // NB: There is no setter for staff member name.
    }

    public StaffRole getStaffMember()
    {
        return staffMember;
    }

    public void setStaffMember(StaffRole value)
    {
        staffMember = value;
    }
}
