package app.clinical;

import java.io.BufferedWriter;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Encapsulates a json-object
 * 
 * @see JsonTokenizer
 */
public final class JsonObject {
	/**
	 * LinkedHashMap keeps keys in insertion order, so writeTo emits them in the order they were
	 * first put. Putting an existing key again replaces the value but keeps its original position.
	 */
	private LinkedHashMap values = new LinkedHashMap();
	/**
	 * When false, null values read by parseObjectBody are dropped instead of stored.
	 */
	private boolean allowNulls = false;
	
	public JsonObject() {		
	}
	
	/**
	 * Adds this object as a child to the specified parent object
	 * @param key key of the key-value pair the parent holds
	 * @param parent parent json object 
	 * @see #putObject(String,JsonObject)
	 */
	public JsonObject(String key, JsonObject parent) {
		// The child is stored by reference, so later puts on this object also show up in the
		// parent's output.
		parent.putObject(key, this);
	}
	
	// Syntax: { Key : Value }
	
	public static JsonObject parse(JsonTokenizer st) throws JsonException {
		return parseWithNulls(st, false);
	}
	
	/**
	 * Set allowNulls before parsing, because parseObjectBody checks it for every pair.
	 */
	public static JsonObject parseWithNulls(JsonTokenizer st, boolean allowNulls) throws JsonException {
		JsonObject result = new JsonObject();
		result.setAllowNulls(allowNulls);
		result.parseObjectBody(st);
		return result;
	}

	public static JsonObject parse(String src) throws JsonException {
		return parseWithNulls(src, false);
	}

	public static JsonObject parseWithNulls(String src, boolean allowNulls) throws JsonException {
		return parseWithNulls(new JsonTokenizer(src), allowNulls);
	}
	
	// Returns null instead of throwing if parsing fails
	public static JsonObject parseOrNull(String str) {
		return parseOrNullWithNulls(str, false);
	}
	
	/**
	 * Parse errors are logged and turned into null, so callers must check the result.
	 */
	public static JsonObject parseOrNullWithNulls(String str, boolean allowNulls) {
		try {
			return parseWithNulls(str, allowNulls);
		} catch (JsonException jx) {
			Log.error(jx);
			return null;
		}
	}
	
	/** Reads a whole object, from the opening brace "{" to the closing brace "}" */
	public void parseObjectBody(JsonTokenizer st) throws JsonException {
		// consume the opening brace
		char first = st.nextNonWhitespace();
		if (first != '{') throw new JsonException("Json objects must start with {");
		// An empty body "{}" ends the loop at once and gives an object with no keys.
		while (st.peek() != '}') {
			// Take the left part of the pair
			String key = st.nextString();
			// ignore whitespace and check for colon
			char pairC = st.nextNonWhitespace();
			if (pairC != ':') throw new JsonException("Key-Value pair not delimited with ':'");
			// Take the right part of the pair
			Object value = st.nextValue();
			// An explicit null is stored only when allowNulls is set. putIfNotNull below then
			// ignores the same null, so each pair is stored at most once.
			if (allowNulls && value == null) {
				putNull(key, value);
			}
			putIfNotNull(key, value);
		}
		char cLastBrace = st.nextChar();
		if (cLastBrace != '}') throw new JsonException("Json objects must end with }");
	}
	
	/**
	 * A missing key unboxes null and throws NullPointerException. A Double value throws
	 * ClassCastException.
	 */
	public long getLong(String key) {
		return (Long) values.get(key);
	}

	public String getString(String key) {
		return (String) values.get(key);
	}
	
	public Boolean getBoolean(String key) {
		return (Boolean) values.get(key);
	}
	
	/** 
	 * Returns the decoded string value. 
	 * @see #getString(String)
	 * @see StringUtils#decode(String)
	 */
	public String getDecodedString(String key) {
		String raw = getString(key);
		if (raw == null) return null;
		return StringUtils.decode(raw);
	}
	
	/**
	 * The (int) cast keeps the low 32 bits, e.g. 4294967297L reads as 1.
	 */
	public int getInt(String key) {
		return (int) getLong(key);
	}

	public int getIntOr(String key, int defaultValue) {
		return (int) getLongOr(key, defaultValue);
	}
	
