package app.clinical;

/**
 * Group of consecutive primary template items shown together, built when a page is laid out
 * (Template.mergeConsecutiveTextItems); it is not itself stored.
 */
public class ActionsGroup extends TemplateComponent {
    public static final String TYPE_NAME = "ActionsGroup";

    private final DataList children = new DataList();

    public void addChild(FlaggedComponent child) {
        children.add(child);
    }

    /** The grouped items, in page order. */
    public DataList toRecord() {
        return children;
    }

    /** Nothing to read: the group is built in memory. */
    @Override
    public void readFields(XmlTag tag) {
    }

    /** Nothing to write: each grouped item is stored on its own. */
    @Override
    public void writeFields(XmlTag tag) {
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getTypeCode() {
        return -1;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return null;
    }

    @Override
    public Component2 createEditor() {
        return new ComponentGroupWidget(this);
    }
}
