package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Attachment data type. Every field is optional and starts null.
 */
public class Attachment extends DataType{
	private static final int VERSION= 1;

	private String contentType=null;
	private String language=null;
	private String data=null;
	private String url=null;
	/**
	 * size is a boxed Integer, so a missing "size" stays null instead of becoming 0.
	 */
	private Integer size=null;
	private String hash=null;
	private String title=null;
	private FuzzyDate creation=null;

	@Override
	public void loadProperties(JsonObject m) {
		super.loadProperties(m);
		contentType=m.getString("contentType");
		language=m.getString("language");
		data=m.getString("data");
		url=m.getString("url");
		size=m.getInteger("size");
		hash=m.getString("hash");
		title=m.getString("title");
		creation=m.parseDateTime("creation");
	}

	@Override
	public JsonObject saveProperties() {
		var m=super.saveProperties();
		m.putStringIfNotEmpty("contentType", contentType);
		m.putStringIfNotEmpty("language", language);
		m.putStringIfNotEmpty("data", data);
		m.putStringIfNotEmpty("url", url);
		m.putNumber("size", size);
		m.putStringIfNotEmpty("hash", hash);
		m.putStringIfNotEmpty("title", title);
		m.putDateTime("creation", creation);
		return m;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// This version int must be read at this point so the reads below line up with what
		// writeFields wrote.
		int version=in.readInt();
		contentType=readString(in);
		language=readString(in);
		data=readString(in);
		url=readString(in);
		size=readInteger(in);
		hash=readString(in);
		title=readString(in);
		// creation is read last because writeFields writes it last.
		creation=readDate(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		// After the superclass fields and VERSION, the order is: contentType, language, data, url,
		// size, hash, title, creation. readFields must read in this order, so reordering or
		// inserting a field here needs the same change there.
		out.writeInt(VERSION);
		writeField(out, contentType);
		writeField(out, language);
		writeField(out, data);
		writeField(out, url);
		writeField(out, size);
		writeField(out, hash);
		writeField(out, title);
		writeField(out, creation);
	}
	
	@Override
	public String getTypeName() {
		return "Attachment";
	}

	/**
	 * Identifies the type of the data in the attachment and allows a method to be chosen to interpret or render the data. Includes mime type parameters such as charset where appropriate.
	 */
	public String buildTypeRegistry() {
		return contentType;
	}

	/**
	 * Identifies the type of the data in the attachment and allows a method to be chosen to interpret or render the data. Includes mime type parameters such as charset where appropriate.
	 */
	public void setContentType(String contentType) {
		this.contentType=contentType;
	}

	/**
	 * The human language of the content.
	 */
	public String invertRegistry() {
		return language;
	}

	/**
	 * The human language of the content.
	 */
	public void setLanguage(String language) {
		this.language=language;
	}

	/**
	 * The actual data of the attachment.
	 */
	public String getData() {
		return data;
	}

	/**
	 * The actual data of the attachment.
	 */
	public void setData(String data) {
		this.data=data;
	}

	/**
	 * A location where the data can be accessed.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * A location where the data can be accessed.
	 */
	public void setUrl(String url) {
		this.url=url;
	}

	/**
	 * The number of bytes of data that make up this attachment.
	 */
	public Integer getSize() {
		return size;
	}

	/**
	 * The number of bytes of data that make up this attachment.
	 */
	public void setSize(Integer size) {
		this.size=size;
	}

	/**
	 * The calculated hash of the data.
	 */
	public String getHash() {
		return hash;
	}

	/**
	 * The calculated hash of the data.
	 */
	public void setHash(String hash) {
		this.hash=hash;
	}

	/**
	 * A label or set of text to display in place of the data.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * A label or set of text to display in place of the data.
	 */
	public void setTitle(String title) {
		this.title=title;
	}

	/**
	 * The date that the attachment was first created.
	 */
	public FuzzyDate getCreation() {
		return creation;
	}

	/**
	 * The date that the attachment was first created.
	 */
	public void setCreation(FuzzyDate creation) {
		this.creation=creation;
	}

}
