/*
 * Narrative stores a status string and an HTML div fragment. It reads and writes them as JSON
 * under "status" and "div", and toXhtmlDocument can wrap the div into a standalone XHTML page.
 */
package app.clinical;

/**
 * Human readable summary of the resource
 */
public class Narrative extends DataElement
{
    private String status = null;

    private String div = null;

    private Narrative()
    {

    }

    public Narrative(String status, String div)
    {
        this.status = status;
        this.div = div;
    }

    public static Narrative parseNamed(JsonObject json, String name)
    {
        JsonObject node = json.getObject(name);

        // Returns null when the named object is absent; otherwise the private constructor builds
        // an empty instance that fromJsonTree then fills.
        if (node == null)
            return null;

        Narrative ret = new Narrative();
        ret.fromJsonTree(node);
        return ret;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        status = json.getString("status");
        div = json.getString("div");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        node.putStringIfNotEmpty("status",status);
        node.putStringIfNotEmpty("div",div);
        return node;
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    /**
     * Wraps the div in a complete XHTML document
     */
    public String toXhtmlDocument()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Document</title></head><body>");
        // The div text is inserted as it is, without escaping, between the body tags. A null div
        // appends the text "null", as StringBuilder does for null strings.
        sb.append(this.getDiv());
        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getDiv()
    {
        return div;
    }

    public void setDiv(String div)
    {
        this.div = div;
    }
}
