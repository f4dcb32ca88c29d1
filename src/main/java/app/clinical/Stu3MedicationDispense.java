/*
 * Holds a MedicationDispense resource as nullable fields and converts it both ways between JSON
 * and XML. Each reader, writer and getAllowedFields first delegates to the Stu3Resource
 * superclass, so the shared resource elements are handled before the fields here. The two choice
 * fields, medication and notDoneReason, are read and written through Stu3DataType helpers. They
 * are accepted under suffixed names built from medicationTypes and notDoneReasonTypes, so the
 * parsers and getAllowedFields agree on those names. getDaysSupplyValue gives the days supply as
 * an int.
 */
package app.clinical;

import java.text.ParseException;

/**
 * MedicationDispense resource. Every field starts null. Adding a field means touching the
 * declaration, both readers, both writers and getAllowedFields, which all list the fields in the
 * same order.
 */
public class Stu3MedicationDispense extends Stu3Resource {
	
	public static final String PROFILE_URL = "https://hl7.org/fhir/STU3/StructureDefinition/MedicationDispense";

	/**
	 * Holds ReferenceValue entries. Both readers fill it with ReferenceValue.fromJsonList or
	 * fromXmlList, and both writers emit it as a list.
	 */
	private DataList partOf = null;
	/**
	 * Plain string, carried as a JSON string and, in XML, as the value attribute of a status child
	 * element.
	 */
	private String status = null;
	private CodeableConceptValue category = null;
	/**
	 * Choice field: it holds either of the types named in medicationTypes(). On the wire its name
	 * carries the type as a suffix, such as medicationReference.
	 */
	private Stu3DataType medication = null; // CodeableConcept/Reference
	
	private ReferenceValue subject = null;
	private ReferenceValue context = null;
	private DataList supportingInformation = null;
	private DataList performer = null;
	private DataList authorizingPrescription = null;
	private CodeableConceptValue type = null;
	private QuantityValue quantity = null;
	private QuantityValue daysSupply = null;
	/**
	 * The two FuzzyDate fields are parsed by parseDateTime from JSON and parseXmlDateTime from
	 * XML. They are written by putDateTime and writeDateTimeWithFormatC.
	 */
	private FuzzyDate whenPrepared = null;
	private FuzzyDate whenHandedOver = null;
	private ReferenceValue destination = null;
	private DataList receiver = null;
	/**
	 * Holds Stu3Annotation entries, filled by that class's parseJsonList and parseXmlList.
	 */
	private DataList note = null;
	/**
	 * Holds Stu3Dosage entries, filled the same way through Stu3Dosage.
	 */
	private DataList dosageInstruction = null;
	private DataList detectedIssue = null;
	/**
	 * Boxed Boolean, so an element that was never read stays null and can be told apart from
	 * false.
	 */
	private Boolean notDone = null;
	/**
	 * Choice field with the same two types as medication, listed by notDoneReasonTypes().
	 */
	private Stu3DataType notDoneReason = null; // CodeableConcept/Reference
	private DataList eventHistory = null;

	/**
	 * Leaves every field null until a reader or setter fills it.
	 */
	public Stu3MedicationDispense(){ super(); }

	@Override
	public String getResourceTypeName() { 
		return "MedicationDispense"; 
	}

