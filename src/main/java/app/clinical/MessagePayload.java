/*
 * Carries a message type plus endpoint, payload and header strings. Each is written to, and read
 * from, an XML child element whose text sits in a "value" attribute. toJsonValue returns an empty
 * object and fromJsonTree ignores its input, so only the XML path carries data.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Message type, endpoint, payload and header; converted to and from XML only.
 */
public class MessagePayload extends FhirElement
{
    /**
     * These defaults keep a new instance writable: type is non-null for the getCode call in
     * getChild, and the IfNotBlank writes skip the empty strings.
     */
    private MessageType type = MessageType.message;
    private String endpoint = "";
    private String payload = "";
    private String header = "";

    @Override
    public JsonObject toJsonValue() { return new JsonObject(); }

    @Override
    public void fromJsonTree(JsonObject json) { }



    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = new XmlTag(name);
        xml.setChildAttributeIfNotBlank("type", "value", type.getCode());
        xml.setChildAttributeIfNotBlank("endpoint", "value", endpoint);
        xml.setChildAttributeIfNotBlank("payload", "value", payload);
        xml.setChildAttributeIfNotBlank("header", "value", header);
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException
    {
        String key = "type";
        String value = XmlTag.getChildAttribute(xml, key, "value");
        // The null default is passed to parseEnum. If type ends up null, a later getChild fails on
        // type.getCode().
        type = (MessageType)FhirDataType.parseEnum(MessageType.class, value, null);
        endpoint = XmlTag.getChildAttribute(xml, "endpoint", "value");
        payload = XmlTag.getChildAttribute(xml, "payload", "value");
        header = XmlTag.getChildAttribute(xml, "header", "value");
    }

    @Override
    public ValidationOutcome validate() { return null; }

    public MessageType getMessageType() { return this.type; }



    public void setMessageType(MessageType type) { this.type = type; }

    public String getEndpoint() { return endpoint; }
    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }

    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
}
