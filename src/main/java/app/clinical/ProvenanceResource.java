/*
 * Keeps the fields of a FHIR Provenance resource: the target references, the recorded time, the
 * agents and the signatures. It copies them to and from a JSON tree and a binary stream. Each
 * direction first lets FhirResource handle the shared data. The binary layout is the superclass
 * data, a version int, and then the four fields in a fixed order, so readFields and writeFields
 * must stay in step.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class ProvenanceResource extends FhirResource
{
	/**
	 * Written by writeFields after the superclass data; readFields reads the value back only to
	 * move past it.
	 */
	private static final int externalisationVersion = 1;
	
	private DataList target = null; //list of references
	private FuzzyDate recorded = null;
	private DataList agent = null;
	private DataList signature = null; //list of signatures

	public ProvenanceResource() { super(); }

	
	/*
	 * FHIR Json resource serialisation methods
	 */

	@Override
	public void fromJsonTree(JsonObject jsonObject) throws ParseException, InvalidResourceException
	{
		super.fromJsonTree(jsonObject);
		// Each list is parsed with the element class it must hold: Reference2 for targets,
		// ProvenanceAgent for agents and FhirSignature for signatures.
		target = ComplexType.parseList(jsonObject, "target", Reference2.class);
		recorded = jsonObject.parseDateTime("recorded"); 
		agent = ComplexType.parseList(jsonObject, "agent", ProvenanceAgent.class);
		signature = ComplexType.parseList(jsonObject, "signature", FhirSignature.class); 
	}


	@Override
	public JsonObject toJsonValue() 
	{ 
		JsonObject jsonObject = super.toJsonValue(); 
		jsonObject.putConvertibleList("target", target);
		jsonObject.putDateTime("recorded", recorded);
		jsonObject.putConvertibleList("agent", agent);
		jsonObject.putConvertibleList("signature", signature);
		return jsonObject;
	}
	
	
	/*
	 * External data serialisation methods
	 */

	@Override
	public void readFields(DataInput in) throws IOException
	{
		super.readFields(in);
		// The stored version is discarded, so every stream is read with the current field layout.
		in.readInt(); //externalisation version
		// Same order as writeFields: target, recorded, agent, signature.
		target = readObjectList(in);
		recorded = readDataType(in);
		agent = readObjectList(in);
		signature = readObjectList(in);
	}
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException
	{
		super.writeFields(out);
		out.writeInt(externalisationVersion); 
		writeObjectList(out, target);
		writeDataType(out, recorded);
		writeObjectList(out, agent);
		writeObjectList(out, signature);
	}


	/*
	 * Getters and setters
	 */

	@Override
	public String getResourceTypeName() { return "Provenance"; }
	
	
	public DataList getTarget() { return target; }
	public void setTarget(DataList target) { this.target = target; }

	
	public FuzzyDate getRecorded() { return recorded; }
	public void setRecorded(FuzzyDate recorded) { this.recorded = recorded; }
	
	
	public DataList getAgent() { return agent; }	
	public void setAgent(DataList agent) { this.agent = agent; }
	/**
	 * The list is created on the first add, so this works after construction when agent is still
	 * null.
	 */
	public void addAgent(ProvenanceAgent provenanceAgent) 
	{ 
		if (this.agent == null) this.agent = new DataList(); 
		agent.add(provenanceAgent);
	}


	public DataList getSignature() { return signature; }
	public void setSignature(DataList signature) { this.signature = signature; }
	/**
	 * As with addAgent, the list is created on the first add when signature is still null.
	 */
	public void addSignature(FhirSignature signatureEntry)
	{
		if (this.signature == null) this.signature = new DataList();
		signature.add(signatureEntry);
	}


} /* ProvenanceResource */
