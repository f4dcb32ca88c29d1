package app.clinical;

/**
 * Section of an observation form where the person countersigning is chosen, from a list of staff
 * and teams or of the staff holding given roles. While it is shown a countersigner must be
 * chosen before the form saves.
 */
public class CountersignPanel extends CompoundWidgetBase implements SourceObject {
    private TextItemView countersignerField = null;
    private Object countersigner = null;

    public CountersignPanel(MobileScreen screen) {
        super(screen);
        prepareLayout();
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen screen) {
        BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);
        countersignerField = screen.newToggleTx("Countersigned by", false);
        countersignerField.setSourceObject(this);
        countersignerField.setSourceProperty("Countersigner");
        countersignerField.setRequired(true);
        layout.add(countersignerField);
        return layout;
    }

    /** The staff members and teams who may countersign. */
    public void setUserList(DataList users) {
        countersignerField.setOptions(AnswerMap.fromValuesWithBlank(new DataList(users)));
    }

    /** The staff holding one of these role ids may countersign. */
    public void setRoles(DataList roleIds) {
        setUserList(StaffRole.filterByAllowed(roleIds));
    }

    public Object getCountersigner() {
        return countersigner;
    }

    public void setCountersigner(Object countersigner) {
        this.countersigner = countersigner;
        countersignerField.setErrorText("");
    }

    /** The unique id of the countersigner, or null when none is chosen. */
    public String getCountersignerId() {
        if (countersigner instanceof UniqueEntity) {
            return ((UniqueEntity) countersigner).getUniqueId();
        }
        return countersigner == null ? null : countersigner.toString();
    }

    /**
     * Tells the callback whether the form may save: true when the panel is hidden or a
     * countersigner is chosen; otherwise false, and the field shows why.
     */
    public void countersign(Callback callback) {
        if (!getVisible() || countersigner != null) {
            callback.accept(Boolean.TRUE);
            return;
        }
        countersignerField.setErrorText(TranslationCalls.translate("Select who is countersigning"));
        callback.accept(Boolean.FALSE);
    }
}
