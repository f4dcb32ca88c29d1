/*
 * Holds an identifier's system, value and use. It converts between JSON, XML, a
 * "parameter=system|value" text form and a search parameter. Factory methods wrap fromJsonTree and
 * readFromElement, several of them under a second name, and the list parsers return null when the
 * field is absent. createByTypeName and formatIdentifier translate between the text form and the
 * fields. validate requires a non-empty system and value.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Identifier extends Stu3DataType {
	private String system = null;
	private String value = null;
	/**
	 * use is kept as plain text and is not checked against any set of codes.
	 */
	private String use = null;

	public Stu3Identifier() {
	}
	public Stu3Identifier(String system, String value) {
		super();
		this.system = system;
		this.value = value;
	}
	public Stu3Identifier(String system, String value, String use) {
		super();
		this.system = system;
		this.value = value;
		this.use = use;
	}
	public static Stu3Identifier fromNamedChild(JsonObject parent, String name) throws ParseException, InvalidResourceException {
		JsonObject n = (JsonObject) parent.getRaw(name);
		if (n==null) {
			return null;
		}
		return fromJsonObject(n);
	}
	public static Stu3Identifier fromJsonObject(JsonObject obj) throws ParseException, InvalidResourceException {
		Stu3Identifier n = new Stu3Identifier();
		n.fromJsonTree(obj);
		return n;
	}
	public static Stu3Identifier fromElement(XmlTag c) throws ParseException, InvalidResourceException {
		Stu3Identifier n = new Stu3Identifier();
		n.readFromElement(c);
		return n;
	}
	public static Stu3Identifier fromElementChild(XmlTag parent, String name) throws ParseException, InvalidResourceException {
		XmlTag n = parent.getSingleChildByName(name);
		if (n==null) {
			return null;
		}
		return fromElement(n);
	}
	/**
	 * Returns null for an absent field, otherwise one entry per array item; each item must be a
	 * JSON object.
	 */
	public static DataList parseJsonList(JsonObject obj, String name) throws ParseException, InvalidResourceException {
		JsonArray list = (JsonArray) obj.getRaw(name);
		if (list==null) {
			return null;
		}
		DataList res = new DataList();
		for (int i=0; i< list.size(); i++) {
			res.add(Stu3Identifier.fromJsonObject((JsonObject) list.get(i)));
		}
		return res;
	}
	/** Same as fromNamedChild. */
	public static Stu3Identifier fromJsonChild(JsonObject parent, String name) throws ParseException, InvalidResourceException {
		return fromNamedChild(parent, name);
	}

	/** Same as fromElementChild. */
	public static Stu3Identifier fromXmlChild(XmlTag parent, String name) throws ParseException, InvalidResourceException {
		return fromElementChild(parent, name);
	}

	/** Same as parseJsonList. */
	public static DataList fromJsonList(JsonObject obj, String name) throws ParseException, InvalidResourceException {
		return parseJsonList(obj, name);
	}

	/** Same as parseIdentifierElements. */
	public static DataList fromXmlElements(XmlTag e) throws ParseException, InvalidResourceException {
		return parseIdentifierElements(e);
	}

	/**
	 * Always reads children named "identifier", whatever property the caller is parsing.
	 */
	public static DataList parseIdentifierElements(XmlTag e) throws ParseException, InvalidResourceException {
		DataList list = e.getChildrenByName("identifier");
		if (list == null) {
			return null;
		}
		DataList res = new DataList();
		for (int i=0; i< list.size(); i++) {
			res.add(Stu3Identifier.fromElement((XmlTag) list.get(i)));
		}
		return res;
	}
	/**
	 * Parses "identifier=system|value". "identifier=abc" gives a null system and value "abc", and
	 * "identifier=|abc" gives an empty system. "identifier=sys|123" splits at the first "|" after
	 * "=" into "sys" and "123". A missing "=" or any other parameter name throws ParseException at
	 * offset 0, and a null s throws NullPointerException.
	 */
	public static Stu3Identifier createByTypeName(String s) throws ParseException {
		int p1 = s.indexOf('=');
		if (p1 == -1) {
			throw new ParseException(s+" is not in the form parameter=system|value", 0);
		}
		String p = StringUtils.substring(s, 0, p1);
		if (!p.equals("identifier")) {
			throw new ParseException(s+" has parameter '"+p+"', was expecting '"+"identifier"+"'", 0);
		}
		int p2 = s.indexOf('|', p1+1);
		if (p2 == -1) {
			String value = StringUtils.substringFrom(s, p1+1);
			return new Stu3Identifier(null, value);
		}
		// The empty system is kept as "" rather than null, so formatIdentifier writes "|abc" back,
		// matching the input.
		if (p2 == p1+1) {
			String value = StringUtils.substringFrom(s, p2+1);
			return new Stu3Identifier("", value);
		}
		String system = StringUtils.substring(s, p1+1, p2);
		String value = StringUtils.substringFrom(s, p2+1);
		return new Stu3Identifier(system, value);
	}
	public FormEncoder toSearchParameter() {
		FormEncoder form = FormEncoder.create();
		form.add("identifier", formatIdentifier());
		return form;	}

	/**
	 * Reverses createByTypeName's split: a null system yields the bare value, while an empty
	 * system yields "|value".
	 */
	private String formatIdentifier() {
		if (system == null) {
			return value;
		} else {
			return system+'|'+value;
		}
		
	}
	
	/**
	 * JSON keys are written in the order system, value, use, while getChild writes use first; each
	 * key is written only when its value is not empty.
	 */
	@Override
	public JsonObject toJsonValue()
	{
		JsonObject obj = super.toJsonValue();
		obj.putStringIfNotEmpty("system", system);
		obj.putStringIfNotEmpty("value", value);
		obj.putStringIfNotEmpty("use", use);
		return obj;
	}
	@Override
	public XmlTag getChild(String name)
	{
		XmlTag c = super.getChild(name);
		c.setChildAttributeIfNotBlank("use", "value", use);
		c.setChildAttributeIfNotBlank("system", "value", system);
		c.setChildAttributeIfNotBlank("value", "value", value);
		return c;
	}

	@Override
	public void fromJsonTree(JsonObject obj) throws ParseException, InvalidResourceException {
		super.fromJsonTree(obj);
		this.system = obj.getString("system");
		this.value = obj.getString("value");
		this.use = obj.getString("use");
	}
	@Override
	public void readFromElement(XmlTag c) throws ParseException, InvalidResourceException {
		super.readFromElement(c);
		this.system = XmlTag.getChildAttribute(c, "system", "value");
		this.value = XmlTag.getChildAttribute(c, "value", "value");
		this.use = XmlTag.getChildAttribute(c, "use", "value");
	}

	/**
	 * system is checked first, so an identifier missing both fields reports only the missing
	 * system. Both failures carry status 422.
	 */
	@Override
	public ValidationOutcome validate() {
		if (StringUtils.isEmpty(system)) {
			return new ValidationOutcome("invalid", "INVALID_RESOURCE", null, "Missing system on identifier", 422);  		
		} else if (StringUtils.isEmpty(value)) {
			return new ValidationOutcome("invalid", "INVALID_RESOURCE", null, "Missing value on identifier", 422);  		
		}
		return null;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getSystem() {
		return system;
	}
	/**
	 * use has no setter; it is set only by the three-argument constructor or by parsing.
	 */
	public String getUse() {
		return use;
	}
	@Override
	public String getValueName() {
		return "valueIdentifier";
	}
	@Override
	public String typeName() {
		return "Identifier";
	}	
}
