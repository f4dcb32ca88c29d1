/*
 * Holds an optional start and end FuzzyDate and converts them between JSON objects, XML tags and a
 * readable description. The static factories each build a fresh instance and fill it through
 * fromJsonTree or readFromElement. That lets the same two-field reading logic serve single values,
 * named properties and JSON arrays. Either bound may stay null.
 */
package app.clinical;

public class Stu3Period extends Stu3DataType {
	
	private FuzzyDate start = null;
	private FuzzyDate end = null;

	public static Stu3Period fromJson(JsonObject obj) throws InvalidResourceException{
		Stu3Period p = new Stu3Period();
		p.fromJsonTree(obj);
		return p;
	}
	
	/**
	 * Returns null when the named property is absent, so callers can tell a missing period from
	 * one with no bounds. A present value must be a JSON object, or the cast fails.
	 */
	public static Stu3Period fromJsonProperty(JsonObject jsonObj,String fieldName) throws InvalidResourceException{
		JsonObject obj = (JsonObject) jsonObj.getRaw(fieldName);
		if(null == obj){
			return null;
		}
		return fromJson(obj);
	}
	
	/**
	 * Looks for a single child tag with that name and returns null when there is none.
	 */
	public static Stu3Period fromXmlProperty(XmlTag xml,String fieldName) throws InvalidResourceException{
	    XmlTag element = xml.getSingleChildByName(fieldName);
	    if(element == null){
	        return null;
	    }
	    return fromXml(element);
	}
	
	public static Stu3Period fromXml(XmlTag xml) throws InvalidResourceException{
	    Stu3Period period = new Stu3Period();
	    period.readFromElement(xml);
	    return period;
	}
	
	public static Stu3Period fromRange(FuzzyDate start,FuzzyDate end){
		Stu3Period p = new Stu3Period();
		p.setStart(start);
		p.setEnd(end);
		return p;
	}
	
	/**
	 * Always returns a list, which is empty when the array is missing. Each array member is cast
	 * to a JSON object and parsed on its own, keeping the array order.
	 */
	public static DataList parseJsonList(JsonObject jsonObj,String fieldName) throws InvalidResourceException{
	    DataList list = new DataList();
	    JsonArray jsonList = jsonObj.getArray(fieldName);
	    if(jsonList != null){
            for(int i=0;i < jsonList.size();i++){
                JsonObject jMember = (JsonObject) jsonList.get(i);
                Stu3Period template = Stu3Period.fromJson(jMember);
                list.add(template);
            }
        }
	    return list;
	}
	

	@Override
	public JsonObject toJsonValue(){
		JsonObject obj = new JsonObject();
		putDateTime("start", this.start, obj);
		putDateTime("end", this.end, obj);
		return obj;
	}
	
	@Override
	public void fromJsonTree(JsonObject jsonObj) throws InvalidResourceException{
		this.start = parseDateTime("start", jsonObj);
		this.end = parseDateTime("end", jsonObj);
	}
	
	@Override
	public XmlTag getChild(String tagName){
	    XmlTag xml = new XmlTag(tagName);
	    // Each bound is written as a child tag carrying a value attribute, and only when its
	    // formatted text is not blank.
	    xml.setChildAttributeIfNotBlank("start", "value", FhirDateFormat.formatDateTime(this.start));
	    xml.setChildAttributeIfNotBlank("end", "value", FhirDateFormat.formatDateTime(this.end));
	    return xml;
	}
	
	@Override
	public void readFromElement(XmlTag xml) throws InvalidResourceException{
	    this.start = parseXmlDateTime("start", xml); 
	    this.end = parseXmlDateTime("end", xml);
	}
	
	@Override
	public String getValueName() {
		return "valuePeriod";
	}
	
	@Override
	public ValidationOutcome validate(){
		return null;
	}
	
	/**
	 * Example: with start set and end null, the result is "Period from " followed by the start's
	 * string form. With neither bound set, it is just "Period".
	 */
	public String getDescription(){
		StringBuilder res = new StringBuilder();
		res.append("Period");
		if(null != start){
			res.append(" from ");
			res.append(start);
		}
		if(null != this.end){
			res.append(" until ");
			res.append(end);
		}
		return res.toString();
	}
	
	/**
	 * @return the start
	 */
	public FuzzyDate getStart(){
		return this.start;
	}
	

	/**
	 * @param start the start to set
	 */
	public void setStart(FuzzyDate start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public FuzzyDate getEnd() {
		return this.end;
	}

	/**
	 * @param end the end to set
	 */
	public void setEnd(FuzzyDate end) {
		this.end = end;
	}

	@Override
	public String typeName() {
		return "Period";
	}

}