	public double getDouble(String key) {
		return (Double) values.get(key);
	}

	public boolean getBooleanOr(String key, boolean defaultValue) {
		Boolean result = (Boolean) values.get(key);
		if (result == null) return defaultValue;
		else return result;
	}
	
	/**
	 * A missing key reads as -1, so both a missing key and 0 give false.
	 */
	public boolean isPositive(String key) {
		return getIntOr(key, -1) > 0;
	}
	
	/** Parse the String value at the specified key as an integer. Positive = True; else False; null if not parseable */
	public Boolean getBooleanFromInt(String key) {
		final String strVal = getStringOrEmpty(key);
		// Integer.MIN_VALUE is the "unparseable" sentinel. A stored text equal to that number also
		// yields null.
		final int intVal = NumberUtils.parseIntLenient(strVal, Integer.MIN_VALUE);
		if (intVal == Integer.MIN_VALUE) {
			return null;
		} else {
			return new Boolean(intVal>0);
		}
	}
	
	public boolean getBooleanFromIntOr(String key, boolean defaultValue) {
		Boolean boolValue = getBooleanFromInt(key);
		return boolValue==null ? defaultValue : boolValue;
	}

	/** Parses the specified key's value using the given format */
	public FuzzyDate getDate(String key, SimpleDateFormat format) {
		// A missing or empty value returns FuzzyDate.minValue(), never null.
		FuzzyDate result = FuzzyDate.minValue();
		String dateString = getString(key);
		if (!StringUtils.isEmpty(dateString)) {
			result = FuzzyDate.parse(dateString, format);
		}
		return result;
	}

	/**
	 * Adds a date using the given format
	 * @param key String key for new date
	 * @param date FuzzyDate value of new date
	 * @param format date format to use
	 */
	public void putDate(String key, FuzzyDate date, SimpleDateFormat format) {
		putStringIfNotEmpty(key, date.format(format));
	}

	public FuzzyDate getDateTime(final String key) {
		// Uses the shared pattern yyyy-MM-dd'T'HH:mm:ss with no zone or fraction.
		return getDate(key, (SimpleDateFormat) dateFormat.clone());
	}
		
	/**
	 * Reads a full datetime using the getDateTime method.
	 * But if the result is undefined, it just returns the given default FuzzyDate
	 */
	public FuzzyDate getDateOr(final String key, FuzzyDate defaultValue) {
		FuzzyDate result = getDateTime(key);
		if (FuzzyDate.isUndefined(result)) return defaultValue; 
		else return result;
	}
	
	public String getStringOrEmpty(String key) {
		String result = getString(key);
		if (result == null) {
			result = "";
		}
		return result;
	}
	
	public String getStringOr(String key, String defaultValue) {
		String result = getString(key);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}
	
	public long getLongOr(String key, long defaultValue) {
		// A non-Long value, such as a Double or a numeric string, throws ClassCastException rather
		// than falling back to the default.
		Long lVal = (Long) values.get(key);
		if (lVal == null) {
			return defaultValue;
		} else return lVal;			
	}
	
	/** Generates an Integer object matching the specified key, or null if the key is missing */
	public Integer getInteger(String key) {
		Long lVal = (Long) values.get(key);
		if (lVal == null) {
			return null;
		} else {
			int baseVal = (int) (long) lVal;
			return new Integer(baseVal);
		}
	}
	
	
	public long getLongFromList(String key, long defaultValue) {
		JsonArray vals = getArray(key);
		if (vals == null) return defaultValue;
		Long val = (Long) vals.getSingle();
		if (val == null) return defaultValue;
		else return val;
	}
	
	public float getFloatFromList(String key, float defaultValue) {
		JsonArray vals = getArray(key);
		if (vals == null) return defaultValue;
		Double val = (Double) vals.getSingle();
		if (val == null) return defaultValue;
		else return val.floatValue();
	}
	
	public JsonArray getArray(String key) {
		return getArrayOr(key, true);
	}
	
	public JsonArray getArrayOr(String key, boolean createIfMissing) {
		Object nested = getRaw(key);
		// The new array is not stored in this object, so adding to it does not change this object.
		if (nested == null && createIfMissing) {
			return new JsonArray();
		} else {
			return (JsonArray) nested;
		}
	}
	
