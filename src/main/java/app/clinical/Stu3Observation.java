/*
 * Converts an STU3 Observation between this object and JSON or XML trees. Each of the two readers
 * first lets the superclass read its own part, then assigns every Observation field in one fixed
 * sequence, so each field gets the result of its parse helper. Each of the two writers starts from
 * the superclass tree and appends the fields in that same sequence. The two choice fields,
 * effective and value, hold a Stu3DataType. The value type list from valueTypes() is shared by
 * both parsers and by getAllowedFields, which turns each type name into an accepted field name.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Observation resource. All fields start null. The JSON and XML paths cover the same fields in the
 * same order.
 */
public class Stu3Observation extends Stu3Resource {
	
	public static final String PROFILE_URL = "https://hl7.org/fhir/stu3/Observation.html";
	
	/**
	 * Known status codes. The status field is a plain String and is not checked against these
	 * values.
	 */
	public static final String STATUS_FINAL = "final";
	public static final String STATUS_REGISTERED = "registered";
	public static final String STATUS_PRELIMINARY = "preliminary";
	public static final String STATUS_AMENDED = "amended";
	public static final String STATUS_UNKNOWN = "unknown";

	private DataList basedOn = null; // 0..*
	/**
	 * Read from the JSON "status" string or from the value attribute of the XML status child, and
	 * stored exactly as read.
	 */
	private String status = null;
	private DataList category = null;
	private CodeableConceptValue code = null;
	private ReferenceValue subject = null;
	private ReferenceValue context = null;
	/**
	 * Choice of DateTime or Period. The type list is written inline in both parsers, and
	 * getAllowedFields adds effectivePeriod and effectiveDateTime by hand. Keep all three in step
	 * if a type is added.
	 */
	private Stu3DataType effective = null; // DateTime or Period
	/**
	 * A FuzzyDate rather than a String; the JSON and XML writers each turn it into text in their
	 * own way.
	 */
	private FuzzyDate issued = null;
	private DataList performer = null;
	/**
	 * Choice field. Its allowed names are built from valueTypes(), such as valueQuantity and
	 * valueString.
	 */
	private Stu3DataType value = null; // one of valueTypes()
	private CodeableConceptValue dataAbsentReason = null;
	private CodeableConceptValue interpretation = null;
	private String comment = null;
	private CodeableConceptValue bodySite = null;
	private CodeableConceptValue method = null;
	private ReferenceValue specimen = null;
	private ReferenceValue device = null;
	/**
	 * Built by Stu3ReferenceRange.listFromJson or listFromXml, so its entries come from that
	 * class.
	 */
	private DataList referenceRange = null;
	/**
	 * Built by RelatedElement list parsers or by addRelated and addAllRelated.
	 */
	private DataList related = null;
	private DataList component = null;
	
	@Override
	public JsonObject toJsonValue() {
		// The superclass builds the object first, so its keys are set before any Observation field
		// is added.
		JsonObject y = super.toJsonValue();

		y.putList( "basedOn", basedOn );
		y.putString( "status", status );
		y.putList( "category", category );
		y.putValue( "code", code );
		y.putValue( "subject", subject );
		y.putValue( "context", context );
		// The choice is written under the base name "effective"; the key names it may arrive under
		// on input are effectivePeriod and effectiveDateTime, as listed in getAllowedFields.
		Stu3DataType.writeJsonField( y, effective, "effective" );
		// issued is first formatted to text and then written with putString. The other date fields
		// here are written through putDateTime.
		y.putString( "issued", FhirDateFormat.formatDateTime( issued ) );
		y.putList( "performer", performer );
		Stu3DataType.writeJsonField( y, value, "value" );
		y.putValue( "dataAbsentReason", dataAbsentReason );
		y.putValue( "interpretation", interpretation );
		y.putString( "comment", comment );
		y.putValue( "bodySite", bodySite );
		y.putValue( "method", method );
		y.putValue( "specimen", specimen );
		y.putValue( "device", device );
		y.putList( "referenceRange", referenceRange );
		y.putList( "related", related );
		y.putList( "component", component );
		
		return y;
	}	

