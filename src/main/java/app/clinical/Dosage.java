package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Dosage instructions: an optional sequence, free text, a timing, an asNeeded choice, site, route
 * and method concepts, and lists of additional instructions and dose/rate entries.
 */
public class Dosage extends DataType{
	private static final int VERSION= 1;

	/**
	 * sequence is a boxed Integer, so a missing value stays null instead of becoming 0.
	 */
	private Integer sequence=null;
	private String text=null;
	private DataList additionalInstruction=null;
	private String patientInstruction=null;
	private Timing timing=null;
	/**
	 * asNeeded holds either a BooleanType or a CodeableConcept2, so it is typed as DataType.
	 */
	private DataType asNeeded=null;
	private CodeableConcept2 site=null;
	private CodeableConcept2 route=null;
	private CodeableConcept2 method=null;
	private DataList doseAndRate =null;
	
	public Dosage(){
		
	}
	
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		sequence=m.getInteger("sequence");
		text=m.getString("text");
		// additionalInstruction is a list of CodeableConcept2, and doseAndRate further down is a
		// list of DosageDoseAndRate.
		additionalInstruction=parseList(m, "additionalInstruction", CodeableConcept2.class);
		patientInstruction=m.getString("patientInstruction");
		timing=parseSingle(m, "timing", Timing.class);
		// The asNeeded choice is limited to BooleanType and CodeableConcept2.
		asNeeded=parseChoice(m, "asNeeded", listOf(BooleanType.class, CodeableConcept2.class));
		site=parseSingle(m, "site", CodeableConcept2.class);
		route=parseSingle(m, "route", CodeableConcept2.class);
		method=parseSingle(m, "method", CodeableConcept2.class);
		doseAndRate =parseList(m, "doseAndRate", DosageDoseAndRate.class);
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putNumber("sequence", sequence);
		m.putStringIfNotEmpty("text", text);
		m.putConvertibleList("additionalInstruction", additionalInstruction);
		m.putConvertibleList("additionalInstruction", additionalInstruction);
		m.putStringIfNotEmpty("patientInstruction", patientInstruction);
		m.putValue("timing", timing);
		writeChoice(m, "asNeeded", asNeeded);
		m.putValue("site", site);
		m.putValue("route", route);
		m.putValue("method", method);
		m.putConvertibleList("doseAndRate", doseAndRate);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// This version int must be consumed so the reads below line up with writeFields.
		var version=in.readInt();
		sequence=readInteger(in);
		text=readString(in);
		additionalInstruction=readList(in);
		patientInstruction=readString(in);
		// The casts assume the stream came from writeFields, which writes timing, asNeeded, site,
		// route and method as single objects in this order.
		timing=(Timing)readObject(in);
		asNeeded=(DataType)readObject(in);
		site=(CodeableConcept2) readObject(in);
		route=(CodeableConcept2) readObject(in);
		method=(CodeableConcept2) readObject(in);
		doseAndRate =readList(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// Order: sequence, text, additionalInstruction, patientInstruction, timing, asNeeded,
		// site, route, method, doseAndRate. The two lists go through writeList and are read back
		// with readList. Everything else goes through writeField.
		out.writeInt(VERSION);
		writeField(out, sequence);
		writeField(out, text);
		writeList(out, additionalInstruction);
		writeField(out, patientInstruction);
		writeField(out, timing);
		writeField(out, asNeeded);
		writeField(out, site);
		writeField(out, route);
		writeField(out, method);
		writeList(out, doseAndRate);
		
	}
	
	@Override
	public String getTypeName() {
		return "Dosage";
	}

	/**
	 * Indicates the order in which the dosage instructions should be applied or interpreted.
	 */
	public Integer buildTypeRegistry() {
		return sequence;
	}

	/**
	 * Indicates the order in which the dosage instructions should be applied or interpreted.
	 */
	public void setSequence(Integer sequence) {
		this.sequence=sequence;
	}

	/**
	 * Free text dosage instructions e.g. SIG.
	 */
	public String invertRegistry() {
		return text;
	}

	/**
	 * Free text dosage instructions e.g. SIG.
	 */
	public void setText(String text) {
		this.text=text;
	}

	/**
	 * Supplemental instructions to the patient on how to take the medication (e.g. "with meals" or"take half to one hour before food") or warnings for the patient about the medication (e.g. "may cause drowsiness" or "avoid exposure of skin to direct sunlight or sunlamps").
	 */
	public DataList getAdditionalInstruction() {
		return additionalInstruction;
	}

	/**
	 * Supplemental instructions to the patient on how to take the medication (e.g. "with meals" or"take half to one hour before food") or warnings for the patient about the medication (e.g. "may cause drowsiness" or "avoid exposure of skin to direct sunlight or sunlamps").
	 */
	public void setAdditionalInstruction(DataList additionalInstruction) {
		this.additionalInstruction=additionalInstruction;
	}

	/**
	 * Instructions in terms that are understood by the patient or consumer.
	 */
	public String getPatientInstruction() {
		return patientInstruction;
	}

	/**
	 * Instructions in terms that are understood by the patient or consumer.
	 */
	public void setPatientInstruction(String patientInstruction) {
		this.patientInstruction=patientInstruction;
	}

	/**
	 * When medication should be administered.
	 */
	public Timing getTiming() {
		return timing;
	}

	/**
	 * When medication should be administered.
	 */
	public void setTiming(Timing timing) {
		this.timing=timing;
	}

	/**
	 * Indicates whether the Medication is only taken when needed within a specific dosing schedule (Boolean option), or it indicates the precondition for taking the Medication (CodeableConcept).
	 */
	public DataType getAsNeeded() {
		return asNeeded;
	}

	/**
	 * Indicates whether the Medication is only taken when needed within a specific dosing schedule (Boolean option), or it indicates the precondition for taking the Medication (CodeableConcept).
	 */
	public void setAsNeeded(DataType asNeeded) {
		this.asNeeded=asNeeded;
	}

	/**
	 * Body site to administer to.
	 */
	public CodeableConcept2 getSite() {
		return site;
	}

	/**
	 * Body site to administer to.
	 */
	public void setSite(CodeableConcept2 site) {
		this.site=site;
	}

	/**
	 * How drug should enter body.
	 */
	public CodeableConcept2 getRoute() {
		return route;
	}

	/**
	 * How drug should enter body.
	 */
	public void setRoute(CodeableConcept2 route) {
		this.route=route;
	}

	/**
	 * Technique for administering medication.
	 */
	public CodeableConcept2 getMethod() {
		return method;
	}

	/**
	 * Technique for administering medication.
	 */
	public void setMethod(CodeableConcept2 method) {
		this.method=method;
	}

	/**
	 * The amount of medication administered.
	 */
	public DataList getDoseAndRate() {
		return doseAndRate;
	}

	/**
	 * The amount of medication administered.
	 */
	public void setDoseAndRate(DataList doseAndRate) {
		this.doseAndRate=doseAndRate;
	}

	
}
