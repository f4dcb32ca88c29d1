package app.clinical;

/**
 * Template item showing a line of heading text (which may be HTML).
 */
public class Heading extends TemplateComponent {
    public static final String TYPE_NAME = "Heading";

    private String text = "";

    @Override
    public void readFields(XmlTag tag) {
        text = tag.getAttributeOr(TEXT_KEY, "");
    }

    @Override
    public void writeFields(XmlTag tag) {
        tag.setAttribute(TEXT_KEY, text);
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    /** The heading text. */
    public String toRecord() {
        return text;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /** A layout item: no type code, code or label. */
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

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Component2 createEditor() {
        return new VisibilityComponent(this);
    }
}
