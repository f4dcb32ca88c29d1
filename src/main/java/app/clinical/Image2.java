package app.clinical;

/**
 * Template item showing an image, given by its URL.
 */
public class Image2 extends TemplateComponent {
    public static final String TYPE_NAME = "Image";

    private String url = "";

    @Override
    public void readFields(XmlTag tag) {
        url = tag.getAttributeOr("Url", "");
    }

    @Override
    public void writeFields(XmlTag tag) {
        tag.setAttribute("Url", url);
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    /** The image URL. */
    public String toRecord() {
        return url;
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

    @Override
    public Component2 createEditor() {
        return new ImagePlaceholderComponent(this);
    }
}
