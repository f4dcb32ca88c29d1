/*
 * Holds the fields of a message header resource and converts them between an XmlTag element and
 * object form. readFromElement lets the base class read the shared resource content first, then
 * requires the timestamp, event and source children, and reads sender, focus, responsible and
 * response only when they are present. toXmlTree appends the same fields after the base output in
 * a fixed order. lastUpdated is taken from the meta child on read, but this class's toXmlTree does
 * not write it.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3MessageHeader extends Stu3Resource {
	
	private CodingValue event = null;
	private ReferenceValue sender = null;
	private SoftwareSystem source = null; // required
	private FuzzyDate timestamp = null; // required
	private ReferenceValue focus = null;
	private IdentifierCode response = null;
	private ReferenceValue responsible = null;
	private FuzzyDate lastUpdated = null;
	
	

	public Stu3MessageHeader() {
		super();
	}

	@Override
	public ValidationOutcome defaultValue() {
		// Always returns null, so no field of the header is checked here.
		return null;
	}

	@Override
	public String getResourceTypeName() { return "MessageHeader"; }

	@Override
	public void readFromElement( XmlTag xml ) throws ParseException, InvalidResourceException {
		super.readFromElement( xml );	

		// Timestamp, event and source go through getMandatoryChild. The four optional children
		// below use getSingleChildByName, and their fields stay null when absent.
		timestamp = FhirDateFormat.getDate(
			XmlTag.getMandatoryChild( xml, "timestamp" ), "value" );
		
		lastUpdated = parseMeta( xml );
		
		event = CodingValue.fromJson(
			XmlTag.getMandatoryChild ( xml, "event" ) );
		
		source = SoftwareSystem.fromXml(
			XmlTag.getMandatoryChild( xml, "source" ) );
		
		XmlTag senderXml = xml.getSingleChildByName( "sender" );
		if ( senderXml != null ) {
			sender = ReferenceValue.fromXml( senderXml );
		}
		
		XmlTag focusXml = xml.getSingleChildByName( "focus" );
		if ( focusXml != null ) {
			focus = ReferenceValue.fromXml( focusXml );
		}
		
		XmlTag responsibleXml = xml.getSingleChildByName( "responsible" );
		if ( responsibleXml != null ) {
			responsible = ReferenceValue.fromXml( responsibleXml );
		}
		
		XmlTag responseXml = xml.getSingleChildByName( "response" );
		if ( responseXml != null ) {
			response = IdentifierCode.fromXml( responseXml );
		}
	}

	/**
	 * Returns FuzzyDate.createDefault() when there is no meta child, so a read does not leave
	 * lastUpdated null; otherwise the lastUpdated value inside meta is parsed.
	 */
	private FuzzyDate parseMeta( XmlTag xml ) throws InvalidResourceException {
		FuzzyDate result = FuzzyDate.createDefault();
		XmlTag tag = xml.getChildTag( "meta" );		
		if ( tag != null ) {
			result = FhirDataType.parseXmlDateTime( "lastUpdated", tag );
		}
		return result;
	}

	@Override
	public XmlTag toXmlTree() {
		XmlTag result = super.toXmlTree();
		// event and source are dereferenced without a null check, so a header made with the no-arg
		// constructor needs setEvent and setSource before this call.
		result.addChild( event.getChild( "event" ) );
		if ( sender != null ) result.addChild( sender.getChild( "sender" ) );
		
		// The timestamp is written as an empty child with a value attribute, the shape
		// readFromElement reads back.
		XmlTag stamp = result.addEmptyChild( "timestamp" );
		stamp.setAttribute( "value", FhirDateFormat.formatDateTime( timestamp ) );
		
		result.addChild( source.getChild( "source" ) );
		if ( responsible != null ) {
			result.addChild( responsible.getChild( "responsible" ) );
		}
		if ( response != null ) {
			result.addChild( response.getChild( "response" ) );
		}
		if ( focus != null ) {
			result.addChild( focus.getChild( "focus" ) );
		}
		
		return result;
	}

	public CodingValue getEvent() { return event; }

	public void setEvent( CodingValue event ) { this.event = event; }

	public ReferenceValue getSender() { return sender; }

	public void setSender( ReferenceValue sender ) { this.sender = sender; }

	public SoftwareSystem getSource() { return source; }

	public void setSource( SoftwareSystem source ) { this.source = source; }

	public FuzzyDate getTimestamp() { return timestamp; }

	public void setTimestamp( FuzzyDate timestamp ) { this.timestamp = timestamp; }

	public ReferenceValue getFocus() { return focus; }

	public void setFocus( ReferenceValue focus ) { this.focus = focus; }

	public IdentifierCode getResponse() { return response; }

	public void setResponse( IdentifierCode response ) { this.response = response; }

	public ReferenceValue getResponsible() { return responsible; }

	public void setResponsible( ReferenceValue responsible ) { this.responsible = responsible; }
	
	public FuzzyDate getLastUpdated() { return lastUpdated; }
	
	public void setLastUpdated( FuzzyDate lastUpdated ) { this.lastUpdated = lastUpdated; }
}