	@Override
	public void fromJsonTree( JsonObject json ) throws ParseException, InvalidResourceException {
		// The superclass reads the shared resource elements first. Every field below is then
		// reassigned on each call, so reading into a reused instance replaces its earlier values
		// instead of merging with them.
		super.fromJsonTree(json);

		partOf = ReferenceValue.fromJsonList( json, "partOf" );
		status = json.getString( "status" );
		category = CodeableConceptValue.fromXmlChild( json, "category" );
		// The type list passed here must match the names getAllowedFields builds from
		// medicationTypes(), or an accepted field name would not be parsed.
		medication = Stu3DataType.parseJsonChoice( json, "medication", medicationTypes() );
		
		subject = ReferenceValue.fromJsonChild( json, "subject" );
		context = ReferenceValue.fromJsonChild( json, "context" );
		supportingInformation = ReferenceValue.fromJsonList( json, "supportingInformation" );
		// Performer entries are DispensePerformer objects, not plain references like the
		// neighbouring lists.
		performer = DispensePerformer.fromJsonList( json, "performer" );
		authorizingPrescription = ReferenceValue.fromJsonList( json, "authorizingPrescription" );
		type = CodeableConceptValue.fromXmlChild( json, "type" );
		quantity = QuantityValue.fromJsonChild( json, "quantity" );
		daysSupply = QuantityValue.fromJsonChild( json, "daysSupply" );
		whenPrepared = json.parseDateTime( "whenPrepared" );
		whenHandedOver = json.parseDateTime( "whenHandedOver" );
		destination = ReferenceValue.fromJsonChild( json, "destination" );
		receiver = ReferenceValue.fromJsonList( json, "receiver" );
		note = Stu3Annotation.parseJsonList( json, "note" );
		dosageInstruction = Stu3Dosage.parseJsonList( json, "dosageInstruction" );
		detectedIssue = ReferenceValue.fromJsonList( json, "detectedIssue" );
		// notDone is read into the boxed Boolean field. Both writers hand that same boxed value
		// back to their Boolean writers.
		notDone = json.getBoolean( "notDone" );
		notDoneReason = Stu3DataType.parseJsonChoice( json, "notDoneReason", notDoneReasonTypes() );
		eventHistory = ReferenceValue.fromJsonList( json, "eventHistory" );
	}
	
	@Override
	public JsonObject toJsonValue() {
		// Starts from the object the superclass builds, then adds this resource's properties in
		// the order the fields are declared.
		JsonObject json = super.toJsonValue();

		json.putList( "partOf", partOf );
		json.putString( "status", status );
		json.putValue( "category", category );
		// Choice fields go through Stu3DataType instead of putValue, mirroring parseJsonChoice on the
		// read side.
		Stu3DataType.writeJsonField( json, medication, "medication" );
		json.putValue( "subject", subject);
		json.putValue( "context", context);
		json.putList( "supportingInformation", supportingInformation );
		json.putList( "performer", performer );
		json.putList( "authorizingPrescription", authorizingPrescription );
		json.putValue( "type", type );
		json.putValue( "quantity", quantity );
		json.putValue( "daysSupply", daysSupply );
		json.putDateTime( "whenPrepared", whenPrepared );
		json.putDateTime( "whenHandedOver", whenHandedOver );
		json.putValue( "destination", destination );
		json.putList( "receiver", receiver );
		json.putList( "note", note );
		json.putList( "dosageInstruction", dosageInstruction );
		json.putList( "detectedIssue", detectedIssue );
		json.putBoolean( "notDone", notDone );
		Stu3DataType.writeJsonField( json, notDoneReason, "notDoneReason" );
		json.putList( "eventHistory", eventHistory );

		return json;
	}
	
	@Override
	public void readFromElement( XmlTag xml ) throws ParseException, InvalidResourceException {
		// Mirrors fromJsonTree field by field, with the superclass reading the shared elements
		// first. Each field is reassigned on every call here as well.
		super.readFromElement( xml );
		
		partOf = ReferenceValue.fromXmlList( xml, "partOf" );
		// Reads the value attribute of the status child, the same shape that toXmlTree writes with
		// addChildAttribute.
		status = XmlTag.getChildAttribute( xml, "status", "value" );
		category = CodeableConceptValue.fromJsonChild( xml, "category" );
		medication = Stu3DataType.parseXmlChoice( xml, "medication", medicationTypes() );
		
		subject = ReferenceValue.fromXmlChild( xml, "subject" );
		context = ReferenceValue.fromXmlChild( xml, "context" );
		supportingInformation = ReferenceValue.fromXmlList( xml, "supportingInformation" );
		performer = DispensePerformer.fromXmlList( xml, "performer" );
		authorizingPrescription = ReferenceValue.fromXmlList( xml, "authorizingPrescription" );
		type = CodeableConceptValue.fromJsonChild( xml, "type" );
		quantity = QuantityValue.fromXmlChild( xml, "quantity" );
		daysSupply = QuantityValue.fromXmlChild( xml, "daysSupply" );
		// Unlike the neighbouring calls, parseXmlDateTime takes the element name before the tag.
		whenPrepared = FhirDataType.parseXmlDateTime( "whenPrepared", xml ); 
		whenHandedOver = FhirDataType.parseXmlDateTime( "whenHandedOver", xml );
		destination = ReferenceValue.fromXmlChild( xml, "destination" );
		receiver = ReferenceValue.fromXmlList( xml, "receiver" );
		note = Stu3Annotation.parseXmlList( xml, "note" );
		dosageInstruction = Stu3Dosage.parseXmlList( xml, "dosageInstruction" );
		detectedIssue = ReferenceValue.fromXmlList( xml, "detectedIssue" );
		notDone = XmlTag.getChildBooleanAttribute( xml, "notDone", "value" );
		notDoneReason = Stu3DataType.parseXmlChoice( xml, "notDoneReason", notDoneReasonTypes() );
		eventHistory = ReferenceValue.fromXmlList( xml, "eventHistory" );
	}
	
