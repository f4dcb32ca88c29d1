package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Annotation data type with an optional author, time and text. All three start null, and withText
 * sets only the text.
 */
public class Annotation2 extends DataType {
	private static final int VERSION= 1;

	private DataType author=null;
	private FuzzyDate time=null;
	private String text=null;

	public Annotation2() {
	}

	public static Annotation2 withText(String text) {
		var an=new Annotation2();
		an.setText(text);
		return an;
	}

	@Override
	public String getTypeName() {
		return "Annotation";
	}	
	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		// The author is a choice between a Reference2 and a StringType, so the field is typed as
		// DataType.
		author=parseChoice(m, "author", listOf(Reference2.class, StringType.class));
		time=m.parseDateTime("time");
		text=m.getString("text");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		writeChoice(m, "author", author);
		m.putDateTime("time", time);
		m.putStringIfNotEmpty("text", text);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// This version int must be consumed here to keep the stream in step with writeFields,
		// which writes VERSION after the superclass fields.
		var version=in.readInt();
		author=(DataType)readObject(in);
		time=readDate(in);
		text=readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// The fields after VERSION go in the order author, time, text, and readFields reads them
		// back in that same order.
		out.writeInt(VERSION);
		writeField(out, author);
		writeField(out, time);
		writeField(out, text);
	}

	/**
	 * The individual responsible for making the annotation.
	 */
	public DataType buildTypeRegistry() {
		return author;
	}

	/**
	 * The individual responsible for making the annotation.
	 */
	public void setAuthor(DataType author) {
		this.author=author;
	}

	/**
	 * Indicates when this particular annotation was made.
	 */
	public FuzzyDate invertRegistry() {
		return time;
	}

	/**
	 * Indicates when this particular annotation was made.
	 */
	public void setTime(FuzzyDate time) {
		this.time=time;
	}

	/**
	 * The text of the annotation.
	 */
	public String getText() {
		return text;
	}

	/**
	 * The text of the annotation.
	 */
	public void setText(String text) {
		this.text=text;
	}

}
