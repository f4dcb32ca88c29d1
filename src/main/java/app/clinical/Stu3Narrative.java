/*
 * Holds a narrative's status code and div content and converts it between XML, JSON and object
 * form. The generated flag tells whether div already holds markup. Both readers set it, and the
 * writers then emit div unchanged. A narrative built in code keeps the flag false, and its div
 * text is wrapped in a single p element on output, escaped first for JSON. setReportText fills div
 * with a translated one-line report.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Narrative extends Stu3DataType {
	
	private Stu3CodeType status = null;
	private String div = null;
	private boolean generated = false;

	public Stu3Narrative(){
		
	}
	
	public Stu3Narrative(String status,String div){
	    this.status = Stu3CodeType.createByTypeName(status);
		this.div = div;
	}
	
	public static Stu3Narrative fromJsonProperty(JsonObject jsonObj,String fieldName) throws ParseException, InvalidResourceException{
		JsonObject obj = jsonObj.getObject(fieldName);
		if(null == obj){
			return null;
		}
		Stu3Narrative n = new Stu3Narrative();
		n.fromJsonTree(obj);
		return n;
	}
	
	public static Stu3Narrative fromXmlProperty(XmlTag xml,String fieldName) throws ParseException{
	    XmlTag element = xml.getSingleChildByName(fieldName);
	    if(null == element){
	        return null;
	    }
	    Stu3Narrative n = new Stu3Narrative();
	    n.readFromElement(element);
	    return n;
	}
	

	
	@Override
	public void readFromElement(XmlTag xml) throws ParseException{
	    // status is taken through getMandatoryChildAttribute. A missing div child only leaves div
	    // as it was, yet generated is still set to true.
	    status = Stu3CodeType.createByTypeName(XmlTag.getMandatoryChildAttribute(xml, "status", "value"));
	    //this attribute is type DIV
	    XmlTag divTag = xml.getSingleChildByName("div");
	    if(divTag != null){
	        // The div child is serialized, and the text between the end of its opening tag and the
	        // first closing div tag is kept, dropping the wrapper. Example: for
	        // <div><p>Hi</p></div>, divPos is 0, tagEndPos 4 and endPos 14, so substring(5, 14)
	        // gives <p>Hi</p>.
	        String ts = divTag.serialize();
	        int divPos = StringUtils.indexOf(ts,"<div");
	        int tagEndPos = ts.indexOf('>',divPos);
	        int endPos = StringUtils.indexOf(ts,"</div>");
	        if((divPos > -1)&&(endPos > -1)){
	            div = ts.substring(tagEndPos+1, endPos);
	        }
	    }
	    generated = true;
	}
	
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    // status is dereferenced without a null check here and in toJsonValue, so it must be set
	    // before output.
	    xml.setChildAttributeIfNotBlank("status", "value", this.status.getValue());
	    XmlTag div = new XmlTag("div");
	    div.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
	    if(this.generated){
	        div.setText(this.div);
	    }else{
	        div.addChildTagWithValue("p", this.div);
	    }
	    xml.addChild(div);
	    return xml;
	}
	
	@Override
	public void fromJsonTree(JsonObject jsonObj) throws ParseException, InvalidResourceException{
		super.fromJsonTree(jsonObj);
		this.status = Stu3CodeType.createByTypeName(jsonObj.getString("status"));
		this.div = jsonObj.getString("div");
		generated = true;
	}
	
	@Override
	public JsonObject toJsonValue(){
		JsonObject narJson = super.toJsonValue();
		narJson.putStringIfNotEmpty("status", this.status.getValue());
		if(generated){
			narJson.putStringIfNotEmpty("div", this.div);
		}else{
			narJson.putStringIfNotEmpty("div", "<p>" + CreateContactMessage.escapeText(this.div) + "</p>");
		}
		return narJson;
	}
	
	@Override
	public String typeName() {
		return "valueNarrative";
	}
	
	@Override
	public ValidationOutcome validate(){
		return null;
	}

	public void setReportText(String patientName,String nhsNumber,String seenAt,String perfoCode,int historyLength,boolean isInbound) {
		// Inbound reports use only the name, the NHS number and historyLength as the version;
		// seenAt and perfoCode are ignored. In both cases the generated flag is left as it was.
		if(isInbound){
			div = TranslationCalls.translateWithArgs("Consultation report for {0}, NHS Number {1}, Version {2}", (Object) patientName,(Object) nhsNumber,(Object) new Integer(historyLength));
		}else{
			div = TranslationCalls.translateWithArgs("Consultation report for {0}, NHS Number {1}, seen at {2}, ODS Code {3}, Version {4}", patientName,nhsNumber,seenAt,perfoCode,new Integer(historyLength));
		}
	}

	/**
	 * @return the status
	 */
	public Stu3CodeType getStatus() {
		return this.status;
	}

	/**
	 * @return the div
	 */
	public String getDiv() {
		return this.div;
	}

	/**
	 * @param div the div to set
	 */
	public void setDiv(String div) {
		this.div = div;
	}

	/**
	 * @return the generated
	 */
	public boolean isGenerated() {
		return this.generated;
	}

	/**
	 * @param generated the generated to set
	 */
	public void setGenerated(boolean generated) {
		this.generated = generated;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Stu3CodeType status) {
		this.status = status;
	}

	

}