	@Override
	public XmlTag toXmlTree() {
		// Builds on the tag the superclass returns, then appends the children in field declaration
		// order.
		XmlTag xml = super.toXmlTree();

		xml.addChildList( "partOf", partOf );
		
		xml.addChildAttribute( "status", "value", status);
		xml.addChildValue( "category", category );
		// Choice values are written through Stu3DataType, the counterpart of parseXmlChoice on the
		// read side.
		Stu3DataType.writeXmlField( xml, medication, "medication" );
		
		xml.addChildValue( "subject", subject );
		xml.addChildValue( "context", context);
		xml.addChildList( "supportingInformation", supportingInformation );
		xml.addChildList( "performer", performer );
		xml.addChildList( "authorizingPrescription", authorizingPrescription );
		xml.addChildValue( "type", type );
		xml.addChildValue( "quantity", quantity );
		xml.addChildValue( "daysSupply", daysSupply );
		xml.writeDateTimeWithFormatC( "whenPrepared", whenPrepared );
		xml.writeDateTimeWithFormatC( "whenHandedOver", whenHandedOver );
		xml.addChildValue( "destination", destination );
		xml.addChildList( "receiver", receiver );
		xml.addChildList( "note", note );
		xml.addChildList( "dosageInstruction", dosageInstruction );
		xml.addChildList( "detectedIssue", detectedIssue );
		// notDone is written as the value attribute of a notDone child, matching
		// getChildBooleanAttribute on the read side.
		xml.addChildBooleanAttribute( "notDone", "value", notDone );
		Stu3DataType.writeXmlField( xml, notDoneReason, "notDoneReason" );
		xml.addChildList( "eventHistory", eventHistory );
		
		return xml;
	}
	
	@Override
	public NameSet getAllowedFields( boolean includesRootName, boolean includeInternal ) {
		// Starts from the superclass's names, passing both flags through unchanged, then adds this
		// resource's element names. Choice fields are added only under their suffixed forms, so
		// the set gets medicationCodeableConcept and medicationReference but never a bare
		// medication.
		NameSet y = super.getAllowedFields( includesRootName, includeInternal );
		y.add( "partOf" );
		y.add( "status" );
		y.add( "category" );
		DataList types = medicationTypes();
		// Adds one name per listed type. With the two entries from medicationTypes, i runs through
		// 0 and 1 and adds two names.
		for( int i = 0; i < types.size(); i++ ) {
			// The cast holds because medicationTypes builds the list from a String array.
			String name = (String)types.get( i );
			y.add( "medication" + name );
		}
		y.add( "subject" );
		y.add( "context" );
		y.add( "supportingInformation" );
		y.add( "performer" );
		y.add( "authorizingPrescription" );
		y.add( "type" );
		y.add( "quantity" );
		y.add( "daysSupply" );
		y.add( "whenPrepared" );
		y.add( "whenHandedOver" );
		y.add( "destination" );
		y.add( "receiver" );
		y.add( "note" );
		y.add( "dosageInstruction" );
		y.add( "detectedIssue" );
		y.add( "notDone" );
		// Runs the same loop for notDoneReason, giving notDoneReasonCodeableConcept and
		// notDoneReasonReference.
		types = notDoneReasonTypes();
		for( int i = 0; i < types.size(); i++ ) {
			String name = (String)types.get( i );
			y.add( "notDoneReason" + name );
		}
		y.add( "eventHistory" );
		return y;
	}
	
	/**
	 * A new list is built on each call. The parsers and getAllowedFields both use it, which keeps
	 * them in step.
	 */
	private DataList medicationTypes() {
		return DataList.of( new String[] { "CodeableConcept", "Reference" } );
	}

	/**
	 * Returns a fresh list with the same two type names as medicationTypes. Both parsers and
	 * getAllowedFields take notDoneReason's type names from here.
	 */
	private DataList notDoneReasonTypes() {
		return DataList.of( new String[] { "CodeableConcept", "Reference" } );
	}
	


