/*
 * Holds one STU3 dosage instruction and converts it between XmlTag and JsonObject trees. Static
 * factories create an instance and fill it through readFromElement or fromJsonTree. Both of those
 * read inherited content through Stu3DataType first, then this class's fields. getChild and
 * toJsonValue work the other way: they start from the superclass output and add the fields of this
 * class. dose and rate are choice elements, and their concrete type is chosen while parsing from
 * DOSE_TYPES or RATE_TYPES. getSummary and getDetails turn the parsed fields into display text.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

public class Stu3Dosage extends Stu3DataType {

	/**
	 * The type names tried for the dose choice element, passed to both parseXmlChoice and
	 * parseJsonChoice. RATE_TYPES works the same way and also allows Ratio.
	 */
	private static final DataList DOSE_TYPES = DataList.of(new String[]{"Range","Quantity"});
	
	private static final DataList RATE_TYPES = DataList.of(new String[]{"Ratio","Range","Quantity"});
	
		
	private String text = null;
	private CodeableConceptValue additionalInstruction = null;
	private String patientInstruction = null;
	private TimingValue timing = null;
	private Boolean asNeededBoolean = null;
	private CodeableConceptValue site = null;
	private CodeableConceptValue route = null;
	private Stu3DataType dose = null;
	private RatioValue maxDosePerPeriod = null;
	private QuantityValue maxDosePerAdministration = null;
	private Stu3DataType rate = null;
	
	/**
	 * Creates a fresh instance and lets readFromElement fill it, so parse failures reach the
	 * caller as ParseException or InvalidResourceException.
	 */
	public static Stu3Dosage fromXml(XmlTag xml) throws ParseException, InvalidResourceException{
	    Stu3Dosage ds = new Stu3Dosage();
	    ds.readFromElement(xml);
	    return ds;
	}
	
	/**
	 * Builds one Stu3Dosage per child named fieldName. If any child fails to parse, the exception
	 * aborts the whole list.
	 */
	public static DataList parseXmlList(XmlTag xml,String fieldName) throws ParseException, InvalidResourceException{
	    // Never returns null: with no matching children the result is an empty list.
	    DataList res = new DataList();
	    DataList children = xml.getChildrenByName(fieldName);
	    for(int i=0;i < children.size();i++){
	        XmlTag child = (XmlTag) children.get(i);
	        res.add(fromXml(child));
	    }
	    return res;
	}
	
	/**
	 * Calls the superclass first so that inherited content is read before this class's fields.
	 * additionalInstruction and site are assigned only when their element exists. On an object
	 * that already holds values, a missing element therefore leaves the old value in place, while
	 * every other field is overwritten by its helper's result.
	 */
	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
	    super.readFromElement(xml);
	    text = XmlTag.getChildAttribute(xml, "text", "value");
	    XmlTag childXml = xml.getSingleChildByName("additionalInstruction");
	    if(childXml != null){
	        additionalInstruction = CodeableConceptValue.fromXml(childXml);
	    }
	    patientInstruction = XmlTag.getChildAttribute(xml, "patientInstruction", "value");
	    timing = TimingValue.fromXmlChild(xml, "timing");
	    asNeededBoolean = XmlTag.getChildBooleanAttribute(xml, "asNeededBoolean", "value");
	    childXml = xml.getSingleChildByName("site");
	    if(childXml != null){
	        site = CodeableConceptValue.fromXml(childXml);
    	}
	    route = CodeableConceptValue.fromXmlChild(xml, "route");
	    // Which concrete Stu3DataType ends up in dose depends on DOSE_TYPES. The caller has to check
	    // its runtime type.
	    dose = Stu3DataType.parseXmlChoice(xml, "dose", DOSE_TYPES);
	    maxDosePerPeriod = RatioValue.fromXmlChild(xml, "maxDosePerPeriod");
	    maxDosePerAdministration = QuantityValue.fromXmlChild(xml, "maxDosePerAdministration");
	    rate = Stu3DataType.parseXmlChoice(xml, "rate", RATE_TYPES);
	}

    /**
     * Starts from the element the superclass builds for tagName, then appends children in the same
     * sequence as the STU3 Dosage definition. A new field should go at its place in that sequence.
     */
    @Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = super.getChild(tagName);
	    xml.setChildAttributeIfNotBlank("text", "value", text);
	    if(null != additionalInstruction){
	        xml.addChild(additionalInstruction.getChild("additionalInstruction"));
	    }
	    xml.setChildAttributeIfNotBlank("patientInstruction", "value", patientInstruction);
	    xml.addChildFromAdapter("timing", timing);
	    xml.setChildBooleanAttribute("asNeededBoolean", "value", asNeededBoolean);
	    if(null != site){
	        xml.addChild(site.getChild("site"));
	    }
	    xml.addChildFromAdapter("route", route);
	    Stu3DataType.writeXmlField(xml, this.dose, "dose");
	    xml.addChildFromAdapter("maxDosePerPeriod", maxDosePerPeriod);
	    xml.addChildFromAdapter("maxDosePerAdministration", maxDosePerAdministration);
	    Stu3DataType.writeXmlField(xml, this.rate, "rate");
	    return xml;
	}
	
	/**
	 * The raw value is cast to JsonArray and each item to JsonObject. A field holding another JSON
	 * type therefore fails with ClassCastException rather than ParseException. An empty array
	 * gives an empty list.
	 */
	public static DataList parseJsonList(JsonObject jsonObj, String fieldName) throws ParseException, InvalidResourceException{
		JsonArray arr = (JsonArray) jsonObj.getRaw(fieldName);
		if(null == arr){
			return null;
		}
		DataList res = new DataList();
		for(int i=0;i < arr.size();i++){
			JsonObject itemObj = (JsonObject) arr.get(i);
			res.add(fromJson(itemObj));
		}
		return res;
	}
	
	/**
	 * Returns null when the property is missing; otherwise the cast requires a JSON object there.
	 */
	public static Stu3Dosage fromJsonProperty(JsonObject jsonObj,String fieldName) throws ParseException, InvalidResourceException{
		JsonObject obj = (JsonObject) jsonObj.getRaw(fieldName);
		if(null == obj){
			return null;
		}
		return fromJson(obj);
	}
	
	public static Stu3Dosage fromJson(JsonObject jsonObj) throws ParseException, InvalidResourceException{
		Stu3Dosage res = new Stu3Dosage();
		res.fromJsonTree(jsonObj);
		return res;
	}

	/**
	 * Reads inherited content first and then assigns all eleven fields unconditionally. Unlike
	 * readFromElement, a reused object keeps nothing from earlier input. The key order here has no
	 * effect, because each key is looked up by name.
	 */
	@Override
	public void fromJsonTree(JsonObject jsonObj) throws ParseException, InvalidResourceException{
		super.fromJsonTree(jsonObj);
		site = CodeableConceptValue.fromJsonChild(jsonObj, "site");
		text = jsonObj.getString("text");
		additionalInstruction = CodeableConceptValue.fromJsonChild(jsonObj, "additionalInstruction");
		asNeededBoolean = jsonObj.getBoolean("asNeededBoolean");
		patientInstruction = jsonObj.getString("patientInstruction");
		timing = TimingValue.fromJsonChild(jsonObj, "timing");
		route = CodeableConceptValue.fromJsonChild(jsonObj, "route");
		maxDosePerPeriod = RatioValue.fromJsonChild(jsonObj, "maxDosePerPeriod");
		maxDosePerAdministration = QuantityValue.fromJsonChild(jsonObj, "maxDosePerAdministration");
		
		dose = Stu3DataType.parseJsonChoice(jsonObj, "dose", DOSE_TYPES);
		this.rate = Stu3DataType.parseJsonChoice(jsonObj, "rate", RATE_TYPES);
	}
	
	/**
	 * dose and rate go through writeJsonField, the same helper Stu3Extension uses for its value
	 * choice.
	 */
	@Override
	public JsonObject toJsonValue() {
		JsonObject res = super.toJsonValue();
		res.putConvertible("site", site);
		res.putStringIfNotEmpty("text", text);
		res.putConvertible("additionalInstruction", additionalInstruction);
		res.putBooleanIfSet("asNeededBoolean", asNeededBoolean);
		res.putStringIfNotEmpty("patientInstruction", patientInstruction);
		res.putConvertible("timing", timing);
		res.putConvertible("route", route);
		res.putConvertible("maxDosePerPeriod",maxDosePerPeriod);
		res.putConvertible("maxDosePerAdministration",maxDosePerAdministration);
		Stu3DataType.writeJsonField(res, dose, "dose");
		Stu3DataType.writeJsonField(res, this.rate, "rate");
		return res;
	}

	@Override
	public String typeName() {
		// Returns null. Per the log message, a Stu3Dosage is only ever embedded directly in
		// MedicationDispense.
		Log.debug("Unimplemented as this is only added directly to MedicationDispense");
		return null;
	}

	@Override
	public ValidationOutcome validate() {
		// Always returns null, so a Stu3Dosage never reports a validation error.
		return null;
	}
	
	
	/**
	 * Joins the free text and an "As Required" marker with " - ". For example, text "1 tablet"
	 * with asNeededBoolean true gives "1 tablet - As Required". A false or null flag adds nothing,
	 * and with neither part the list passed to join is empty.
	 */
	public String getSummary(){
		DataList parts = new DataList();
		if(null != text){
			parts.add(text);
		}
		if(null != asNeededBoolean && asNeededBoolean.booleanValue()){
			parts.add("As Required");
		}
		
		return DataList.join((Collection) parts, " - ");
	}

	/**
	 * Builds newline-separated lines and skips blank values. The site text and the display of the
	 * site's first coding each add their own "Site:" line, so both appear when both are set. The
	 * additional instruction text comes last. For example, site text "Left arm", coding display
	 * "Left upper arm" and instruction "With food" give three lines in that order.
	 */
	public String getDetails(){
		DataList parts = new DataList();
		if(null != site){
			String s = this.site.getText();
			if(!StringUtils.isBlank(s)){
				parts.add("Site: " + s);
			}
			// Only the first coding is consulted, and a null from first() is handled. The entry
			// must be a CodingValue or the cast throws.
			CodingValue c = (CodingValue) site.getCodings().first();
			if(null != c){
				s = c.getDisplay();
				if(!StringUtils.isBlank(s)){
					parts.add("Site: " + s);
				}
			}
		}
		if(null != additionalInstruction){
			String s = this.additionalInstruction.getText();
			if(!StringUtils.isBlank(s)){
				parts.add("Additional instruction: " + s);
			}
		}
		return DataList.join((Collection) parts, "\n");
	}
	
	/**
	 * @return the site
	 */
	public CodeableConceptValue getSite() {
		return this.site;
	}

	/**
	 * @param site the site to set
	 */
	public void setSite(CodeableConceptValue site) {
		this.site = site;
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

	/**
	 * @return the additionalInstruction
	 */
	public CodeableConceptValue getAdditionalInstruction() {
		return this.additionalInstruction;
	}

	/**
	 * @param additionalInstruction the additionalInstruction to set
	 */
	public void setAdditionalInstruction(CodeableConceptValue additionalInstruction) {
		this.additionalInstruction = additionalInstruction;
	}

	/**
	 * @return the asNeededBoolean
	 */
	public Boolean getAsNeededBoolean() {
		return this.asNeededBoolean;
	}

	/**
	 * @param asNeededBoolean the asNeededBoolean to set
	 */
	public void setAsNeededBoolean(Boolean asNeededBoolean) {
		this.asNeededBoolean = asNeededBoolean;
	}

	/**
	 * @return the patientInstruction
	 */
	public String getPatientInstruction() {
		return this.patientInstruction;
	}

	/**
	 * @param patientInstruction the patientInstruction to set
	 */
	public void setPatientInstruction(String patientInstruction) {
		this.patientInstruction = patientInstruction;
	}

	/**
	 * @return the timing
	 */
	public TimingValue getTiming() {
		return this.timing;
	}

	/**
	 * @param timing the timing to set
	 */
	public void setTiming(TimingValue timing) {
		this.timing = timing;
	}

	/**
	 * @return the route
	 */
	public CodeableConceptValue getRoute() {
		return this.route;
	}

	/**
	 * @param route the route to set
	 */
	public void setRoute(CodeableConceptValue route) {
		this.route = route;
	}

	/**
	 * @return the maxDosePerPeriod
	 */
	public RatioValue getMaxDosePerPeriod() {
		return this.maxDosePerPeriod;
	}

	/**
	 * @param maxDosePerPeriod the maxDosePerPeriod to set
	 */
	public void setMaxDosePerPeriod(RatioValue maxDosePerPeriod) {
		this.maxDosePerPeriod = maxDosePerPeriod;
	}

	/**
	 * @return the maxDosePerAdministration
	 */
	public QuantityValue getMaxDosePerAdministration() {
		return this.maxDosePerAdministration;
	}

	/**
	 * @param maxDosePerAdministration the maxDosePerAdministration to set
	 */
	public void setMaxDosePerAdministration(QuantityValue maxDosePerAdministration) {
		this.maxDosePerAdministration = maxDosePerAdministration;
	}

	/**
	 * @return the dose
	 */
	public Stu3DataType getDose() {
		return this.dose;
	}

	/**
	 * @param dose the dose to set
	 */
	public void setDose(Stu3DataType dose) {
		// Accepts any Stu3DataType; DOSE_TYPES limits only what parsing produces, not what this
		// setter stores.
		this.dose = dose;
	}

	/**
	 * @return the rate
	 */
	public Stu3DataType getRate() {
		return this.rate;
	}

	/**
	 * @param rate the rate to set
	 */
	public void setRate(Stu3DataType rate) {
		// As with setDose, RATE_TYPES does not restrict the value stored here.
		this.rate = rate;
	}

}