	public JsonObject getObject(String key) {
		return (JsonObject) getRaw(key);
	}
	
	public Object getRaw(String key) {
		return values.get(key);
	}
	
	/** Includes support for type-checks in case an integer, etc is parsed from the Json file */
	public Double getDoubleValue(String key) {
		Object val = this.getRaw(key);
		if (val==null || val instanceof Double) {
			return (Double) val;
		} else if (val instanceof Long) {
			return ((Long) val).doubleValue();
		} else {
			Log.debug("Unexpected format for key "+key+": "+val+" (class = "+val.getClass() + ")");
			return null;
		}
	}

	@SneakyThrows
	public FuzzyDate parseDate(final String key) {
		final String strVal = getString(key);
		// Missing gives null, but a present empty string is an error.
		if (strVal == null) return null;
		else if (strVal.length() == 0) throw new InvalidResourceException("Invalid Date value in field: "+key);
		else return FhirDateFormat.parseDate(strVal);
	}
	
	@SneakyThrows
	public FuzzyDate parseDateTime(final String key) {
		final String strVal = getString(key);
		if (strVal == null) return null;
		else if (strVal.length() == 0) throw new InvalidResourceException("Invalid DateTime value in field: "+key);
		else return FhirDateFormat.parseDateTime(strVal);
	}
	
	/**
	 * Enum.valueOf throws IllegalArgumentException for an unknown name. Use getEnumSafe to get
	 * null instead.
	 */
	public Enum getEnum(String key, Class enumClass) {
		String typeVal = getString(key);
		if (StringUtils.isBlank(typeVal)) return null;
		else return Enum.valueOf(enumClass, typeVal);
	}
	
	public void putEnum(String key, Enum val) {
		if (val == null) return;
		putStringIfNotEmpty(key, val.name());
	}
	
	@SneakyThrows
	public FuzzyDate parseTime(final String key) {
		final String strVal = getString(key);
		if (strVal == null) return null;
		else if (strVal.length() == 0) throw new InvalidResourceException("Invalid Date value in field: "+key);
		else return FhirDateFormat.parseTime(strVal);
	}
	
	/** 
	 * @see #putDateOnly(String,FuzzyDate)
	 * @see #putDateTime(String,FuzzyDate)
	 */
	public void putTime(String key, FuzzyDate value) {
		if (FuzzyDate.isNullOrEmpty(value)) return;
		FhirDataType.checkDateType(key, value, (byte) 2);
		putIfNotNull(key, FhirDateFormat.formatTime(value));
	}
	
	@SneakyThrows
	public DataList getDateList(final String key) {
		// getArray never returns null, so a missing key gives an empty list.
		final JsonArray jList = getArray(key);
		final DataList result = new DataList();
		for (int i = 0; i < jList.size(); i++) {
			final String strVal = jList.getString(i);
			if (strVal.length() == 0) throw new InvalidResourceException("Invalid Date value in field: "+key);
			else result.add(FhirDateFormat.parseDateTime(strVal));
		}
		return result;
	}
	
	public void putDateList(String key, DataList value) {
		if (value == null) return;
		final DataList strDates = new DataList();
		for (int i = 0; i < value.size(); i++) {
			strDates.add(FhirDateFormat.formatDateTime((FuzzyDate) value.get(i)));
		}
		this.putStringList(key, strDates);
	}
	
	public DataList getTimeList(final String key) throws InvalidResourceException {
		final JsonArray jList = getArray(key);
		final DataList result = new DataList();
		for (int i = 0; i < jList.size(); i++) {
			final String strVal = jList.getString(i);
			if (strVal.length() == 0) throw new InvalidResourceException("Invalid Time value in field: "+key);
			else result.add(FhirDateFormat.parseTime(strVal));
		}
		return result;
	}
	
	public void putTimeList(String key, DataList value) {
		if (value == null) return;
		final DataList strDates = new DataList();
		for (int i = 0; i < value.size(); i++) {
			FuzzyDate d = (FuzzyDate) value.get(i);
			FhirDataType.checkDateType(key, d, (byte) 2);
			strDates.add(FhirDateFormat.formatTime(d));
		}
		this.putStringList(key, strDates);
	}

