/*
 * Holds a person's name as its parts, a use and a period, and converts it between XmlTag and
 * JsonObject trees. Static factories create an instance and fill it through readFromElement or
 * fromJsonTree. getChild and toJsonValue build a fresh element or object from the fields.
 * getDisplayName and getOfficialName serve display: one joins the first prefix, the first given
 * name and the family name, the other picks a name from a list by its use.
 */
package app.clinical;

import java.text.ParseException;

/**
 * HumanName data type. Unlike Stu3Dosage, its XML and JSON methods never call the superclass, so
 * inherited content is neither read nor written.
 */
public class Stu3HumanName extends Stu3DataType{
	
	/**
	 * The list fields are expected to hold Strings; getDisplayName casts their first entries to
	 * String.
	 */
	private DataList prefixes = null;
	private DataList givenNames = null;
	private String familyName = null;
	private DataList suffixes = null;
	private NameUse use = null;
	private Stu3Period period = null;
	private String text = null; 
	
	
	public static Stu3HumanName fromJsonProperty(JsonObject jsonObj,String fieldName) throws ParseException, InvalidResourceException {
		JsonObject obj = (JsonObject) jsonObj.getRaw(fieldName);
		if(null == obj) {
			return null;
		}
		return fromJson(obj);
	}
	
	public static Stu3HumanName fromJson(JsonObject jsonObj) throws ParseException, InvalidResourceException {
		Stu3HumanName res = new Stu3HumanName();
		res.fromJsonTree(jsonObj);
		return res;
	}
	
	/**
	 * Returns an empty list when the field is absent, while Stu3Dosage.parseJsonList returns null in
	 * that case.
	 */
	public static DataList parseJsonList(JsonObject jsonObj, String fieldName) throws ParseException, InvalidResourceException {
		DataList res = new DataList();
		JsonArray arr = jsonObj.getArray(fieldName);
		if(null == arr) {
			return res;
		}
		for (int i=0; i < arr.size();i++) {
			JsonObject nObj = (JsonObject) arr.get(i);
			res.add(Stu3HumanName.fromJson(nObj));
		}
		return res;
	}
	
	/**
	 * Returns null only if getChildrenByName does; with no matching children the result is an
	 * empty list.
	 */
	public static DataList parseXmlList(XmlTag xml,String propertyName) throws ParseException, InvalidResourceException{
	    DataList list = xml.getChildrenByName(propertyName);
	    if(list == null){
	        return null;
	    }
	    DataList fhirList = new DataList();
	    for(int i=0;i < list.size();i++){
	        fhirList.add(fromXml((XmlTag) list.get(i)));
	    }
	    return fhirList;
	}

	
	/**
	 * Returns null when the property element is absent, so callers can tell a missing name apart
	 * from a parsed one.
	 */
	public static Stu3HumanName fromXmlProperty(XmlTag xml,String propertyName) throws ParseException, InvalidResourceException{
	    XmlTag element = xml.getSingleChildByName(propertyName);
	    if(element == null){
	        return null;
	    }
	    return fromXml(element);
	}
	
