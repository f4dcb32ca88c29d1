package app.clinical;

/**
 * Template item showing a link: its text, and the URL it opens.
 */
public class Hyperlink extends TemplateComponent {
    public static final String TYPE_NAME = "Hyperlink";

    private String text = "";
    private String url = "";

    @Override
    public void readFields(XmlTag tag) {
        text = tag.getAttributeOr(TEXT_KEY, "");
        url = tag.getAttributeOr("Url", "");
    }

    @Override
    public void writeFields(XmlTag tag) {
        tag.setAttribute(TEXT_KEY, text);
        tag.setAttribute("Url", url);
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    /** The link text. */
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

    public String getUrl() {
        return url;
    }

    @Override
    public Component2 createEditor() {
        return new HyperlinkComponent(this);
    }
}