	@Override
	public void fromJsonTree( JsonObject json ) throws ParseException, InvalidResourceException{
		// Fields are assigned one after another, so if a helper throws partway, the fields before
		// it already hold new values and the ones after keep their old ones.
		super.fromJsonTree( json );

		basedOn = ReferenceValue.fromJsonList( json, "basedOn" );
		status = json.getString( "status" );
		// category is a list (0..*), unlike the single CodeableConcept in Stu3MedicationDispense.
		category = CodeableConceptValue.getXmlCodingList( json, "category" );
		code = CodeableConceptValue.fromXmlChild( json, "code" );
		subject = ReferenceValue.fromJsonChild( json, "subject" );
		context = ReferenceValue.fromJsonChild( json, "context" );
		// A new two-entry type list is built on every call, so only DateTime and Period are
		// offered as choices for effective.
		effective = Stu3DataType.parseJsonChoice( json, "effective", DataList.of( new String[]{ "DateTime", "Period" } ) );
		issued = FhirDataType.parseDateTime( "issued", json );
		performer = ReferenceValue.fromJsonList( json, "performer" );
		// valueTypes() returns a fresh nine-entry list here, the same names getAllowedFields
		// expands.
		value = Stu3DataType.parseJsonChoice( json, "value", valueTypes() );
		dataAbsentReason = CodeableConceptValue.fromXmlChild( json, "dataAbsentReason" );
		interpretation = CodeableConceptValue.fromXmlChild( json, "interpretation" );
		comment = json.getString( "comment" );
		bodySite = CodeableConceptValue.fromXmlChild( json, "bodySite" );
		method = CodeableConceptValue.fromXmlChild( json, "method" );
		specimen = ReferenceValue.fromJsonChild( json, "specimen" );
		device = ReferenceValue.fromJsonChild( json, "device" );
		referenceRange = Stu3ReferenceRange.listFromJson( json, "referenceRange" );
		related = RelatedElement.listFromJson( json, "related" );
		// Component entries are parsed as ObservationComponent objects.
		component = ObservationComponent.listFromJson( json, "component" );
	}
	
	@Override
	public void readFromElement( XmlTag xml ) throws ParseException, InvalidResourceException {
		// As in the JSON path, base fields are read first and an exception leaves the later
		// Observation fields unchanged.
		super.readFromElement( xml );

		basedOn = ReferenceValue.fromXmlList( xml, "basedOn" );
		// Only the value attribute of the status child is read.
		status = XmlTag.getChildAttribute( xml, "status", "value" );
		category = CodeableConceptValue.getJsonCodingList( xml, "category" );
		code = CodeableConceptValue.fromJsonChild( xml, "code" );
		subject = ReferenceValue.fromXmlChild( xml, "subject" );
		context = ReferenceValue.fromXmlChild( xml, "context" );
		// Uses the same inline DateTime and Period list as the JSON reader, so the two paths
		// accept the same effective types.
		effective = Stu3DataType.parseXmlChoice( xml, "effective", DataList.of( new String[]{ "DateTime", "Period" } ) );
		// Unlike the JSON path, issued is read with readDateTimeFormat0 rather than
		// parseXmlDateTime.
		issued = XmlTag.readDateTimeFormat0( xml, "issued" );
		performer = ReferenceValue.fromXmlList( xml, "performer" );
		// Same valueTypes() list as the JSON reader, so both formats accept the same nine value
		// types.
		value = Stu3DataType.parseXmlChoice( xml, "value", valueTypes() );
		dataAbsentReason = CodeableConceptValue.fromJsonChild( xml, "dataAbsentReason" );
		interpretation = CodeableConceptValue.fromJsonChild( xml, "interpretation" );
		comment = XmlTag.getChildAttribute( xml, "comment", "value" );
		bodySite = CodeableConceptValue.fromJsonChild( xml, "bodySite" );
		method = CodeableConceptValue.fromJsonChild( xml, "method" );
		specimen = ReferenceValue.fromXmlChild( xml, "specimen" );
		device = ReferenceValue.fromXmlChild( xml, "device" );
		referenceRange = Stu3ReferenceRange.listFromXml( xml, "referenceRange" );
		related = RelatedElement.listFromXml( xml, "related" );
		component = ObservationComponent.listFromXml( xml, "component" );
	}
	
