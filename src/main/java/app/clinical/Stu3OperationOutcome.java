/*
 * Keeps an ordered list of OperationIssue entries on top of the base resource, and reads and
 * writes it under the issue key in both JSON and XML. The text helpers walk the list in order,
 * leave out blank diagnostics or details, and join the rest with newlines. runSelfTest builds an
 * outcome with one issue added twice and logs whether it survives a round trip.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * A collection of error, warning, or information messages that result from a system action.
 *
 */
public class Stu3OperationOutcome extends Stu3Resource {

	public static String PROFILE_URL = "http://hl7.org/fhir/stu3/operationoutcome.html";
	
	private DataList issues = new DataList();

	public static Stu3OperationOutcome create() {
		return new Stu3OperationOutcome();
	}
	
	public static Stu3OperationOutcome createWithProfile() {
		Stu3OperationOutcome result = new Stu3OperationOutcome();
		// Unlike create, this stores PROFILE_URL through setTagName.
		result.setTagName( Stu3OperationOutcome.PROFILE_URL );
		return result;
	}
	
	@Override
	public ValidationOutcome defaultValue() { 
		// Both branches return buildOutcome's result unchanged, null included.
		ValidationOutcome outcome = buildOutcome( (Collection) issues );
		if ( outcome != null ) {
			return outcome;
		} else {
			return null;
		}
	}	

	@Override
	public String getResourceTypeName() {
		return "OperationOutcome";
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putList( "issue", issues );
		return json;
	}	

	@Override
	public void fromJsonTree( JsonObject json ) throws ParseException, InvalidResourceException {
		super.fromJsonTree( json );
		// The issue list is replaced, not merged, so issues added before parsing are lost;
		// readFromElement does the same for XML.
		issues = OperationIssue.listFromJson( json, "issue" );
	}	

	@Override
	public XmlTag toXmlTree() {
		XmlTag xml = super.toXmlTree();
		xml.addChildList( "issue", issues );
		return xml;
	}

	@Override
	public void readFromElement( XmlTag xml ) throws ParseException, InvalidResourceException {
		super.readFromElement( xml );
		issues = OperationIssue.listFromXml( xml, "issue" );
	}
		
	public DataList getIssues() { return issues; }

	public void addIssue( OperationIssue issue ) {
		issues.add( issue );
	}
	
	/**
	 * Text concatenated from the diagnostics of all issues.
	 */
	public String getDiagnosticsText() {
		// Example: diagnostics "a", a blank text and "b" give "a\nb", because getDiagnosticsList
		// drops the blank text before joining.
		return DataList.join( getDiagnosticsList(), "\n" );
	}	

	/**
	 * Diagnostic texts of all issues.
	 */
	public DataList getDiagnosticsList() {
		DataList result = new DataList();
		for ( int i = 0; i < issues.size(); i++ ) {
			String text = ( (OperationIssue)issues.get( i ) ).getDiagnostics();
			result.addIfNotBlank( text );
		}
		return result;
	}
	
	/**
	 * Text concatenated from the details fields of all issues.
	 */
	public String getDetailsText() {
		return DataList.join( getDetailsList(), "\n" );
	}	

	public DataList getDetailsList() {
		DataList result = new DataList();
		for ( int i = 0; i < issues.size(); i++ ) {
			// Issues whose details are blank add nothing, so the result can be shorter than the
			// issue list.
			String text = ( (OperationIssue)issues.get( i ) ).getDetails();
			result.addIfNotBlank( text );
		}
		return result;
	}

	public static void runSelfTest() throws ParseException, InvalidResourceException, JsonException {
		Stu3OperationOutcome initial = new Stu3OperationOutcome();
		initial.setResourceId( "id" );
		OperationIssue one = OperationIssue.create( "sev", "codehere" );
		one.setDiagnostics( "diags" );
		one.setDetails( CodeableConceptValue.checkSameText( "sys", "codehere", "display" ) );
		initial.addIssue( one );
		// The same issue object is added twice, so the round trip also has to preserve a duplicate
		// entry.
		initial.addIssue( one );
		
		boolean result = FhirObject.isRoundTripValid( initial );
		Log.info( "result of test: " + result );
	}
		
}
