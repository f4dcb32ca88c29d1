/*
 * Describes one way to reach someone: a system and a use kept as enum constants, a free-text
 * value, and a numeric rank. It converts to and from JSON objects and XML tags. The static readers
 * turn a named array, or a set of child elements, into a DataList of these, and filterBySystem
 * narrows such a list. Two shared Transformer instances expose rank and use, and initializeLogging
 * feeds a readable summary to a Session3.
 */
package app.clinical;

public class ContactPointValue extends Stu3DataType {

	private ContactPointSystem2 system = null;
	private ContactPointUse3 use = null;
	private String value = null;
	/**
	 * -1 marks an unset rank. It is the default and what both readers fall back to, and both
	 * writers leave rank out while it holds.
	 */
	private long rank = -1;

	/**
	 * Private, so instances come only from create or the static readers.
	 */
	private ContactPointValue() {
		super();
	}
	
	public static ContactPointValue create() {
		return new ContactPointValue();
	}
	
	public static ContactPointValue fromXml(JsonObject json) {
		ContactPointValue v = new ContactPointValue();
		v.fromJsonTree(json);
		return v;
	}

	public static DataList fromXmlChild(JsonObject json, String name) {
		JsonArray array = json.getArray(name);
		if (array == null) {
			return null;
		}
		DataList list = new DataList();
		for (int i=0; i<array.size(); i++) {
			JsonObject child = (JsonObject) array.get(i);
			list.add(ContactPointValue.fromXml(child));
		}

		return list;
	}

	public static ContactPointValue fromJson(XmlTag element) {
		ContactPointValue v = new ContactPointValue();
		v.readFromElement(element);
		return v;
	}

	public static DataList fromJsonChild(XmlTag xml, String tag) {

		DataList list = xml.getChildrenByName(tag);
		if (list == null) {
			return null;
		}

		DataList list2 = new DataList();
		for (int i=0; i<list.size(); i++) {
			XmlTag child = (XmlTag) list.get(i);
			list2.add(ContactPointValue.fromJson(child));
		}

		return list2;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		if (system != null) {
			// Enums are written by constant name and read back with valueOf, so stored text must
			// match a constant exactly.
			json.putStringIfNotEmpty("system", system.name());
		}
		if (use != null) {
			json.putStringIfNotEmpty("use", use.name());
		}
		json.putStringIfNotEmpty("value", value);
		if (rank != -1){
			json.putLong("rank", rank);
		}

		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) {
		String s1 = json.getString("system");
		// A blank system or use leaves the field null; non-blank text that matches no constant
		// makes valueOf throw IllegalArgumentException.
		if (!StringUtils.isBlank(s1)) {
			system = ContactPointSystem2.valueOf(s1);
		}
		String s2 = json.getString("use");
		if (!StringUtils.isBlank(s2)) {
			use = ContactPointUse3.valueOf(s2);
		}
		value = json.getString("value");
		rank = json.getLongOr("rank", -1);
	}

	@Override
	public XmlTag getChild(String name) {
		XmlTag xml = new XmlTag(name);

		if (system != null) {
			xml.setChildAttributeIfNotBlank("system", "value", system.name());
		}
		xml.setChildAttributeIfNotBlank("value", "value", value);
		if (use != null) {
			xml.setChildAttributeIfNotBlank("use", "value", use.name());
		}
		if (rank != -1) {
			xml.setChildAttributeIfNotBlank("rank", "value", String.valueOf(rank));
		}

		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) {
		String sys = XmlTag.getChildAttribute(xml, "system", "value");
		// Only a null attribute is skipped here; any non-null text, blank included, goes to
		// valueOf.
		if (sys != null) {
			system = ContactPointSystem2.valueOf(sys);
		}
		String use2 = XmlTag.getChildAttribute(xml, "use", "value");
		if (use2 != null) {
			use = ContactPointUse3.valueOf(use2);
		}
		value = XmlTag.getChildAttribute(xml, "value", "value");
		rank = XmlTag.getChildLongAttribute(xml, "rank", "value", -1);
	}

	/**
	 * Keeps the entries whose system equals the given one, in their original order. Entries
	 * without a system are dropped, and a null target matches none.
	 */
	public static DataList filterBySystem(DataList list, ContactPointSystem2 system) {
		DataList list2 = new DataList();
		for (int i=0; i<list.size(); i++) {
			ContactPointValue cp = (ContactPointValue) list.get(i);
			ContactPointSystem2 contactSystem = cp.getSystem();
			if (contactSystem != null && contactSystem.equals(system)) {
				list2.add(cp);
			}
		}

		return list2;
	}

	public static final Transformer RANK_FUNCTION = new RankFunction();
	
	public static final Transformer USE_FUNCTION = new UseFunction();
	
	@Override
	public void initializeLogging(Session3 logRef) {
		if (use != null) {
			logRef.configure(StringUtils.toDisplayName(use.name()), true, false, false, -1);
		}
		
		if (use != null && system != null) {
			logRef.setServer(" ");
		}
		
		if (system != null) {
			logRef.configure(StringUtils.toDisplayName(system.name()), true, false, false, -1);
		}
		
		if (use != null || system != null) {
			logRef.configure(": ", true, false, false, -1);
		}
		
		if (value != null) {
			logRef.setServer(value);
		}
		else {
			logRef.setServer("Telecom value not provided");
		}
	}
	
	@Override
	public ValidationOutcome validate() {
		return null;
	}

	public ContactPointSystem2 getSystem() {
		return system;
	}

	public void setSystem(ContactPointSystem2 system) {
		this.system = system;
	}

	public ContactPointUse3 getUse() {
		return use;
	}

	public void setUse(ContactPointUse3 use) {
		this.use = use;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	/**
	 * Strips only the two bracket characters passed to StringUtils.replace; spaces, dashes and
	 * other characters stay.
	 */
	public String getValueDigits() {
		String digits = StringUtils.replace(value, "(", "");
		digits = StringUtils.replace(digits, ")", "");
		return digits;
	}

	@Override
	public String typeName() {
		return "ContactPoint";
	}

}