	@Override
	public XmlTag toXmlTree() {
		// Children are appended in the same sequence that readFromElement reads them, so moving a
		// line here changes element order in the output.
		XmlTag result = super.toXmlTree();
		
		result.addChildList( "basedOn", basedOn );
		result.addChildAttribute( "status", "value", status );
		result.addChildList( "category", category );		
		result.addChildValue( "code", code );
		result.addChildValue( "subject", subject );
		result.addChildValue( "context", context );
		Stu3DataType.writeXmlField( result, effective, "effective" );
		result.addDateTimeChild( "issued", issued );
		result.addChildList( "performer", performer );
		// The value choice goes through the same helper as effective, under the base name "value".
		Stu3DataType.writeXmlField( result, value, "value" );
		result.addChildValue( "dataAbsentReason", dataAbsentReason );
		result.addChildValue( "interpretation", interpretation );
		result.addChildAttribute( "comment", "value", comment );
		result.addChildValue( "bodySite", bodySite );
		result.addChildValue( "method", method );
		result.addChildValue( "specimen", specimen );
		result.addChildValue( "device", device );
		result.addChildList( "referenceRange", referenceRange );
		result.addChildList( "related", related );
		result.addChildList( "component", component );
		
		return result;
	}

	@Override
	public NameSet getAllowedFields( boolean includesRootName, boolean includeInternal ) {
		// Starts from the superclass names and adds 29 more: 10 before the value loop, 9 from it
		// and 10 after it. The bare names "effective" and "value" are never added, only their
		// suffixed forms.
		NameSet allowed = super.getAllowedFields( includesRootName, includeInternal );
		allowed.add( "basedOn" );
		allowed.add( "status" );
		allowed.add( "category" );
		allowed.add( "code" );
		allowed.add( "subject" );
		allowed.add( "context" );
		allowed.add( "effectivePeriod" );
		allowed.add( "effectiveDateTime" );
		allowed.add( "issued" );
		allowed.add( "performer" );
		DataList types = valueTypes();
		for( int i = 0; i < types.size(); i++ ) {
			// The cast holds because valueTypes adds only String entries.
			String name = (String)types.get( i );
			// For example, "Quantity" gives valueQuantity and "CodeableConcept" gives
			// valueCodeableConcept.
			allowed.add( "value" + name );
		}
		allowed.add( "dataAbsentReason" );
		allowed.add( "interpretation" );
		allowed.add( "comment" );
		allowed.add( "bodySite" );
		allowed.add( "method" );
		allowed.add( "specimen" );
		allowed.add( "device" );
		allowed.add( "referenceRange" );
		allowed.add( "related" );
		allowed.add( "component" );
		return allowed;
	}
	
	@Override
	public ValidationOutcome defaultValue() {
		// Always null: no field of this resource is checked here, whatever it holds.
		return null;
	}

	@Override
	public String getResourceTypeName() { return "Observation"; }
	
	/**
	 * A fresh list on each call, so a caller that changes it does not affect later callers. The
	 * parsers and getAllowedFields both rely on this list.
	 */
	public static final DataList valueTypes() {
		// The order here is the order of the names handed to the parsers and added by
		// getAllowedFields.
		DataList types = new DataList();
		types.add( "Attachment" );
		types.add( "Boolean" );
		types.add( "CodeableConcept" );
		types.add( "DateTime" );
		types.add( "Period" );
		types.add( "Quantity" );
		types.add( "Ratio" );
		types.add( "Range" );
		types.add( "String" );
		return types;
	}
	
	/**
	 * A two-entry subset of valueTypes(): Boolean and DateTime.
	 */
	public static final DataList noValueTypes() {
		// Builds a new list on every call, like valueTypes.
		DataList types = new DataList();
		types.add( "Boolean" );
		types.add( "DateTime" );
		return types;
	}
	

	
	public DataList getBasedOn() { return basedOn; }
	
	public void setBasedOn( DataList basedOn ) { this.basedOn = basedOn; }
	
	public String getStatus() { return status; }
	
	public void setStatus( String status ) { this.status = status; }
	
	public DataList getCategory() { return category; }
	
	/**
	 * Stores the caller's list itself, so a later addCategory appends into that same list object.
	 */
	public void setCategory( DataList category ) { this.category = category; }
	
