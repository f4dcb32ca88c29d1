/*
 * Holds two references, the acting agent and the party it acts for, and maps them to and from a
 * JSON object with the keys "agent" and "onBehalfOf". Parsing goes from fromJsonNamed to
 * fromJsonValue to fromJsonTree, which fills both fields, and toJsonValue writes them back under
 * the same keys. The XML hooks only log through Log.logInvalidMethod, so this type carries data
 * through JSON alone.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Agent reference with an "onBehalfOf" reference. XML conversion is not supported.
 */
public class AgentEntry extends FhirElement
{
    private ReferenceValue agent = null;
    private ReferenceValue onBehalfOf = null;

    // Custom functionality
    // ##########################################################################################

    public static AgentEntry fromJsonNamed(JsonObject obj, String key)
        throws ParseException, InvalidResourceException
    {
        // Returns null when the key has no value, so a caller can treat a missing element as
        // absent. A value that is not a JsonObject fails the cast with ClassCastException.
        Object o = obj.getRaw(key);
        if (o == null)
            return null;
        return AgentEntry.fromJsonValue((JsonObject)o);
    }
    
    // Trivial stringification
    // ##########################################################################################

    public static AgentEntry fromJsonValue(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        AgentEntry ae = new AgentEntry();
        ae.fromJsonTree(json);
        return ae;
    }
    
    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putValue("agent", this.agent);
        json.putValue("onBehalfOf", this.onBehalfOf);
        return json;
    }

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void fromJsonTree(JsonObject obj)
        throws ParseException, InvalidResourceException
    {
        // Both fields are replaced from the tree, so parsing into a reused instance overwrites its
        // earlier values.
        this.agent = ReferenceValue.fromJsonChild(obj, "agent");
        this.onBehalfOf = ReferenceValue.fromJsonChild(obj, "onBehalfOf");
    }

    @Override
    public XmlTag getChild(String name)
    {
        // Returns null after logging, so a caller building XML gets no tag for this element.
        Log.logInvalidMethod();
        return null;
    }

    @Override
    public void readFromElement(XmlTag xml)
    {
        Log.logInvalidMethod();
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    public ReferenceValue getAgent()
    {
        return this.agent;
    }

    // Getters & Setters
    // ##########################################################################################

    public void setAgent(ReferenceValue agent)
    {
        this.agent = agent;
    }

    public ReferenceValue getOnBehalfOf()
    {
        return onBehalfOf;
    }

    public void setOnBehalfOf(ReferenceValue onBehalfOf)
    {
        this.onBehalfOf = onBehalfOf;
    }
}
