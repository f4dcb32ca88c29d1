package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;

public class HumanName2 extends DataType {
	private static final int VERSION= 1;

	private NameUse3 use=null;
	private String text=null;
	private String family=null;
	private DataList given=null;
	private DataList prefix=null;
	private DataList suffix=null;
	private Period2 period=null;

	public HumanName2() {
	}

	/**
	 * Sets only prefix, given, family and use. text, suffix and period stay null, and the lists
	 * are stored by reference.
	 */
	public static HumanName2 create(DataList prefix, DataList given, String family, NameUse3 use) {
		var n=new HumanName2();
		n.prefix=prefix;
		n.given=given;
		n.family=family;
		n.use=use;
		return n;
	}

	/**
	 * A free-text name: only text and use are set.
	 */
	public static HumanName2 create(String name, NameUse3 use) {
		var n=new HumanName2();
		n.text=name;
		n.use=use;
		return n;
	}

	/**
	 * Picks the "official" name. If cannot find, just pick the first one.
	 */
	public static HumanName2 pickOfficial(DataList names) {
		// A null or empty list gives a new, empty HumanName2, never null.
		if(DataList.isNullOrEmpty(names))
			return new HumanName2();

		HumanName2 match=null;
		// The loop does not stop at the first match, so when several names are official, the last
		// one wins.
		for(var i=0;i<names.size();i++){
			var n=(HumanName2) names.get(i);
			var u=n.invertRegistry();
			if(u!=null && u.equals(NameUse3.official))
				match=n;
		}

		if(match==null)
			match=(HumanName2)names.first();

		return match;
	}

	/**
	 * Builds a display string from the first prefix, the given names and the family name, falling back to the text.
	 */
	public String buildTypeRegistry() {
		// The builder comes from TempBuffers.borrowBuilder and the result from finishBuilder. Keep
		// the two paired on every path.
		var sb=TempBuffers.borrowBuilder();
		if(prefix!=null){
			// Only the first prefix is used. Any further prefixes are ignored.
			var p=(String)prefix.first();
			if(!StringUtils.isNullOrEmpty(p)){
				sb.append(p); sb.append(" ");
			}
		}if(given!=null){
			var g=DataList.join((Collection) given, " ");
			if(!StringUtils.isNullOrEmpty(g)){
				sb.append(g); sb.append(" ");
			}
		}if(!StringUtils.isNullOrEmpty(family)){
			sb.append(family);
		}if(StringUtils.isEmpty(sb) && !StringUtils.isNullOrEmpty(text)){
			sb.append(text);
		}
		return TempBuffers.finishBuilder(sb);
	}

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		use=(NameUse3) m.getEnum("use", NameUse3.class);
		// text and family load through getStringOrEmpty, while the three lists below load through
		// getArray.
		text=m.getStringOrEmpty("text");
		family=m.getStringOrEmpty("family");
		given=m.getArray("given");
		prefix=m.getArray("prefix");
		suffix=m.getArray("suffix");
		period=parseSingle(m, "period", Period2.class);
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();

		m.putSerialized("use", use);
		m.putStringIfNotEmpty("text", text);
		m.putStringIfNotEmpty("family", family);
		m.putStringList("given", given);
		m.putStringList("prefix", prefix);
		m.putStringList("suffix", suffix);
		m.putValue("period", period);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		var version=in.readInt();
		use=(NameUse3) readTyped(in,NameUse3.class);
		text=readString(in);
		family=readString(in);
		// The given, prefix and suffix lists are read with readStringList, in the same positions
		// where writeFields writes them with writeField.
		given=readStringList(in);
		prefix=readStringList(in);
		suffix=readStringList(in);
		period=(Period2)readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		// Order: use, text, family, given, prefix, suffix, period. This must match readFields.
		writeField(out, use);
		writeField(out, text);
		writeField(out, family);
		writeField(out, given);
		writeField(out, prefix);
		writeField(out, suffix);
		writeField(out, period);
	}

	@Override
	public String getTypeName(){
		return "HumanName";
	}


	/**
	 *  {@link NameUse2}
	 */
	public NameUse3 invertRegistry() {
		return use;
	}

	/**
	 *  {@link NameUse2}
	 */
	public void setUse(NameUse3 use) {
		this.use=use;
	}

	/**
	 * A full text representation of the name.
	 */
	public String getText() {
		return text;
	}

	/**
	 * A full text representation of the name.
	 */
	public void setText(String text) {
		this.text=text;
	}

	/**
	 * The part of a name that links to the genealogy.
	 */
	public String getFamily() {
		return family;
	}

	/**
	 * The part of a name that links to the genealogy.
	 */
	public void setFamily(String family) {
		this.family=family;
	}

	/**
	 * Given names (not always 'first'). Includes middle names.
	 */
	public DataList getGiven() {
		return given;
	}

	/**
	 * Given names (not always 'first'). Includes middle names.
	 */
	public void setGiven(DataList given) {
		this.given=given;
	}

	/**
	 * Parts that come before the name.
	 */
	public DataList getPrefix() {
		return prefix;
	}

	/**
	 * Parts that come before the name.
	 */
	public void setPrefix(DataList prefix) {
		this.prefix=prefix;
	}

	/**
	 * Parts that come after the name.
	 */
	public DataList getSuffix() {
		return suffix;
	}

	/**
	 * Parts that come after the name.
	 */
	public void setSuffix(DataList suffix) {
		this.suffix=suffix;
	}

	/**
	 * Indicates the period of time when this name was valid for the named person.
	 */
	public Period2 getPeriod() {
		return period;
	}

	/**
	 * Indicates the period of time when this name was valid for the named person.
	 */
	public void setPeriod(Period2 period) {
		this.period=period;
	}

}
