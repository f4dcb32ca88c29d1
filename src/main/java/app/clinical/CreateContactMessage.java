/*
 * Holds a contact-creation message with a long key and subject and body texts, and moves it to and
 * from XML in two ways. toElement and readFrom work through the XmlTag tree, and parse and
 * fromElement build an instance that way. toXml writes the same three child elements as plain
 * text, escaping the subject and wrapping the body in CDATA. Instances come only from create,
 * parse or fromElement.
 */
package app.clinical;

public class CreateContactMessage {
    public static final String ELEMENT_NAME = "CreateContact";

    private final static String KEY_PERSON_FIELD = "KeyPersonReferredTo";
    private final static String SUBJECT_FIELD = "Subject";
    private final static String BODY_FIELD = "Body";


    /**
     * These defaults last only until create or readFrom runs, and each of those overwrites all
     * three fields.
     */
    private long keyPersonReferredTo = -1;
    private String subject = "";
    private String body = "";

    private CreateContactMessage() {
        super();
    }

    public static CreateContactMessage create(long pKeyPersonReferredTo, String pSubject, String pBody) {
        CreateContactMessage retval = new CreateContactMessage();
        retval.keyPersonReferredTo = pKeyPersonReferredTo;
        retval.subject = pSubject;
        retval.body = pBody;
        return retval;
    }

    /**
     * Parses the whole text with XmlTag and reads the three values from its root element.
     */
    public static CreateContactMessage parse(String xml) {
        XmlTag root = XmlTag.parse(xml);
        return fromElement(root);
    }
    public static CreateContactMessage fromElement(XmlTag element) {
        CreateContactMessage message = new CreateContactMessage();
        message.readFrom(element);
        return message;
    }

    /**
     * Builds the element that readFrom reads back, with one child per field under the same names.
     */
    public XmlTag toElement() {
        XmlTag element = new XmlTag(ELEMENT_NAME);
        element.addLongChildTag(KEY_PERSON_FIELD, keyPersonReferredTo);
        element.addChildTag(SUBJECT_FIELD, subject);
        element.addChildTag(BODY_FIELD, body);
        return element;
    }

    /**
     * Overwrites all three fields from the children named by the field constants.
     */
    public void readFrom(XmlTag element) {
        this.keyPersonReferredTo = element.getChildLong(KEY_PERSON_FIELD);
        this.subject = element.getChildValue(SUBJECT_FIELD);
        this.body = element.getChildValue(BODY_FIELD);
    }

    /**
     * Writes the tags by hand instead of through XmlTag. Output has the form
     * <CreateContact><KeyPersonReferredTo>..</KeyPersonReferredTo><Subject>..</Subject><Body>..</Body></CreateContact>.
     */
    public String toXml() {
        StringBuilder retval = new StringBuilder();

        appendTag(retval, ELEMENT_NAME, false);

		// String concatenation writes the long in decimal, so -1 becomes "-1".
		appendElement(retval, KEY_PERSON_FIELD, "" + keyPersonReferredTo);
		// A null subject comes back null from escapeText, and StringBuilder then appends the text
		// "null".
		appendElement(retval, SUBJECT_FIELD, escapeText(subject));
        // Each "]]>" inside the body is split across two CDATA sections so it cannot end the
        // section early. Example: "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>. String.valueOf
        // turns a null body into "null".
        appendElement(retval, BODY_FIELD, "<![CDATA[" + String.valueOf(body).replace("]]>", "]]]]><![CDATA[>") + "]]>");

        appendTag(retval, ELEMENT_NAME, true);

        return retval.toString();
    }

    private void appendElement(StringBuilder retval, String identifier, String value) {
        appendTag(retval, identifier, false);
        retval.append(value);
        appendTag(retval, identifier, true);
    };

    /**
     * Replaces the five XML special characters with entities. Example: a<b & 'c' becomes a&lt;b
     * &amp; &apos;c&apos;. Null input returns null.
     */
    static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Writes <name>, or </name> when isClosingTag is set, with no attributes or escaping of the
     * name.
     */
    private void appendTag(StringBuilder builder, String identifier, boolean isClosingTag) {
        builder.append("<");
        if(isClosingTag) {
            builder.append("/");
        }
        builder.append(identifier);
        builder.append(">");
    }

    public long getKeyPersonReferredTo() {
        return keyPersonReferredTo;
    }
    public void setKeyPersonReferredTo(long pKeyPersonReferredTo) {
        this.keyPersonReferredTo = pKeyPersonReferredTo;
    }

    public String getSubject() {
        return subject;
    }
    public void setSubject(String pSubject) {
        this.subject = pSubject;
    }


    public String getBody() {
        return body;
    }
    public void setBody(String pBody) {
        this.body = pBody;
    }
}
