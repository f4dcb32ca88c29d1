/*
 * Models an extension as a url string plus one value of any datatype, with three ways in and out:
 * JSON through writeToJson and readFromJson, binary through writeFields and readFields, and Java
 * through the factories and setters. Static helpers scan a DataList of extensions, either picking
 * the one entry for a url or collecting every url. The binary layout is the superclass fields, a
 * version int, the url, then the nested value, and both directions must keep that order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class representation of a FHIR Extension type. Complex type.
 */
public class Extension2 extends ComplexType {
	
	private static final int VERSION = 1;
	
	/**
	 * url : uri
	 */
	private String url = null;
	
	/**
	 * value : any data type
	 */
	private DataType value = null;	

	public Extension2() {

	}
	
	@Override
	public JsonObject writeToJson() {
		JsonObject json = super.writeToJson();
		json.putStringIfNotEmpty("url", this.url);
		// The value is written as a choice field under the value prefix, since it may be any
		// datatype.
		DataType.writeChoice(json, "value", this.value);
		return json;
	}
	
	@Override
	public void readFromJson(JsonObject json) {
		int size = json.keys().size();
		// A url and one value make two keys; a larger count is only logged, and parsing still
		// proceeds.
		if (size > 2) {
			Log.debug("Unexpected number of elements [" + size + "] in Extension JSON object. Contents is " + json.toString());
		}
		super.readFromJson(json);
		this.url = json.getString("url");
		// Every name from DataType.getTypeNames is offered as a candidate type for the value.
		this.value = DataType.parseChoice(json, "value", DataType.getTypeNames());		
	}
	
	
	
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt();
		this.url = Extension2.readString(in);
		this.value = (DataType) Extension2.readNested(in);
	}
	
	
	
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION);
		Extension2.writeValue(out, this.url);
		Extension2.writeValue(out, this.value);
	}
	
	
	/**
	 * @return the url : uri
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * @param url : uri the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}	
	
	
	/**
	 * @return the value : any data type
	 */
	public DataType getValue() {
		return value;
	}
	
	/**
	 * @param value : any data type, the value to set
	 */
	public void setValue(DataType value) {
		this.value = value;
	}	
	
	public static Extension2 forValue(String url, DataType value) {
		Extension2 e = new Extension2();
		e.setUrl(url);
		e.setValue(value);
		return e;
	}
	
	
	public static Extension2 forString(String url, String value) {
		StringType st = new StringType();
		st.setStringValue(value);
		Extension2 e = new Extension2();
		e.setUrl(url);
		e.setValue(st);
		return e;
	}
	
	
	public static Extension2 findByUrl(DataList extensions, String url) {
		if (DataList.isNullOrEmpty(extensions)) {
			return null;
		}
		DataList matches = new DataList();
		int size = extensions.size();
		Extension2 e = null;
		for (int i = 0; i < size; ++i) {
			e = (Extension2) extensions.get(i);
			if (e.getUrl().equals(url)) {
				matches.add(e);
			}
		}
		// Exactly one match is returned; with two or more, the whole input list is dumped, the url
		// is logged, and null is returned rather than picking one.
		if (DataList.isNullOrEmpty(matches) || DataList.isSingle(matches)) {
			return (Extension2) matches.getFirst();
		} else {
			DataList.dump(extensions);
			Log.debug("Multiple extensions for URL: " + url);
			return null;
		}
	}
	
	
	public static DataList listUrls(DataList extensions) {
		if (DataList.isNullOrEmpty(extensions)) {
			return new DataList();
		}
		DataList urls = new DataList();
		Extension2 e = null;
		int size = extensions.size();
		for (int i = 0; i < size; ++i) {
			e = (Extension2) extensions.get(i);
			urls.add(e.getUrl());
		}
		return urls;
	}
	
	
}