	/**
	 * category stays null until the first add or read. The list is created lazily here so adding
	 * works on a fresh instance.
	 */
	public void addCategory( CodeableConceptValue addition ) {
		if ( category == null ) {
			category = new DataList();
		}
		// With no null check on addition, a null argument is added as an entry.
		category.add( addition );
	}
	
	public CodeableConceptValue getCode() { return code; }
	
	public void setCode( CodeableConceptValue code ) { this.code = code; }
	
	public ReferenceValue getSubject() { return subject; }
	
	public void setSubject( ReferenceValue subject ) { this.subject = subject; }
	
	public ReferenceValue getContext() { return context; }
	
	public void setContext( ReferenceValue context ) { this.context = context; }
	
	public Stu3DataType getEffective() { return effective; }
	
	/**
	 * Any Stu3DataType is accepted here; the parsers only offer DateTime or Period, so other types
	 * are not limited to those two.
	 */
	public void setEffective( Stu3DataType effective ) { this.effective = effective; }
	
	public FuzzyDate getIssued() { return issued; }
	
	public void setIssued( FuzzyDate issued ) { this.issued = issued; }
	
	public DataList getPerformer() { return performer; }
	
	/**
	 * Takes the caller's list reference directly, like the other list setters here.
	 */
	public void setPerformer( DataList performers ) { this.performer = performers; }
	
	public Stu3DataType getValue() { return value; }
	
	/**
	 * Not limited to the valueTypes() names; the restriction applies only when parsing.
	 */
	public void setValue( Stu3DataType value ) { this.value = value; }
	
	public CodeableConceptValue getDataAbsentReason() { return dataAbsentReason; }
	
	public void setDataAbsentReason( CodeableConceptValue dataAbsentReason ) { this.dataAbsentReason = dataAbsentReason; }
	
	public CodeableConceptValue getInterpretation() { return interpretation; }
	
	public void setInterpretation( CodeableConceptValue interpretation ) { this.interpretation = interpretation; }
	
	public String getComment() { return comment; }
	
	public void setComment( String comment ) { this.comment = comment; }
	
	public CodeableConceptValue getBodySite() { return bodySite; }
	
	public void setBodySite( CodeableConceptValue bodySite ) { this.bodySite = bodySite; }
	
	public CodeableConceptValue getMethod() { return method; }
	
	public void setMethod( CodeableConceptValue method ) { this.method = method; }
	
	public ReferenceValue getSpecimen() { return specimen; }
	
	public void setSpecimen( ReferenceValue specimen ) { this.specimen = specimen; }
	
	public ReferenceValue getDevice() { return device; }
	
	public void setDevice( ReferenceValue device ) { this.device = device; }
	
	public DataList getReferenceRange() { return referenceRange; }
	
	public void setReferenceRange( DataList referenceRange ) { this.referenceRange = referenceRange; }
	
	public DataList getRelated() { return related; }
	
	/**
	 * Replacing the list drops anything added earlier through addRelated or addAllRelated.
	 */
	public void setRelated( DataList related ) { this.related = related; }
	
	/**
	 * Creates the related list on first use, as addCategory does.
	 */
	public void addRelated( RelatedElement addition ) {
		if ( related == null ) {
			related = new DataList();
		}
		related.add( addition );
	}
	
	/**
	 * Appends every entry of toAdd after creating the list if needed. Existing entries are kept.
	 */
	public void addAllRelated( DataList toAdd ) {
		// Even when toAdd is empty, related becomes an empty list rather than staying null.
		if ( related == null ) {
			related = new DataList();
		}
		// Entries are appended after the existing ones in the order toAdd holds them.
		related.addAll( toAdd );
	}
	
	public DataList getComponent() { return component; }
	
	/**
	 * Setting null here makes the next addComponent start a new list.
	 */
	public void setComponent( DataList component ) { this.component = component; }
	
	/**
	 * Creates the component list on first use. Entries are ObservationComponent objects.
	 */
	public void addComponent( ObservationComponent addition ) {
		if ( component == null ) {
			component = new DataList();
		}
		// Each addition is appended, so the order of components is the order of the calls.
		component.add( addition );
	}
	
}