	public static Stu3HumanName fromXml(XmlTag xml) throws ParseException, InvalidResourceException{
	    Stu3HumanName n = new Stu3HumanName();
	    n.readFromElement(xml);
	    return n;
	}
	
	
	/**
	 * Builds a new element itself rather than calling super.getChild. use is written as its enum
	 * constant name, the same text that readFromElement passes to parseEnum.
	 */
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    if(null != use){
	        xml.setChildAttributeIfNotBlank("use", "value", use.name());
	    }
	    xml.setChildAttributeIfNotBlank("text", "value", text);
	    xml.setChildAttributeIfNotBlank("family", "value", familyName);
	    xml.setChildAttributeValues("given", "value", this.givenNames);
	    xml.setChildAttributeValues("prefix", "value", prefixes);
	    xml.setChildAttributeValues("suffix", "value", suffixes);
	    if(null != period){
	        xml.addChild(period.getChild("period"));
	    }
	    return xml;
	}
	
	/**
	 * A blank or missing use leaves the field as it was, which is null on a new instance.
	 * Otherwise parseEnum maps the text onto NameUse, and the name-use value set reference is
	 * passed along with it.
	 */
	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException{
	    prefixes = XmlTag.getChildAttributeValues(xml, "prefix", "value");
	    givenNames = XmlTag.getChildAttributeValues(xml, "given", "value");
	    familyName = XmlTag.getChildAttribute(xml, "family", "value");
	    suffixes = XmlTag.getChildAttributeValues(xml, "suffix", "value");
	    String textValue = XmlTag.getChildAttribute(xml, "use", "value");
	    if(!StringUtils.isBlank(textValue)){
	        use = (NameUse) parseEnum(NameUse.class, textValue,
	                "http://hl7.org/fhir/stu3/valueset-name-use.html");
	    }
	    period = Stu3Period.fromXmlProperty(xml, "period");
	    text = XmlTag.getChildAttribute(xml, "text", "value");
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = new JsonObject();
		json.putStringList("prefix", this.prefixes);
		json.putStringList("given", this.givenNames);
		json.putStringIfNotEmpty("family", this.familyName);
		json.putStringList("suffix", this.suffixes);
		json.putStringIfNotEmpty("text", text);
		if(null != use){
			json.putStringIfNotEmpty("use", this.use.name());
		}
		json.putConvertible("period", period);
		return json;
	}
	
	/**
	 * family and text are read with getStringOrEmpty while use is read with getString, so the JSON
	 * path may store absent family and text differently from the XML path. toJsonValue writes them
	 * only when they are not empty.
	 */
	@Override
	public void fromJsonTree(JsonObject jsonObj) throws ParseException, InvalidResourceException {
		this.prefixes = jsonObj.getArray("prefix");
		this.givenNames = jsonObj.getArray("given");
		this.familyName = jsonObj.getStringOrEmpty("family");
		this.suffixes = jsonObj.getArray("suffix");
		String u = jsonObj.getString("use");
		if(!StringUtils.isBlank(u)){
			use = (NameUse) parseEnum(NameUse.class, u,"http://hl7.org/fhir/stu3/valueset-name-use.html");
		}
		this.period = Stu3Period.fromJsonProperty(jsonObj, "period");
		this.text = jsonObj.getStringOrEmpty("text");
	}

	/**
	 * Only the period is checked: its outcome from validateElement is returned unchanged, and the
	 * name parts are never validated.
	 */
	@Override
	public ValidationOutcome validate() {
		ValidationOutcome error = validateElement(this.period);
		if(null != error){
			return error;
		}
		return null;
	}
	
	/** Same as getDisplayName. */
	public String buildTypeRegistry() {
		return getDisplayName();
	}

	/**
	 * Appends the first prefix and the first given name, each followed by a space, then the family
	 * name, skipping blank ones. For example, prefixes ["Dr"], givenNames ["Ann","Marie"] and
	 * family "Lee" give "Dr Ann Lee". Without a family name the result is "Dr Ann " with a
	 * trailing space. The builder comes from TempBuffers, and the string is produced by
	 * finishBuilder.
	 */
	public String getDisplayName(){
		StringBuilder sb = TempBuffers.borrowBuilder();
		if(null != prefixes){
			// The cast requires a String entry; any other type throws ClassCastException.
			String n = (String) prefixes.first();
			if(!StringUtils.isBlank(n)){
				sb.append(n);
				sb.append(" ");
			}
		}
		if(null != givenNames){
			String n = (String) givenNames.first();
			if(!StringUtils.isBlank(n)){
				sb.append(n);
				sb.append(" ");
			}
		}
		if(!StringUtils.isBlank(familyName)){
			sb.append(familyName);
		}
		return TempBuffers.finishBuilder(sb);
	}
	
	/**
	 * @return the prefixes
	 */
	public DataList getPrefixes(){
		return this.prefixes;
	}

	/**
	 * @param prefixes the prefixes to set
	 */
	public void setPrefixes(DataList prefixes) {
		this.prefixes = prefixes;
	}

	/**
	 * @return the givenNames
	 */
	public DataList getGivenNames() {
		return this.givenNames;
	}

	/**
	 * @param givenNames the givenNames to set
	 */
	public void setGivenNames(DataList givenNames) {
		this.givenNames = givenNames;
	}

	/**
	 * @return the familyName
	 */
	public String getFamilyName() {
		return this.familyName;
	}

	/**
	 * @param familyName the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * @return the suffixes
	 */
	public DataList getSuffixes() {
		return this.suffixes;
	}

	/**
	 * @param suffixes the suffixes to set
	 */
	public void setSuffixes(DataList suffixes) {
		this.suffixes = suffixes;
	}

	/**
	 * @return the use
	 */
	public NameUse getUse() {
		return this.use;
	}

	/**
	 * @param use the use to set
	 */
	public void setUse(NameUse use) {
		this.use = use;
	}

	/**
	 * @return the period
	 */
	public Stu3Period getPeriod() {
		return this.period;
	}

	/**
	 * @param period the period to set
	 */
	public void setPeriod(Stu3Period period) {
		this.period = period;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String typeName() {
		return "HumanName";
	}
	
	// The last name marked official wins; otherwise the first name in the list is used
	public static Stu3HumanName getOfficialName(DataList names) {
		// A null or empty list gives null. For names [A with no use, official B, official C] the
		// loop keeps overwriting and returns C. For [A, B] with no official use it returns A.
		// Every entry must be a Stu3HumanName.
		if(DataList.isNullOrEmpty(names)) {
			return null;
		}
		Stu3HumanName officialName = null;
		for(int i=0;i < names.size();i++) {
			Stu3HumanName name = (Stu3HumanName) names.get(i);
			NameUse use = name.getUse();
			if(null != use && use.equals(NameUse.official)) {
				officialName = name;
			}
		}
		if(officialName == null) {
			officialName = (Stu3HumanName) names.first();
		}
		return officialName;
	}
	
	/**
	 * The value[x] element name for this type, matching the "HumanName" entry in Stu3Extension's
	 * value types.
	 */
	@Override
	public String getValueName() {
		return "valueHumanName";
	}

}