	@Override
	public ValidationOutcome defaultValue() { 
		// Returns null, because this resource supplies no default ValidationOutcome.
		return null;
	}
	
	/**
	 * The accessors below store and return the field references directly. The setters perform no
	 * checks, and a getter returns null for any field not yet read or set.
	 */
	public DataList getPartOf() { return partOf; }

	public void setPartOf( DataList partOf ) { this.partOf = partOf; }

	public String getStatus() { return status; }

	public void setStatus( String status ) { this.status = status; }

	public CodeableConceptValue getCategory() { return category; }

	public void setCategory( CodeableConceptValue category ) { this.category = category; }

	/**
	 * Returns the choice value typed only as Stu3DataType, just as the readers store it.
	 */
	public Stu3DataType getMedicationValue() { return medication; }

	/**
	 * Takes any Stu3DataType. Nothing here checks it against medicationTypes, and the writers pass
	 * it straight to Stu3DataType.writeJsonField and writeXmlField.
	 */
	public void setMedication( Stu3DataType medication ) { this.medication = medication; }

	public ReferenceValue getSubject() { return subject; }

	public void setSubject( ReferenceValue subject ) { this.subject = subject; }

	public ReferenceValue getContext() { return context; }

	public void setContext( ReferenceValue context ) { this.context = context; }

	public DataList getSupportingInformation() { return supportingInformation; }

	public void setSupportingInformation( DataList supportingInformation ) { this.supportingInformation = supportingInformation; }

	/**
	 * Entries are DispensePerformer objects rather than ReferenceValue, as both readers build
	 * them.
	 */
	public DataList getPerformer() { return performer; }

	public void setPerformer( DataList performer ) { this.performer = performer; }

	public DataList getAuthorizingPrescription() { return authorizingPrescription; }

	public void setAuthorizingPrescription( DataList authorizingPrescription ) { this.authorizingPrescription = authorizingPrescription; }

	public CodeableConceptValue getType() { return type; }

	public void setType( CodeableConceptValue type ) { this.type = type; }

	public QuantityValue getQuantity() { return quantity; }

	public void setQuantity( QuantityValue quantity ) { this.quantity = quantity; }

	public QuantityValue getDaysSupply() { return daysSupply; }

	public void setDaysSupply( QuantityValue daysSupply ) { this.daysSupply = daysSupply; }

	public FuzzyDate getWhenPrepared() { return whenPrepared; }

	public void setWhenPrepared( FuzzyDate whenPrepared ) { this.whenPrepared = whenPrepared; }

	public FuzzyDate getWhenHandedOver() { return whenHandedOver; }

	public void setWhenHandedOver( FuzzyDate whenHandedOver ) { this.whenHandedOver = whenHandedOver; }

	public ReferenceValue getDestination() { return destination; }

	public void setDestination( ReferenceValue destination ) { this.destination = destination; }

	public DataList getReceiver() { return receiver; }

	public void setReceiver( DataList receiver ) { this.receiver = receiver; }

	public DataList getNote() { return note; }

	public void setNote( DataList note ) { this.note = note; }

	public DataList getDosageInstruction() { return dosageInstruction; }

	public void setDosageInstruction( DataList dosageInstruction ) { this.dosageInstruction = dosageInstruction; }

	public DataList getDetectedIssue() { return detectedIssue; }

	public void setDetectedIssue( DataList detectedIssue ) { this.detectedIssue = detectedIssue; }

	public Boolean getNotDone() { return notDone; }

	public void setNotDone( Boolean notDone ) { this.notDone = notDone; }

	/**
	 * Like getMedicationValue, returns the choice value typed only as Stu3DataType.
	 */
	public Stu3DataType getNotDoneReason() { return notDoneReason; }

	public void setNotDoneReason( Stu3DataType notDoneReason ) { this.notDoneReason = notDoneReason; }

	public DataList getEventHistory() { return eventHistory; }

	public void setEventHistory( DataList eventHistory ) { this.eventHistory = eventHistory; }
	
	// Days supply as a whole number, -1 when absent
	public int getDaysSupplyValue() {
		// The null check comes first, so an absent days supply yields -1 instead of a
		// NullPointerException.
		if ( daysSupply == null ) return -1;
		return daysSupply.buildTypeRegistry();
	}
	
}
