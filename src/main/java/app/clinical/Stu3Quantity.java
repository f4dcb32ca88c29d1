/*
 * Holds one measured amount (a decimal value with optional comparator, unit, unit system and code)
 * and moves it between JSON, XML and Java fields. The static fromJson/fromXml helpers each build
 * an empty instance and fill it through fromJsonTree or readFromElement. toJsonValue and getChild
 * write the same five fields back out. These four methods each call the superclass first, so the
 * fields the superclass holds are handled before the quantity's own. valueForUnit hands out the
 * value only when the system and code match.
 */
package app.clinical;

import java.math.BigDecimal;
import java.text.ParseException;

public class Stu3Quantity extends Stu3DataType {

	private BigDecimal value = null;
	private String comparator = null;
	private String unit = null;
	private String system = null;
	private String code = null;
	
	/**
	 * Builds a new quantity from an object that is already the quantity itself, not from its
	 * parent.
	 */
	public static Stu3Quantity fromJson(JsonObject obj) throws  ParseException, InvalidResourceException{
		Stu3Quantity q = new Stu3Quantity();
		q.fromJsonTree(obj);
		return q;
	}
	
	public static Stu3Quantity fromJsonProperty(JsonObject jsonObj,String fieldName) throws  ParseException, InvalidResourceException{
		// The property is cast straight to JsonObject. An absent property gives null, not an empty
		// quantity.
		JsonObject quantObj = (JsonObject) jsonObj.getRaw(fieldName);
		if(null == quantObj){
			return null;
		}
		return fromJson(quantObj);
	}
	
	public static Stu3Quantity fromXmlProperty(XmlTag xml,String fieldName) throws ParseException, InvalidResourceException{
	    // An absent child tag gives null. Only a single child of that name is looked up.
	    XmlTag element = xml.getSingleChildByName(fieldName);
	    if(element == null){
	        return null;
	    }
	    return fromXml(element);
	}
	
	public static Stu3Quantity fromXml(XmlTag xml) throws ParseException, InvalidResourceException{
	    Stu3Quantity q = new Stu3Quantity();
	    q.readFromElement(xml);
	    return q;
	}
	
	
	
	@Override
	public JsonObject toJsonValue(){
		JsonObject quantObj = super.toJsonValue();
		// Unlike the four strings below, the value goes through putDecimal with no empty check.
		quantObj.putDecimal("value", this.value);
		quantObj.putStringIfNotEmpty("comparator",this.comparator);
		quantObj.putStringIfNotEmpty("unit", this.unit);
		quantObj.putStringIfNotEmpty("system", this.system);
		quantObj.putStringIfNotEmpty("code", this.code);
		return quantObj;
	}
	
	@Override
	public void fromJsonTree(JsonObject jsonObj) throws ParseException, InvalidResourceException{
		super.fromJsonTree(jsonObj);
		this.value = jsonObj.getBigDecimal("value");
		this.comparator = jsonObj.getString("comparator");
		String s = jsonObj.getString("code");
		this.code = s;
		this.unit = jsonObj.getString("unit");
		s = jsonObj.getString("system");
		this.system = s;
	}
	
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = super.getChild(tagName);
	    // Each field becomes a child tag whose "value" attribute carries the data, for example
	    // <unit value="mg"/>. The same layout is read back in readFromElement.
	    xml.setChildDecimalAttribute("value", "value", value);
	    xml.setChildAttributeIfNotBlank("comparator", "value", comparator);
	    xml.setChildAttributeIfNotBlank("unit", "value", unit);
	    xml.setChildAttributeIfNotBlank("system", "value", system);
	    xml.setChildAttributeIfNotBlank("code", "value", code);
	    return xml;
	}
	
	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException{
	    super.readFromElement(xml);
	    value = XmlTag.getChildDecimalAttribute(xml, "value", "value");
	    comparator = XmlTag.getChildAttribute(xml, "comparator", "value");
	    unit = XmlTag.getChildAttribute(xml, "unit", "value");
	    system = XmlTag.getChildAttribute(xml, "system", "value");
	    code = XmlTag.getChildAttribute(xml, "code", "value");
	}

	@Override
	public String getValueName() {
		return "valueQuantity";
	}

	public void setValue(float val) {
		// Float.toString gives the short decimal form. For example, 0.1f becomes 0.1 rather than
		// the long binary expansion that new BigDecimal(double) would give.
		this.value = new BigDecimal(Float.toString(val));
	}
	
	public BigDecimal getValue() {
		return this.value;
	}
	
	
	@Override
	public ValidationOutcome validate() {
		return null;
	}

	/**
	 * @param value the value to set
	 */
	public void setValueDecimal(BigDecimal value) {
		this.value = value;
	}

	/**
	 * @return the comparator
	 */
	public String getComparator() {
		return this.comparator;
	}

	/**
	 * @param comparator the comparator to set
	 */
	public void setComparator(String comparator) {
		this.comparator = comparator;
	}

	

	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return this.unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * @return the system
	 */
	public String getSystem() {
		return this.system;
	}

	/**
	 * @param system the system to set
	 */
	public void setSystem(String system) {
		this.system = system;
	}

	@Override
	public String typeName() {
		return "Quantity";
	}
	
	/**
	 * Matching only, no conversion. The system must equal the UCUM URL exactly and code must equal
	 * foundCode. For example, system UCUM and code "mg" give value for "mg" but null for "g". Any
	 * other system gives null.
	 */
	public BigDecimal valueForUnit(String foundCode){
		if(system != null && system.equals("http://unitsofmeasure.org")){
			if(code != null && code.equals(foundCode)){
				return this.value;
			}
			Log.debug("Trying to calculate value for units but code is not set to [" + foundCode + "]");
			return null;
		}
		Log.debug("Trying to calculate value for units [" + foundCode + "] but system is not set to http://unitsofmeasure.org");
		return null;
	}
}