	public boolean hasKey(String key) {
		return values.containsKey(key);
	}
	
	public boolean isAllowNulls() {
		return allowNulls;
	}

	public void setAllowNulls(boolean allowNulls) {
		this.allowNulls = allowNulls;
	}
	
	/** Returns a "pretty-printed" version of this object
	 */
	@Override
	public String toString() {
		return toJsonString(true);
	}
	
	public String toJsonString(boolean prettyPrint) {
		StringBuilder result = TempBuffers.borrowBuilder();
		writeTo(prettyPrint, 0, result);
		return TempBuffers.finishBuilder(result);
	}
	
	/**
	 * Pretty output puts each pair on its own line, indented to nestDepth+1. Nested values start
	 * on a fresh line. An empty object prints as "{", two newlines, then "}".
	 */
	public void writeTo(boolean prettyPrint, int nestDepth, StringBuilder dest) {
		dest.append('{');
		if (prettyPrint) dest.append('\n');
		Iterator iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (prettyPrint) StringUtils.indent(dest, nestDepth+1);
			// Keys are escaped the same way as string values, so quotes in keys do not break the
			// output.
			dest.append('"'); dest.append(JsonTokenizer.escapeJson(key)); dest.append('"');
			dest.append(':');
			if (value instanceof JsonObject) {
				if (prettyPrint) {
					dest.append('\n');
					StringUtils.indent(dest,nestDepth+1);
				}
				((JsonObject) value).writeTo(prettyPrint, nestDepth+1, dest);
			} else if (value instanceof JsonArray) {
				if (prettyPrint) {
					dest.append('\n');
					StringUtils.indent(dest,nestDepth+1);
				}
				((JsonArray) value).writeTo(prettyPrint, nestDepth+1, dest);
			} else if (value instanceof String) {
				dest.append('"'); dest.append(JsonTokenizer.escapeJson((String) value)); dest.append('"');
			} else if (value instanceof JsonRawValue) {
				// Raw values are written unquoted and unescaped, which keeps BigDecimal text as a
				// Json number.
				dest.append(((JsonRawValue) value).value);
			} else {
				// Numbers and booleans are written through toString. A stored null appends "null",
				// which is how allowNulls values are written.
				dest.append(value);
			}
			if (iter.hasNext()) {
				dest.append(',');
				if (prettyPrint) dest.append('\n');
			}
		}
		if (prettyPrint) {
			dest.append('\n');
			StringUtils.indent(dest, nestDepth);
		}
		dest.append('}');
	}
	
	/** Saves non-null values to the values map */
	public void putIfNotNull(String key, Object value) {
		// A null never removes an existing entry. The key keeps its previous value. Use remove to
		// delete it.
		if (value == null) return;
		values.put(key, value);
	}
	
	/** 
	 * Stores an explicit null value under the key.
	 * Non-null values are logged and ignored.
	 */
	public void putNull(String key, Object value) {
		if (value != null) {
			Log.debug("Trying to add non-null value ["+value+"] using putNull() method");
			return;
		}
		values.put(key, value);
	}

	
	/**
	 * Deletes the specified key-value pair if it exists, and does nothing otherwise
	 * @param key key of the value to purge from the object
	 */
	public void remove(String key) {
		values.remove(key);
	}
	
	/**
	 * Writes the toJsonValue() result of all the objects in the list into an array
	 * under the specified key.
	 * @param key
	 * @param objects
	 */
	public void putConvertibleList(String key, DataList objects) {
		// Don't put an empty list
		if (DataList.isNullOrEmpty(objects)) return;
		JsonArray nestedBlocks = new JsonArray();
		for (int i = 0; i < objects.size(); i++) {
			JsonSerializable listObject = (JsonSerializable) objects.get(i);
			nestedBlocks.add(listObject.toJsonValue());
		}
		putArray(key, nestedBlocks);
	}
	
	/**
	 * Writes the list of String values to the specified key. If the list is empty
	 * or null, does not write anything.
	 * @param key
	 * @param strings
	 */
	public void putStringList(String key, DataList strings) {
		putStringListOpt(key, strings, false);
	}
	
	/**
	 * Writes the list of String values to the specified key. It can be set to write
	 * an empty array into the output if there's no contents, or not write anything.
	 * @param key
	 * @param strings List of strings to write (as an array)
	 * @param alwaysWrite
	 * @see #putStringList(String,DataList)
	 */
	public void putStringListOpt(String key, DataList strings, boolean alwaysWrite) {
		// Don't put an empty list
		if (DataList.isNullOrEmpty(strings) && !alwaysWrite) return;
		JsonArray nestedBlocks = new JsonArray();
		// The null check in the guard lets alwaysWrite with a null list write "[]".
		for (int i = 0; strings != null && i < strings.size(); i++) {
			nestedBlocks.add((String) strings.get(i));
		}
		putArray(key, nestedBlocks);
	}
	
	public DataList keys() {
		return new DataList(this.values.keySet());
	}
	
	/**
	 * Clears ALL elements from this json object.
	 * <b>Warning:</b> Destroys the object along with all nested elements.
	 * Only use if cleaning up memory on huge messages 
	 */
	public void clear() {
		// Only nested JsonObjects are cleared recursively. Arrays are just dropped with the map.
		for (Object x : this.values.values()) {
			if (x instanceof JsonObject) {
				((JsonObject) x).clear();
			}
		}
		this.values.clear();
		// After this, any get or put on this object throws NullPointerException.
		this.values = null;
	}
	
	public boolean isEmpty() {
		return KeyValueMap.isNullOrEmpty(values);
	}
	
	public boolean writeToFile(String filename, boolean prettyPrint) {
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			fw = new FileWriter(filename);
			bw = new BufferedWriter(fw);
			// The whole document is built in memory before writing.
			bw.write(this.toJsonString(prettyPrint));
			bw.flush();
			fw.flush();
			return true;
		} catch (Throwable e) {
			Log.error(e);
			return false;
		} finally {
			try {
				if (bw != null) bw.close();
				if (fw != null) fw.close();
			} catch (Throwable t) {
				Log.error(t);
				return false;
			}
		}
	}
	
	/** 
	 * Clones this object to write and parse the clone
	 * @return  <code>null</code> if the parse fails
	 */
	public JsonObject copy() {
		// The round trip uses parse without nulls, so explicit null entries are not present in the
		// copy.
		String encoded = this.toJsonString(false);
		try {
			return JsonObject.parse(encoded);
		} catch (JsonException jx) {
			Log.error(jx);
			return null;
		}
	}
	
	/** Returns a string formatted with just a single field from a single document */
	public static String singleValueJson(String key, String value) {
		JsonObject doc = new JsonObject();
		doc.putStringIfNotEmpty(key, value);
		return doc.toJsonString(false);
	}
	
	/**
	 * Writes this object to text for serialization
	 * @throws IOException
	 */
	public void writeExternal(DataOutput out) throws IOException {
		String encoded = this.toJsonString(false);
		// writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
		out.writeUTF(encoded);
	}

	/** 
	 * Reads a natural document object from serialized text, parsing it back to a JsonObject
	 * @throws IOException if it fails to read, or if the parsed document has errors
	 */
	public static JsonObject readFrom(DataInput in) throws IOException {
		String encoded = in.readUTF();
		try {
			return JsonObject.parse(encoded);
		} catch (JsonException jx) {
			// Parse errors are wrapped so callers only handle IOException.
			throw new IOException(jx);
		}
	}

	/**
	 * Replaces a nested value at the specified path with the String value
	 * @param key key of the value to replace
	 * @param val
	 * @param path List specifying the sequence of keys to get to the desired value
	 */
	public void replaceAtPath(String key, String val, DataList path) {
		// The path list is consumed by pollFirst, so the caller's list is empty after a successful
		// descent.
		if (path.isEmpty()) {
			replaceOrLog(key, val, true);
		} else {
			String base = (String) path.pollFirst();
			JsonObject child = this.getObject(base);
			if (child != null) {
				child.replaceAtPath(key, val, path);
			} else {
				Log.debug("Parent JSON object "+base+" did not exist so child "+key+" was not replaced.");
			}
		}
	}
	
	/**
	 * Adds a String-based value to the specified key, as long as the key is already set
	 * to non-null.
	 * @param key The String to search for a matching value
	 * @param val The new String to save at the matching value
	 */
	public void replaceIfPresent(String key, String val) {
		replaceOrLog(key, val, false);
	}
	
	/**
	 * Adds a String-based value to the specified key, as long as the key is already set
	 * to non-null.
	 * @param key The String to search for a matching value
	 * @param val The new String to save at the matching value
	 * @param warnIfMissing logs a message if the key is not set
	 */
	public void replaceOrLog(String key, String val, boolean warnIfMissing) {
		// Only keys that already hold a non-null value are replaced. An empty val leaves the old
		// value in place.
		if (this.getRaw(key) != null) {
			putStringIfNotEmpty(key, val);
		} else {
			if (warnIfMissing) Log.debug("Field "+key+" was not set and so was not replaced");
		}
	}
	
	/** 
	 * Returns a "normalized" version of the Json string if it could be successfully parsed 
	 * and reformatted, or the passed-in string if some errors prevent the string from being
	 * parsed as Json 
	 */
	public static String normalize(String rawJson) {
		String result = tryNormalize(rawJson);
		if (result != null) return result;
		else return rawJson;
	}
	
	/** 
	 * Returns a "normalized" version of the Json string if it could be successfully parsed 
	 * and reformatted, or <code>null</code> if some errors prevent the string from being
	 * parsed as Json 
	 */
	public static String tryNormalize(String rawJson) {
		try {
			
			// Nulls are kept so that normalizing does not drop keys whose value is null.
			JsonObject temp = JsonObject.parseWithNulls(new JsonTokenizer(rawJson), true);
			return temp.toJsonString(true);
		} catch (Exception e) {
			// Not valid Json
			return null;
		}
	}
	
	/**
	 * Look up the desired value by its dot-delimited String path.
	 */
	public Object getByPath(String path) {
		// E.g. "a.b.c" reads a, then b inside it, then c inside that.
		DataList ps = StringUtils.split(path, ".");
		return getByPathList(ps);
	}
	
	public Object getByPathList(DataList path) {
		if (path.size() == 1) {
			return this.getRaw((String) path.getSingle());
		} else {
			// An intermediate value that is not an object, such as an array, ends the lookup with
			// null.
			Object base = this.getRaw((String) path.pollFirst());
			if (base instanceof JsonObject) {
				return ((JsonObject) base).getByPathList(path);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns a number parsed either as a String object or a Long object
	 * @param key
	 * @param defaultValue default value to return if the key isn't there
	 */
	public long getLongOrParse(final String key, final long defaultValue) {
		final Object n = getRaw(key);
		if (n instanceof String) {
			// A non-numeric string throws NumberFormatException instead of returning the default.
			return Long.parseLong((String) n);
		} else {
			return getLongOr(key, defaultValue);
		}
	}
	
	/**
	 * Returns the value for the specified key. If the value is a number, converts to String
	 * and returns the value as a String.
	 * @param key
	 */
	public String getStringValue(String key) {
		Object val = this.getRaw(key);
		if (val == null) {
			return null;
		} else if (val instanceof Number) {
			// Any value that is neither a String nor a Number, such as a Boolean, throws
			// ClassCastException.
			return ((Number) val).toString();
		} else {
			return (String) val;
		}
	}
	
	// * Putters * //
	
	/** @see #putObjectIfPresent(String,JsonObject) */
	public void putObject(String key, JsonObject nested) {
		putIfNotNull(key, nested);
	}
	
	/** Ensures that the object is non-null and non-empty before adding 
	 * @see #putObject(String,JsonObject) */
	public void putObjectIfPresent(String key, JsonObject nested) {
		if (nested == null || nested.isEmpty()) return;
		putObject(key, nested);
	}
	
	public void putArrayIfNotEmpty(String key, JsonArray nestedBlocks) {
		if (DataList.isNullOrEmpty(nestedBlocks)) return;
		putArray(key, nestedBlocks);
	}

	/** @see #putStringIfNotEmpty(String,String) */
	public void putStringIfNotBlank(String key, String value) {
		if (!StringUtils.isBlank(value)) putStringIfNotEmpty(key, value);
	}
	
	/**
	 * Writes the list as an array: serializable objects as their JSON values, anything else as
	 * it is. An empty or null list writes nothing.
	 */
	public void putList(String key, DataList values) {
		if (DataList.isNullOrEmpty(values)) return;
		JsonArray array = new JsonArray();
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			if (value instanceof JsonSerializable) array.add(((JsonSerializable) value).toJsonValue());
			else array.add(value);
		}
		putArray(key, array);
	}

	/** The array under the key as strings; a missing key gives an empty list. */
	public DataList getStringList(String key) {
		JsonArray array = getArray(key);
		DataList result = new DataList();
		for (int i = 0; i < array.size(); i++) {
			result.add(array.getString(i));
		}
		return result;
	}

	/** Stores the string; null writes nothing. */
	public void putString(String key, String value) {
		putIfNotNull(key, value);
	}

	public void putArray(String key, JsonArray arr) {
		putIfNotNull(key, arr);
	}
	
	public void putStringIfNotEmpty(String key, String value) {
		// An empty string is skipped, so singleValueJson with an empty value returns "{}".
		if (StringUtils.isEmpty(value)) return;
		putIfNotNull(key, value);
	}
	
	public void putBoolean(String key, boolean value) {
		putIfNotNull(key, value);
	}
	
	public void putNumber(String key, Number value) {
		putIfNotNull(key, value);
	}
	
	/** @see #putNumber(String,Number) */
	public void putLong(String key, long value) {
		putNumber(key, new Long(value));
	}
	
	public void putFloat(String key, float value) {
		putNumber(key, new Float(value));
	}
	
	/** Appends the boolean value as an integer [0 or 1] into the object */
	public void putBooleanAsInt(final String key, final boolean value) {
		if (value) {
			putLong(key, 1L);
		} else {
			putLong(key, 0L);
		}
	}
	
	/** Appends the boolean value as an String [0 or 1] into the object */
	public void putBooleanAsString(final String key, final boolean value) {
		// "1" and "0" are never empty, so this always writes.
		putStringIfNotEmpty(key, value ? "1" : "0");
	}
	
	/**
	 * Writes the results of the toJsonValue() function to the specified key.
	 * Empty results are written as an empty object.
	 * @param key
	 * @param obj object to print as an object within this object
	 * @see #putConvertibleOpt(String,JsonSerializable,boolean)
	 */
	public void putConvertible(String key, JsonSerializable obj) {
		putConvertibleOpt(key, obj, true);
	}

	/**
	 * Writes the results of the toJsonValue() function to the specified key.
	 * @param key
	 * @param obj object to delegate to print as an object within this object
	 * @param allowEmpty write an empty object block for empty results
	 * @see #putConvertible(String,JsonSerializable)
	 */
	public void putConvertibleOpt(String key, JsonSerializable obj, boolean allowEmpty) {
		if (obj == null) return;
		JsonObject nested = obj.toJsonValue();
		// Dropping an empty result leaves any existing value under the key unchanged.
		if (!allowEmpty && nested.isEmpty()) {
			nested = null;
		}
		putIfNotNull(key, nested);
	}
	
	/** Writes the long value as a String */
	public void putLongAsString(final String key, final long value) {
		putStringIfNotEmpty(key, String.valueOf(value));
	}
	
	/** Writes true only if the value is set to true, otherwise false */
	public void putBooleanObj(String key, Boolean value) {
		// A null Boolean is written as false, not skipped.
		putBoolean(key, BitUtils.isTrue(value));
	}
	
	/** Writes the value only when it is non-null */
	public void putBooleanIfSet(String key, Boolean value) {
		if (value != null) putBoolean(key, value.booleanValue());
	}
	
	/** Writes the value as a hex string into the object */
	public void putHexLong(String key, long value) {
		putStringIfNotEmpty(key, StringUtils.toHex(16, value));
	}
	
	public void putRawString(String key, String value) {
		putIfNotNull(key, value);
	}
	
	/**
	 * @see #putDecimalOpt(String,BigDecimal,boolean)
	 */
	public void putDecimal(String key, BigDecimal value) {
		putDecimalOpt(key, value, true);
	}

	/**
	 * Writes the decimal as a raw Json number in plain notation.
	 * @param trim sets whether to trim trailing 0s
	 */
	public void putDecimalOpt(String key, BigDecimal value, boolean trim) {
		if (value == null) return;
		BigDecimal fmtVal = value;
		// stripTrailingZeros turns 1.500 into 1.5. It turns 100 into 1E+2, which toPlainString
		// writes back as "100".
		if (trim) fmtVal = value.stripTrailingZeros();
		JsonRawValue jRaw = new JsonRawValue();
		jRaw.value = fmtVal.toPlainString();
		putIfNotNull(key, jRaw);
	}
	
	/** Reads the value as a BigDecimal from its text form */
	public BigDecimal getBigDecimal(String key) {
		final Object obj = values.get(key);
		if (obj == null) return null;
		// Uses the value's text form, so a JsonRawValue or a Long parses directly. A nested object
		// or array throws NumberFormatException.
		return new BigDecimal(""+obj);
	}
	
	/**
	 * Parses String- or Number-based values
	 * @param key json key we wish to parse
	 * @param defaultValue Value to return if there is no key, or if the value has an unexpected type
	 */
	public SafeBigDecimal getNumeric(final String key, final SafeBigDecimal defaultValue) {
		final Object value = values.get(key);
		if (value == null) {
			return defaultValue;
		} else if (value instanceof String) {
			return new SafeBigDecimal((String) value);
		} else if (value instanceof Double) {
			// fromDouble receives the binary double as stored by the tokenizer, not the original
			// text.
			return SafeBigDecimal.fromDouble(((Double)value).doubleValue());
		} else if (value instanceof Long) {
			return new SafeBigDecimal(((Long) value).longValue());
		} else {
			Log.debug("Unexpected value Class: ["+value.getClass()+"] for key: "+key);
			return defaultValue;
		}	
	}
	
	/** Writes the value only if it is not negative */
	public void putLongIfNonNegative(String key, long value) {
		// Zero is written; only negative values are skipped.
		if (value < 0) return;
		else putLong(key, value);
	}
	
	/** 
	 * Puts an object on the specified key. It will generally just be a primitive Json object type
	 * like {@link String}, boolean, {@link Number}, etc.
	 * @param key field name in which to save the value
	 * @param value <code>null</code> are discarded with no entry placed in the resulting Json block
	 */
	public void putValue(String key, Object value) {
		putIfNotNull(key, value);
	}
	
	/** 
	 * Writes a dateTime value (with date and time info)
	 */
	public void putDateTime(String key, FuzzyDate value) {
		if (FuzzyDate.isNullOrEmpty(value)) return;
		FhirDataType.checkDateType(key, value, (byte) 0);
		putIfNotNull(key, FhirDateFormat.formatDateTime(value));
	}
	
	/**
	 * Writes dates with no time values (like birthDate).
	 */
	public void putDateOnly(String key, FuzzyDate value) {
		if (FuzzyDate.isNullOrEmpty(value)) return;
		FhirDataType.checkDateType(key, value, (byte) 1);
		putIfNotNull(key, FhirDateFormat.formatDate(value));
	}
	
	/** Writes the value using {@link FhirDateFormat#formatZonedMillis(FuzzyDate)} */
	public void putTimeOnly(String key, FuzzyDate value) {
		if (FuzzyDate.isNullOrEmpty(value)) return;
		FhirDataType.checkDateType(key, value, (byte) 0);
		putIfNotNull(key, FhirDateFormat.formatZonedMillis(value));
	}
	
	/** Sets the String output of {@link CodeValue#serialize()} to the desired field */
	public void putSerialized(String key, CodeValue code) {
		if (code == null) return;
		putStringIfNotEmpty(key, code.serialize());
	}

	/**
	 * Returns the enum object or null if the value isn't a parseable String
	 * @see #getEnum(String,Class), which throws an exception
	 */
	public Enum getEnumSafe(final String key, final Class enumClass) {
		String typeVal = getString(key);
		if (StringUtils.isBlank(typeVal)) return null;
		else return EnumUtils.safeValueOf(enumClass, typeVal);
	}

	// Formats to use for serialized dates
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss");
}
