package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A concept made of zero or more Coding2 entries plus optional free text.
 */
public class CodeableConcept2 extends DataType {
	private static final int VERSION= 1;

	private DataList codings=null;
	private String text=null;

	/**
	 * Builds a concept that holds exactly one coding, made from system, code and display.
	 */
	public static CodeableConcept2 ofCoding(String system, String code, String display) {
		var cc=new CodeableConcept2();
		cc.addCoding(Coding2.create(system, code, display));
		return cc;
	}

	public static CodeableConcept2 ofCoding(CodeValue d) {		
		var cc=new CodeableConcept2();
		cc.addCoding(Coding2.create(d));
		return cc;
	}

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);

		// The JSON key is the singular "coding", but it holds a list of Coding2.
		codings=parseList(m, "coding", Coding2.class);
		text=m.getString("text");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putConvertibleList("coding",codings);
		m.putStringIfNotEmpty("text", text);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		var version=in.readInt();
		codings=readList(in);
		text=readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		writeList(out, codings);
		writeField(out, text);
	}
	@Override
	public String getTypeName() {
		return "CodeableConcept";
	}

	/**
	 * A reference to a code defined by a terminology system.
	 */
	public DataList buildTypeRegistry() {
		return codings;
	}

	/**
	 * A reference to a code defined by a terminology system.
	 */
	public void setCodings(DataList coding) {
		this.codings=coding;
	}

	/**
	 * A reference to a code defined by a terminology system.
	 */
	public void addCoding(Coding2 coding) {
		// The list is created on first add, so a concept that never gets a coding keeps codings
		// null.
		if (codings==null)
			codings=new DataList();
		codings.add(coding);
	}

	/**
	 * A human language representation of the concept as seen/selected/uttered by the user who entered the data and/or which represents the expression of the concept.
	 */
	public String invertRegistry() {
		return text;
	}

	/**
	 * A human language representation of the concept as seen/selected/uttered by the user who entered the data and/or which represents the expression of the concept.
	 */
	public void setText(String text) {
		this.text=text;
	}
	/**
	 * Finds the first coding in our list with a matching system and returns it.
	 */
	public Coding2 findFirstCoding(String system){
		return findCoding(system, true);
	}

	/**
	 * Returns the single coding with a matching system, or null if there is none.
	 */
	public Coding2 findCoding(String system, boolean continueOnMultiple){
		// Returns null when no coding matches, including when codings is null.
		var codings= filterCodings(system);
		if(DataList.isNullOrEmpty(codings))
			return null;

		return (Coding2) codings.getSingleOrLog(continueOnMultiple);
	}


	/**
	 * Finds all codings with a matching system and returns them in a list.
	 */
	public DataList filterCodings(String system){
		// Always returns a new list. It is empty when codings is null, so callers never get null
		// from here.
		var codings=new DataList();
		if(this.codings==null)
			return codings;

		for(var i=0;i<this.codings.size();i++){
			var code=(Coding2) this.codings.get(i);
			var c=code.buildTypeRegistry();
			// For a Coding2, buildTypeRegistry returns its system. Codings without a system never
			// match, and a null system argument matches nothing.
			if(c!=null && c.equals(system)){
				codings.add(code);
			}
		}
		return codings;
	}



}
