/*
 * Holds one XML element as a mutable tree node: a tag name, a text value, an insertion-ordered
 * attribute map and a child list, with a back-link to the parent that addChild sets. Typed getters
 * and setters turn numbers, y/n flags, true/false booleans and FuzzyDate values into attribute
 * strings and back, usually mapping an absent attribute to a caller default, null or a sentinel
 * such as Integer.MIN_VALUE. Text XML is parsed and copied through whatever codec XmlCodecRegistry
 * returns, while toXml writes it with the writeXml and escapeXml code below. writeTag and readTag
 * move a tree through a binary stream: a version int, then per tag one flag byte and the sections
 * that byte announces. Names and values can be passed through a string canonicaliser controlled by
 * static flags, so that state is shared by all tags in the process.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implements XmlNode so the binary reader and writer can walk a tree through the interface;
 * XmlTag-only callers mostly use the richer methods declared here.
 */
public class XmlTag implements XmlNode
{
	
	/**
	 * When true, setParent logs a debug line if a tag that already has a different parent is given
	 * a new one; the new parent is assigned either way.
	 */
	public static boolean parentChecks = true;

	private String tagName = "";
	private String value = "";
	/**
	 * Read only by getText, which logs a debug warning while it is set; it is changed through
	 * setHasMultipleValues.
	 */
	private boolean multipleValues = false;
	/**
	 * Back-link set by addChild through setParent and cleared by recycle; appendWithParents walks
	 * it upward, while getParent does not return it.
	 */
	private XmlTag parent = null;
	/**
	 * A LinkedHashMap keeps insertion order, so writeXml, appendValueAndAttributes and
	 * writeTagBinary emit attributes in the order first set; setting an existing name again keeps
	 * its original position.
	 */
	private HashMap attributes = new LinkedHashMap();
	/**
	 * Ordered child list; the lookups below scan it front to back, so the first matching child
	 * wins.
	 */
	private DataList children = new DataList();
	/**
	 * When true, writeXml wraps the text in a CDATA section instead of escaping it; setText clears
	 * it and setValueRaw sets it for any non-empty text.
	 */
	private boolean cdata = false;

	// When set, date time attributes also store the adjustment time, creation time and date type
	// so that the date can be restored later.
	private boolean storeTimeDetails = false;

	// When set, date times with an adjustment are adjusted before being written.
	private boolean adjustDateTimes = false;

	/**
	 * Flag attributes are written as y or n and boolean attributes as true or false;
	 * getBooleanOrDefault accepts either true form.
	 */
	public static final String YES_VALUE = "y";
	public static final String NO_VALUE = "n";
	private static final String TRUE_TEXT = "true";
	private static final String FALSE_TEXT = "false";

	/**
	 * Bits of the flag byte that opens each tag in the binary form; a tag with a value, attributes
	 * and children gets 0x01 | 0x02 | 0x04 = 0x07.
	 */
	private static final byte FLAG_VALUE = 0x01;
	private static final byte FLAG_CHILDREN = 0x02;
	private static final byte FLAG_ATTRIBUTES = 0x04;

	/**
	 * Gates both encoders: tag and attribute names are canonicalised whenever this is true, values
	 * only while secureActive is true as well.
	 */
	public static boolean secureEnabled = false;
	/**
	 * Strings longer than this skip canonicalisation; with 100, a 101-character value is stored
	 * exactly as given.
	 */
	public static int maxSecureLength = 100;
	/**
	 * Switched by activateSecureValues and disableSecureValues, each of which does nothing unless
	 * secureEnabled is set.
	 */
	private static boolean secureActive = false;
	/**
	 * Codec used for values only; names go through StringCanonicaliser.canonicaliseStatic instead,
	 * and disableSecureValues empties this codec's entries.
	 */
	private static final StringCanonicaliser secureCodec;

	private static final boolean strictMode = false;

	/**
	 * Grouping helper that getAttributeMap passes to KeyValueMap.groupBy.
	 */
	private static final Transformer defaultFilter;

	/**
	 * Per-thread label written by setLabel.
	 */
	private static final ThreadLocal threadSlot;
	private static final ThreadLocal threadDefault;

	/**
	 * Builds the shared helpers once at class initialisation, so every constructor and setter that
	 * reaches encodeValueIfSecure finds secureCodec already created.
	 */
	static
	{
		secureCodec = StringCanonicaliser.createNew();
		threadSlot = new ThreadLocal();
		threadDefault = new ParserThreadLocal();
		defaultFilter = new RequestKeyMapper();
	}

	/**
	 * Starts with an empty text value and no parent; the name passes through encodeIfSecure, so
	 * name canonicalisation applies from construction.
	 */
	public XmlTag(String tag)
	{
		tagName = encodeIfSecure(tag);
	}

	/**
	 * The explicit super() is Object's constructor; the name and value take different encoders, so
	 * the value is canonicalised only while secureActive is also set.
	 */
	public XmlTag(String tag, String text)
	{
		super();
		tagName = encodeIfSecure(tag);
		value = encodeValueIfSecure(text);
	}

	/**
	 * Appends this tag as the last child of parentTag, which also sets this tag's parent field; a
	 * null parentTag throws NullPointerException after this tag is built.
	 */
	public XmlTag(String tag, XmlTag parentTag)
	{
		this(tag);
		parentTag.addChild(this);
	}

	/**
	 * Goes through the interface method; when parentNode is an XmlTag that lands in
	 * addChild(XmlNode), which accepts this tag because it is an XmlTag.
	 */
	public XmlTag(String tag, XmlNode parentNode)
	{
		this(tag);
		parentNode.addChild(this);
	}

	/**
	 * Delegates to whichever codec XmlCodecRegistry currently returns; serialize, copy and
	 * writeToFile use the same registry, so they agree on the text format.
	 */
	public static XmlTag parse(String text)
	{
		XmlCodec codec = XmlCodecRegistry.getCodec();
		return codec.parse(text);
	}

	/**
	 * Reads the whole file as UTF-8 into one string before parsing, so the entire document is held
	 * in memory twice for a moment: as text and as the parsed tree.
	 */
	public static XmlTag parseFile(File file)
	{
		String text = FileUtils3.readText(file, "UTF-8");
		return parse(text);
	}

	/**
	 * Empty means no text, no attributes and no children at once; the tag name is not considered,
	 * so addChildIfValid drops a tag that has only a name.
	 */
	public boolean isEmpty()
	{
		if ((StringUtils.isEmpty(value)) && (KeyValueMap.isNullOrEmpty(attributes)) && (DataList.isNullOrEmpty(children)))
			return true;
		else
			return false;
	}

	/**
	 * Null both for an absent name and for a name stored with a null value; hasAttribute tells the
	 * two apart because it checks the key only.
	 */
	public String getAttribute(String name)
	{
		return ((String)attributes.get(name));
	}

	public boolean hasAttribute(String name)
	{
		return (attributes.containsKey(name));
	}

	/**
	 * Empty text counts as missing here, so an attribute set to "" reads as defaultValue;
	 * getAttributeOrEmpty returns the "" as it is.
	 */
	@Override
	public String getAttribute(String name, String defaultValue)
	{
		String attributeValue = getAttribute(name);
		if ((StringUtils.isEmpty(attributeValue)))
		{
			attributeValue = defaultValue;
		}
		return (attributeValue);
	}

	public String getAttributeOrEmpty(String name)
	{
		String attributeValue = ((String)attributes.get(name));
		if ((attributeValue == null))
		{
			attributeValue = "";
		}
		return (attributeValue);
	}

	/**
	 * Throws ParseException with error offset 0 when the name is absent or mapped to null; an
	 * empty string passes and is returned.
	 */
	public String getMandatoryAttribute(String name) throws ParseException
	{
		String attributeValue = ((String)attributes.get(name));
		if ((attributeValue == null))
		{
			throw new ParseException("Mandatory attribute: [" + name + "] missing from tag: [" + tagName + "]", 0);
		}
		return attributeValue;
	}

	/**
	 * Short.MIN_VALUE marks a missing or unparsable value, so a stored -32768 cannot be told apart
	 * from absence.
	 */
	public short getShortAttribute(String name)
	{
		return (getShortAttribute(name, Short.MIN_VALUE));
	}

	/**
	 * An absent attribute reads as "", Short.valueOf("") throws NumberFormatException, and the
	 * catch returns defaultValue; out-of-range text such as "40000" takes the same path.
	 */
	public short getShortAttribute(String name, short defaultValue)
	{
		String attributeValue = getAttributeOrEmpty(name);
		try
		{
			return (Short.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * The byte range is -128 to 127, so "200" fails Byte.valueOf and yields defaultValue, as does
	 * empty or absent text through the early check.
	 */
	public byte getByteAttribute(String name, byte defaultValue)
	{
		String attributeValue = getAttributeOrEmpty(name);
		if ((StringUtils.isEmpty(attributeValue)))
		{
			return (defaultValue);
		}
		try
		{
			return (Byte.valueOf(attributeValue).byteValue());
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * Null for absence and for text Integer.valueOf rejects, such as "1.5", "" or digits with
	 * surrounding spaces.
	 */
	public Integer getIntegerAttribute(String name)
	{
		String attributeValue = getAttribute(name);
		if (attributeValue == null)
			return null;
		try
		{
			return Integer.valueOf(attributeValue);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * getAttribute(name, null) turns empty text into null as well, so only non-empty text is
	 * parsed as JSON; a parse failure is logged and returns null.
	 */
	public JsonObject getCustomAttribute(String name)
	{
		String json = getAttribute(name, null);
		if (json == null)
			return null;

		try
		{
			return (JsonObject.parse(json));
		}
		catch (JsonException ex)
		{
			Log.error(ex);
			return null;
		}
	}

	/**
	 * Stores the text from toJsonString(false); a null object leaves any existing attribute in
	 * place rather than removing it.
	 */
	public void setCustomAttribute(String name, JsonObject value)
	{
		if (value == null)
			return;
		setAttribute(name, value.toJsonString(false));
	}

	/**
	 * Integer.MIN_VALUE stands for missing or unparsable, the int counterpart of the short and
	 * long sentinels.
	 */
	public int getIntAttribute(String name)
	{
		return (getIntAttribute(name, Integer.MIN_VALUE));
	}

	public int getIntAttribute(String name, int defaultValue)
	{
		String attributeValue = getAttributeOrEmpty(name);
		if ((StringUtils.isEmpty(attributeValue)))
		{
			return (defaultValue);
		}
		try
		{
			return (Integer.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * Tests isBlank rather than isEmpty before parsing; anything Long.valueOf rejects still ends
	 * in defaultValue through the catch.
	 */
	public long getLongAttributeOr(String name, long defaultValue)
	{
		String attributeValue = getAttribute(name);
		if ((StringUtils.isBlank(attributeValue)))
		{
			return (defaultValue);
		}
		try
		{
			return (Long.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	public Long getLongAttributeOrNull(String name)
	{
		return (getLongAttributeOrDefault(name, (Long)null));
	}

	/**
	 * Only a null reading returns defaultValue before parsing; an empty attribute reaches
	 * Long.valueOf, fails, and returns defaultValue through the catch.
	 */
	public Long getLongAttributeOrDefault(String name, Long defaultValue)
	{
		String attributeValue = getAttribute(name);
		if ((attributeValue == null))
		{
			return (defaultValue);
		}
		try
		{
			return (Long.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * Long.MIN_VALUE marks missing; readDateTimeExtras relies on the same sentinel to decide that
	 * no extras were stored.
	 */
	public long getLongAttribute(String name)
	{
		return (getLongAttributeOr(name, Long.MIN_VALUE));
	}

	/**
	 * Unlike the other float readers, a parse failure here is logged before null is returned.
	 */
	public Float getFloatAttributeOrNull(String name)
	{
		String attributeValue = getAttribute(name);
		if (attributeValue == null)
			return null;
		try
		{
			return Float.valueOf(attributeValue);
		}
		catch (NumberFormatException e)
		{
			Log.error(e);
			return null;
		}
	}

	/**
	 * The negated isNotEmpty test sends empty or absent text straight to defaultValue without
	 * attempting a parse.
	 */
	public float getFloatAttributeOr(String name, float defaultValue)
	{
		String attributeValue = getAttributeOrEmpty(name);
		if ((!StringUtils.isNotEmpty(attributeValue)))
		{
			return (defaultValue);
		}
		try
		{
			return (Float.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one, so
	 * a missing value reads as a tiny positive number.
	 */
	public float getFloatAttribute(String name)
	{
		return (getFloatAttributeOr(name, Float.MIN_VALUE));
	}

	/**
	 * Presence is checked first so null means absent; present but unparsable text still comes back
	 * as Double.MIN_VALUE through getDoubleAttribute.
	 */
	public Double getDoubleAttributeOrNull(String name)
	{
		if (getAttribute(name) == null)
			return null;
		else
			return new Double(getDoubleAttribute(name));
	}

	public double getDoubleAttribute(String name)
	{
		return (getDoubleAttributeOr(name, Double.MIN_VALUE));
	}

	/**
	 * There is no empty check: absent becomes "", Double.valueOf("") throws, and the catch returns
	 * defaultValue. Double.valueOf does accept forms such as "NaN", "Infinity" and "1e3".
	 */
	public double getDoubleAttributeOr(String name, double defaultValue)
	{
		String attributeValue = getAttributeOrEmpty(name);
		try
		{
			return (Double.valueOf(attributeValue));
		}
		catch (NumberFormatException e)
		{
			return (defaultValue);
		}
	}

	/**
	 * True only for exactly lowercase "y"; "Y", "yes" and "true" all read false, as does an absent
	 * attribute.
	 */
	public boolean getFlagAttribute(String name)
	{
		return ((getAttributeOrEmpty(name).equals("y")));
	}

	/**
	 * Absence gives defaultValue, but any present value other than "y", including "n" and "",
	 * gives false.
	 */
	public boolean getFlagAttributeOr(String name, boolean defaultValue)
	{
		String attributeValue = ((String)attributes.get(name));
		if ((attributeValue == null))
		{
			return (defaultValue);
		}
		return ((attributeValue.equals("y")));
	}

	/**
	 * A name stored with a null value counts as not set here, unlike hasAttribute, which only
	 * checks the key.
	 */
	public boolean isAttributeSet(String name)
	{
		String value = getAttribute(name);
		if (value == null)
			return (false);
		else
			return (true);
	}

	public FuzzyDate getDateTime(String name)
	{
		return getDateTimeOrDefault(name);
	}

	/**
	 * Parses with default type 1 through getDateTimeOr, and substitutes FuzzyDate.maxValue()
	 * rather than returning null when the attribute is missing or blank.
	 */
	public FuzzyDate getDateTimeOrDefault(String name)
	{
		FuzzyDate date = getDateTimeOr(name, null);
		if (date == null)
		{
			date = FuzzyDate.maxValue();
		}
		return (date);
	}

	/**
	 * Type 0 counterpart of getDateTimeOrDefault: parsed through getDateTimeRaw, with
	 * FuzzyDate.maxValue() for a missing attribute.
	 */
	public FuzzyDate getDateTimeValueOrDefault(String name)
	{
		FuzzyDate date = getDateTimeValueOr(name, null);
		if (date == null)
		{
			date = FuzzyDate.maxValue();
		}
		return (date);
	}

	/**
	 * As getDateTimeValueOrDefault, but a missing attribute gives FuzzyDate.minValue().
	 */
	public FuzzyDate getDateTimeValueOrAlt(String name)
	{
		FuzzyDate date = getDateTimeValueOr(name, null);
		if (date == null)
		{
			date = FuzzyDate.minValue();
		}
		return (date);
	}

	/**
	 * A missing attribute gives FuzzyDate.now(), so the result differs from call to call while the
	 * attribute stays absent.
	 */
	public FuzzyDate getDateTimeValueOrBlank(String name)
	{
		FuzzyDate date = getDateTimeValueOr(name, null);
		if (date == null)
		{
			date = FuzzyDate.now();
		}
		return (date);
	}

	/**
	 * Parses with default type 1; a missing or blank attribute returns defaultValue.
	 */
	public FuzzyDate getDateTimeOr(String name, FuzzyDate defaultValue)
	{
		FuzzyDate date = parseDateTime(name, (byte)1);
		if (date == null)
			return defaultValue;

		return date;
	}

	public FuzzyDate getDateTimeValueOr(String name, FuzzyDate defaultValue)
	{
		FuzzyDate date = getDateTimeRaw(name);
		if (date == null)
			return defaultValue;
		return (date);
	}

	/**
	 * Parses with type 0, the only type for which numeric text goes through FuzzyDate.fromMillis
	 * instead of the Date constructor.
	 */
	public FuzzyDate getDateTimeRaw(String name)
	{
		return parseDateTime(name, (byte)0);
	}

	/**
	 * Tries the millisecond form first, then DateUtils text parsing, then reapplies any extras
	 * stored beside the attribute by writeDateTimeExtras.
	 */
	private FuzzyDate parseDateTime(String name, byte defaultType)
	{
		// Check if the date is empty.
		String text = getAttribute(name);
		if (StringUtils.isBlank(text))
			return null;

		FuzzyDate date = null;
		// Values that are not formatted text are stored as milliseconds.
		if (!FuzzyDate.isFormattedText(text))
		{
			// -1 doubles as parseLongOr's failure value: "1700000000000" yields that many
			// milliseconds, while a literal "-1" is indistinguishable from a failure and is handed
			// on to DateUtils as text.
			long time = Numbers.parseLongOr(text, -1);
			if (time != -1L)
			{
				// Type 0 uses the dedicated millisecond factory; any other type wraps a
				// java.util.Date built from the same count with that type.
				if (defaultType == 0)
					date = FuzzyDate.fromMillis(defaultType, time);
				else
					date = new FuzzyDate(defaultType, new Date(time));
			}
		}

		if (date == null)
		{
			date = DateUtils.parseDateTime(text, defaultType);
		}

		// When a _TimeForAdjustment attribute exists this overrides the type chosen above with the
		// stored _DateTimeType and sets the adjustment start and creation time.
		readDateTimeExtras(name, date);
		return date;
	}

	/**
	 * Expects a non-null date because setDateTimeAttribute dereferences it; setDateTimeIfNotNull
	 * and the other guarded writers skip null instead.
	 */
	public void setDateTime(String name, FuzzyDate date)
	{
		setDateTimeAttribute(name, date);
	}

	/**
	 * Empty text also counts as absent through getAttribute(name, null); present text is parsed by
	 * DateUtils as type 2 directly, skipping the millisecond form and the stored extras.
	 */
	public FuzzyDate getDateTimeOrFallback(String name, FuzzyDate fallback)
	{
		String dateText = getAttribute(name, null);
		if (dateText == null)
			return fallback;

		return (DateUtils.parseDateTime(dateText, (byte)2));
	}

	/**
	 * Reads as getDateTimeRaw (type 0) and returns FuzzyDate.copyOf of the result; null when
	 * absent or blank.
	 */
	public FuzzyDate getDateTimeCopy(String name)
	{
		FuzzyDate date = getDateTimeRaw(name);
		if (date == null)
		{
			return null;
		}
		return (FuzzyDate.copyOf(date));
	}

	/**
	 * Stores FuzzyDate.detachedCopy of the date, so the adjust() call that writeDateTimeExtras may
	 * make acts on the object detachedCopy returns, not on the argument.
	 */
	public void setDateTimeCopy(String name, FuzzyDate date)
	{
		if (date == null)
			return;

		date = FuzzyDate.detachedCopy(date);
		setDateTimeAttribute(name, date);
	}

	/**
	 * Null when absent or when the text is not a BigDecimal literal; "1.50" keeps its scale of 2.
	 */
	public BigDecimal getBigDecimalAttribute(String name)
	{
		String value = getAttribute(name);
		if (value == null)
			return null;

		try
		{
			return (new BigDecimal(value));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * -1 marks unparsable text, so a stored "-1" looks the same as a failure; empty text also
	 * gives -1.
	 */
	public int getValueAsInt()
	{
		String value = getText();
		try
		{
			return (Integer.valueOf(value));
		}
		catch (NumberFormatException e)
		{
			return (-1);
		}
	}

	/**
	 * Parses as long and casts to int, keeping the low 32 bits: "4294967297" (2^32 + 1) gives 1
	 * rather than -1, while text beyond the long range still gives -1.
	 */
	public int getValueAsIntSafe()
	{
		String value = getText();
		try
		{
			long valueAsLong = Long.valueOf(value);
			return ((int)valueAsLong);
		}
		catch (NumberFormatException e)
		{
			return (-1);
		}
	}

	/**
	 * Null and empty return defaultValue, but non-numeric text is not caught: new BigDecimal
	 * throws NumberFormatException to the caller.
	 */
	public Percentage getAmountAttributeOr(String name, Percentage defaultValue)
	{
		String value = getAttribute(name);

		if (value == null)
			return defaultValue;

		if (StringUtils.isEmpty(value))
		{
			return defaultValue;
		}
		BigDecimal decimal = new BigDecimal(value);

		return (Percentage.fromDecimal(decimal));
	}

	/**
	 * Same contract as getAmountAttributeOr, converting with Money.fromBigDecimal; non-numeric
	 * text throws NumberFormatException.
	 */
	public Money getDecimalAttributeOr(String name, Money defaultValue)
	{
		String value = getAttribute(name);

		if (value == null)
			return defaultValue;

		if (StringUtils.isEmpty(value))
		{
			return defaultValue;
		}
		BigDecimal decimal = new BigDecimal(value);

		return (Money.fromBigDecimal(decimal));
	}

	/**
	 * Collects getText of each direct child whose name matches exactly, in document order; no
	 * match gives an empty list, not null.
	 */
	public DataList getChildValues(String childTag)
	{
		DataList childTagValues = new DataList();
		DataList tags = getChildrenByName(childTag);
		int count = tags.size();
		for (int i = 0; i < count; i++)
		{
			XmlTag tag = (XmlTag)tags.get(i);
			childTagValues.add(tag.getText());
		}
		return (childTagValues);
	}

	/**
	 * Appends one child per entry even if children of that name exist, so a second call duplicates
	 * them; entries must be Strings or the cast throws ClassCastException.
	 */
	public void setChildValues(String childTag, DataList valueList)
	{
		if (valueList == null)
			return;
		int count = valueList.size();
		for (int i = 0; i < count; i++)
		{
			addChildTag(childTag, (String)valueList.get(i));
		}
	}

	/**
	 * Boolean.parseBoolean ignores case and reads anything other than "true", including null, as
	 * false.
	 */
	public boolean getValueAsBoolean()
	{
		String value = getText();
		return (Boolean.parseBoolean(value));
	}

	public void setBooleanValue(boolean test)
	{
		// Writes "true" or "false" as text; setText also clears cdata.
		setText(Boolean.toString(test));
	}

	public void setDateTimeIfPresent(String name, FuzzyDate date)
	{
		if (date == null)
			return;

		setDateTimeAttribute(name, date);
	}

	/**
	 * A null Integer leaves any previous value in place rather than removing the attribute.
	 */
	public void setIntegerAttribute(String name, Integer value)
	{
		if (value == null)
			return;
		setIntAttribute(name, value.intValue());
	}

	public void setAttributeIfNotBlank(String name, String value)
	{
		if ((StringUtils.isBlank(value)))
		{
			return;
		}
		setAttribute(name, value);
	}

	public void setAttributeIfNotNull(String name, String value)
	{
		if (value == null)
			return;

		setAttribute(name, value);
	}

	@Override
	public void setAttribute(String name, String value)
	{
		// A null original makes setAttributeIfChanged write unconditionally.
		setAttributeIfChanged(name, value, null);
	}

	/**
	 * Writes unless original is non-null and equal to newValue: newValue "5" with original "5"
	 * stores nothing and returns false, so readers must supply that same default. A null newValue
	 * is logged and still stored.
	 */
	public boolean setAttributeIfChanged(String name, String newValue, String original)
	{
		if ((original != null) && (original.equals(newValue)))
			return (false);

		if (newValue == null)
			Log.debug("Trying to add null for attribute: " + name);

		// Names use the name encoder and values the value encoder, so with secureEnabled on but
		// secureActive off only the name is canonicalised.
		String encodedName = encodeIfSecure(name);
		String encodedValue = encodeValueIfSecure(newValue);
		attributes.put(encodedName, encodedValue);

		return (true);
	}

	public void setLongAttributeIfNotNull(String name, Long value)
	{
		if (value == null)
			return;
		setLongAttribute(name, value.longValue());
	}

	public void setDoubleAttributeIfNotNull(String name, Double value)
	{
		if (value == null)
			return;
		setDoubleAttribute(name, value.doubleValue());
	}

	public void setLongAttribute(String name, long value)
	{
		String attributeValue = String.valueOf(value);
		setAttribute(name, attributeValue);
	}

	public void setIntAttribute(String name, int value)
	{
		String attributeValue = String.valueOf(value);
		setAttribute(name, attributeValue);
	}

	public void setShortAttribute(String name, short value)
	{
		setAttribute(name, String.valueOf(value));
	}

	/**
	 * String.valueOf(float) prints enough digits to tell the value from neighbouring floats, so
	 * 0.1f is written "0.1"; selfTest checks that the readers get the same float back.
	 */
	public void setFloatAttribute(String name, float value)
	{
		setAttribute(name, String.valueOf(value));
	}

	public void setDoubleAttribute(String name, double value)
	{
		setAttribute(name, String.valueOf(value));
	}

	/**
	 * Adds one child per key in keyList order, with the key as tag name and the value as text;
	 * getOrElse supplies "" in place of a missing value. toMap reverses this.
	 */
	public void setChildAttributeMap(String mapTagName, KeyValueMap map)
	{
		if (map == null)
			return;

		XmlTag tag = addEmptyChild(mapTagName);

		DataList keys = map.keyList();

		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			String value = (String)map.getOrElse(key, "");
			tag.addChildTag(key, value);
		}
	}

	public KeyValueMap getChildMap(String mapTagName)
	{
		// getSingleChildByName gives null for a missing or a duplicated map tag, and both cases
		// return null here.
		XmlTag mapTag = getSingleChildByName(mapTagName);
		if (mapTag == null)
			return null;

		return (mapTag.toMap());
	}

	/**
	 * Reads only direct children, mapping each tag name to its text; grandchildren are not
	 * visited.
	 */
	public KeyValueMap toMap()
	{
		KeyValueMap map = new KeyValueMap();

		DataList childTags = getChildren2();
		for (int i = 0; i < childTags.size(); i++)
		{
			XmlTag tag = (XmlTag)childTags.get(i);
			map.put(tag.getTag(), tag.getText());
		}

		return map;
	}

	/**
	 * False writes nothing, and the absent attribute then reads false through getFlagAttribute; an
	 * earlier "y" stays in place.
	 */
	public void setYesIfTrue(String name, boolean value)
	{
		if (value == false)
			return;
		setAttribute(name, "y");
	}

	public void setYesNoAttribute(String name, boolean value)
	{
		// Always writes an attribute, "y" for true and "n" for false, unlike setYesIfTrue.
		String attributeValue = "n";
		if (value == true)
		{
			attributeValue = "y";
		}
		setAttribute(name, attributeValue);
	}

	public void setTrueFalseAttribute(String name, boolean value)
	{
		String attributeValue = "false";
		if (value == true)
		{
			attributeValue = "true";
		}
		setAttribute(name, attributeValue);
	}

	/**
	 * Only exact lowercase "true" and "false" are recognised; any other text, "y" included, is
	 * logged and reads as null.
	 */
	public Boolean getBooleanAttributeOrNull(String name)
	{
		String value = getAttribute(name);
		if (value == null)
			return null;
		if (value.equals("true"))
		{
			return (new Boolean(true));
		}
		else if (value.equals("false"))
		{
			return (new Boolean(false));
		}
		else
		{
			Log.debug("Unrecognised boolean attribute: " + value);
			return null;
		}
	}

	public void setDateTimeIfNotNull(String name, FuzzyDate date)
	{
		if (date == null)
			return;

		setDateTimeAttribute(name, date);
	}

	/**
	 * When isRepresentableAsMillis holds, the date is stored as the decimal digits of
	 * getTimeValue(); otherwise as DateUtils text. writeDateTimeExtras may then add sibling
	 * attributes named name + "_TimeForAdjustment" and similar.
	 */
	public void setDateTimeAttribute(String name, FuzzyDate date)
	{
		if (isRepresentableAsMillis(date))
		{
			long time = date.getTimeValue();
			setLongAttribute(name, time);
		}
		else
		{
			String value = DateUtils.formatDateTime(date);
			setAttribute(name, value);
		}
		writeDateTimeExtras(name, date);
	}

	/**
	 * The date must be non-null; a date for which isMinDate is true writes nothing.
	 */
	public void setDateTimeIfNotUnset(String name, FuzzyDate date)
	{
		if (date.isMinDate() == true)
			return;

		setDateTimeAttribute(name, date);
	}

	public void setDateTimeIfNotDefault(String name, FuzzyDate date)
	{
		if (date.isValid() == true)
		{
			setDateTimeAttribute(name, date);
		}
	}

	public void setDateTimeIfChanged(String name, FuzzyDate date, FuzzyDate original)
	{
		// StringUtils.areEqual decides between the two FuzzyDate objects; when they are equal
		// nothing is written and the attribute keeps its previous state.
		if ((StringUtils.areEqual(date, original)))
			return;

		setDateTimeAttribute(name, date);
	}

	/**
	 * Runs after the main attribute has been written. With adjustDateTimes set and an adjustment
	 * present, the date is adjusted in place; if that clears the adjustment, the attribute is
	 * rewritten, and the nested call skips both blocks here because hasAdjustment is then false.
	 */
	private void writeDateTimeExtras(String name, FuzzyDate date)
	{
		if (adjustDateTimes)
		{
			if (date.hasAdjustment() == true)
			{
				// adjust() mutates the object passed in, which for most writers is the caller's
				// own date; setDateTimeCopy passes a detached copy instead.
				date.adjust();
				if (!date.hasAdjustment())
				{
					setDateTimeAttribute(name, date);
				}
			}
		}

		// Extras are only written for dates that still carry an adjustment, so a date whose
		// adjustment was cleared above gets none.
		if ((storeTimeDetails) && (date.hasAdjustment()))
		{
			long timeForAdjustment = date.getAdjustmentStart();
			// Truncate to whole seconds.
			timeForAdjustment -= (timeForAdjustment % 1000);
			// An adjustment start of 12345 ms is stored as 12000; because % keeps the sign, -1500
			// becomes -1000, truncating toward zero.
			setLongAttribute(name + "_TimeForAdjustment", timeForAdjustment);
			setLongAttribute(name + "_CreationTime", date.creationTimeMillis());

			byte type = date.getType();
			// With 0 as the comparison original, a type-0 date writes no _DateTimeType attribute,
			// and readDateTimeExtras reads it back as 0 through its own default.
			setByteAttributeIfChanged(name + "_DateTimeType", type, (byte)0);
		}
	}

	/**
	 * Keys on _TimeForAdjustment alone; when it is absent, stored creation time and type
	 * attributes are ignored. A missing _CreationTime passes Long.MIN_VALUE to setCreationTime.
	 */
	private void readDateTimeExtras(String name, FuzzyDate date)
	{
		long timeForAdjustment = getLongAttributeOr(name + "_TimeForAdjustment", Long.MIN_VALUE);
		if (timeForAdjustment != Long.MIN_VALUE)
		{
			date.setAdjustmentStart(timeForAdjustment);
			date.setCreationTime(getLongAttributeOr(name + "_CreationTime", Long.MIN_VALUE));
			date.setType(getByteAttribute(name + "_DateTimeType", (byte)0));
		}
	}

	public void setDateTimeIfNotEmpty(String name, FuzzyDate date)
	{
		if (FuzzyDate.isNullOrEmpty(date) == false)
		{
			setDateTimeAttribute(name, date);
		}
	}

	/**
	 * The int default is boxed to a Long and compared as text, so value 0 with default 0 writes
	 * nothing.
	 */
	public void setLongAttributeWithDefault(String name, Long value, int defaultValue)
	{
		setNullableLongAttribute(name, value, new Long(defaultValue));
	}

	/**
	 * Compared as text: a null value becomes "", and a null defaultValue becomes the text "null"
	 * through String.valueOf(Object), so null against a null default still writes "".
	 */
	public void setNullableLongAttribute(String name, Long value, Long defaultValue)
	{
		String valueText = "";
		if (value != null)
		{
			valueText = String.valueOf(value);
		}
		setAttributeIfChanged(name, valueText, String.valueOf(defaultValue));
	}

	public void setIntAttributeIfChanged(String name, int newValue, int original)
	{
		// Both ints are compared as decimal text, so equal values skip the write and leave the
		// attribute absent or unchanged.
		setAttributeIfChanged(name, String.valueOf(newValue), String.valueOf(original));
	}

	public void setShortAttributeIfChanged(String name, short newValue, short original)
	{
		setAttributeIfChanged(name, String.valueOf(newValue), String.valueOf(original));
	}

	public void setFloatAttributeIfNotNull(String name, Float value)
	{
		if (value != null)
			setFloatAttribute(name, value.floatValue());
	}

	public void setFloatAttributeIfChanged(String name, float newValue, float original)
	{
		// Compared as String.valueOf text, so -0.0f ("-0.0") and 0.0f ("0.0") count as different
		// while NaN matches NaN.
		setAttributeIfChanged(name, String.valueOf(newValue), String.valueOf(original));
	}

	public void setDoubleAttributeIfChanged(String name, double newValue, double original)
	{
		setAttributeIfChanged(name, String.valueOf(newValue), String.valueOf(original));
	}

	public void setByteAttributeIfChanged(String name, byte newValue, byte original)
	{
		// Widened to int, so bytes are written as signed decimals, e.g. (byte)0xFF becomes "-1".
		setIntAttributeIfChanged(name, newValue, original);
	}

	public void setByteAttribute(String name, byte newValue)
	{
		setIntAttribute(name, newValue);
	}

	public void setAmountAttribute(String name, Percentage value)
	{
		// Writes toDisplayString(); getAmountAttributeOr reads it back with new BigDecimal, so the
		// round trip needs that text to be a plain decimal.
		setAttribute(name, value.toDisplayString());
	}

	public void setDecimalAttribute(String name, Money value)
	{
		setAttribute(name, value.toDisplayString());
	}

	/**
	 * A BigDecimal subclass is only logged. String.valueOf uses toString, which can give exponent
	 * notation such as "1E+3", whereas setChildDecimalAttribute uses toPlainString.
	 */
	public void setBigDecimalAttribute(String name, BigDecimal value)
	{
		if (value.getClass() != BigDecimal.class)
		{
			Log.debug("Trying to write out the value of a " + value.getClass()
					+ " as a BigDecimal, you might lose precision");
		}
		setAttribute(name, String.valueOf(value));
	}

	/**
	 * Returns the live map itself; entries put into it bypass the secure encoders and the null
	 * logging of setAttributeIfChanged.
	 */
	public HashMap getAttributes2()
	{
		return (attributes);
	}

	/**
	 * Concatenates two subtree searches: tags with some attribute matching "", then tags with some
	 * attribute matching null, so a tag found by both passes appears twice.
	 */
	public DataList getAllTags()
	{
		DataList emptyTags = findTagsWithValue(this, "");
		DataList nullTags = findTagsWithValue(this, null);
		DataList allTags = new DataList();
		allTags.addAll(emptyTags);
		allTags.addAll(nullTags);
		return (allTags);
	}

	public boolean hasAttributeWithValue(String value)
	{

		// Scans a snapshot array of the keys, one lookup each, and stops at the first value
		// areEqual accepts.
		String[] keys = (String[])attributes.keySet().toArray(new String[0]);

		for (String key : keys)
		{
			String fieldValue = (String)attributes.get(key);
			if (StringUtils.areEqual(value, fieldValue))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Pre-order walk: a tag comes before the matches among its children, and the recursion goes as
	 * deep as the tree.
	 */
	public static DataList findTagsWithValue(XmlTag topLevelTag, String value)
	{
		DataList emptyTags = new DataList();

		if (topLevelTag.hasAttributeWithValue(value))
			emptyTags.add(topLevelTag);

		DataList childTags = topLevelTag.getChildren2();
		for (int i = 0; i < childTags.size(); i++)
		{
			XmlTag childTag = (XmlTag)childTags.get(i);
			DataList tags = findTagsWithValue(childTag, value);
			emptyTags.addAll(tags);
		}

		return (emptyTags);
	}

	/**
	 * Returns the live list; adding to it directly skips addChild, so the added tag's parent field
	 * is not set.
	 */
	public DataList getChildren2()
	{
		return (children);
	}

	/**
	 * Compares the full name exactly and case-sensitively, prefix included; findChildTagDeep
	 * instead strips prefixes and can ignore case.
	 */
	public DataList getChildrenByName(String childTagName)
	{
		DataList allTags = new DataList();
		for (int i = 0; i < children.size(); i++)
		{
			XmlTag tag = (XmlTag)children.get(i);
			String tagName = tag.getTag();
			if (tagName.equals(childTagName))
			{
				allTags.add(tag);
			}
		}
		return (allTags);
	}

	/**
	 * Gives null both for no match and for more than one, so callers such as getChildValue fall
	 * back to their default when a child is duplicated.
	 */
	public XmlTag getSingleChildByName(String childTagName)
	{
		DataList childTags = getChildrenByName(childTagName);
		if (childTags.size() > 1)
		{
			Log.debug("More than one child for tagName '" + childTagName + " '");
			return null;
		}
		else if (childTags.size() > 0)
		{
			return ((XmlTag)childTags.first());
		}
		else
		{
			return null;
		}
	}

	public XmlTag getSingleChild()
	{
		if (children.size() > 1)
		{
			Log.debug("More than one child tag");
			return null;
		}
		else if (children.size() > 0)
		{
			return ((XmlTag)children.first());
		}
		else
		{
			return null;
		}
	}

	public void addChildren(DataList childTags)
	{
		for (int i = 0; i < childTags.size(); i++)
		{
			addChild((XmlTag)childTags.get(i));
		}
	}

	/**
	 * Appends and links the child back to this tag; the child's previous parent, if any, keeps it
	 * in its own children list because nothing here removes it.
	 */
	public void addChild(XmlTag tag)
	{
		children.add(tag);
		tag.setParent(this);
	}

	@Override
	public void addChild(XmlNode tag)
	{
		// Children that are not XmlTag instances are logged and dropped.
		if (tag instanceof XmlTag)
		{
			addChild((XmlTag)tag);
		}
		else
		{
			Log.debug("Trying to add child, but it isn't a PxXmlTag. Class: " + ReflectionUtil.classOf(tag));
		}
	}

	/**
	 * Null and isEmpty tags are skipped, so a tag with a name but no text, attributes or children
	 * is never added.
	 */
	public void addChildIfValid(XmlTag tag)
	{
		if (tag == null)
			return;
		if ((tag.isEmpty()))
			return;

		addChild(tag);
	}

	@Override
	public String getTag()
	{
		return tagName;
	}

	@Override
	public void setTag(String tag)
	{
		tagName = encodeIfSecure(tag);
	}

	/**
	 * Returns the stored text, which can be null if set that way; multipleValues only adds a debug
	 * log.
	 */
	@Override
	public String getText()
	{
		if (multipleValues == true)
		{
			Log.debug("This UDK PxXmlTag has been converted from a PDK PxXmlTag that has multiple values in its values vector. getValue() will only return the first value in the vector so will be missing information.");
		}
		return value;
	}

	@Override
	public void setText(String value)
	{
		// Clearing cdata makes new text be escaped on output even if the previous text was written
		// as CDATA.
		this.value = encodeValueIfSecure(value);
		cdata = false;
	}

	public boolean isCdata()
	{
		return (cdata);
	}

	public void setCdata(boolean newValue)
	{
		cdata = newValue;
	}

	public XmlTag getParentTag()
	{
		return parent;
	}

	/**
	 * Describes both parents as name@identityHashCode in the log, then assigns the new parent
	 * regardless, including null.
	 */
	public void setParent(XmlTag parentTag)
	{
		if ((parentChecks) && (parent != null) && (parentTag != null) && (parent != parentTag))
		{
			String newParent = parentTag.getTagIdentity();
			String oldParent = parent.getTagIdentity();
			Log.debug("Setting parent on tag " + getTagIdentity() + " - existing parent: " + oldParent
					+ ", new parent: " + newParent);
		}

		this.parent = parentTag;

	}

	public void setHasMultipleValues(boolean newValue)
	{
		multipleValues = newValue;
	}

	private String getTagIdentity()
	{
		return tagName + "@" + System.identityHashCode(this);
	}

	/**
	 * Text before the first colon, e.g. "ns:item" gives "ns"; a name without a colon gives "".
	 */
	public String getNamespace()
	{
		int index = tagName.indexOf(":");
		if (index == -1)
		{
			return "";
		}
		else
		{
			return (tagName.substring(0, index));
		}
	}

	/**
	 * Writes this tag in full, then walks up the parent chain appending each ancestor's header
	 * only, separated by CRLF and an arrow.
	 */
	public void appendTo(StringBuilder builder)
	{
		boolean topLevel = true;
		appendWithParents(builder, topLevel);
	}

	private void appendWithParents(StringBuilder builder, boolean topLevel)
	{
		appendDetails(builder, topLevel);
		if (parent != null)
		{
			builder.append("\r\n--->");
			parent.appendWithParents(builder, false);
		}
	}

	public String toDebugString()
	{
		StringBuilder builder = new StringBuilder();
		appendDescription(builder);
		return (builder.toString());
	}

	public void appendDescription(StringBuilder result)
	{
		boolean topLevel = true;
		appendDetails(result, topLevel);
	}

	/**
	 * With topLevel false only the header is written; with true the value and attributes, a
	 * newline, and every child's full description recursively, without indentation.
	 */
	public void appendDetails(StringBuilder result, boolean topLevel)
	{
		appendTagHeader(result);
		if (topLevel == true)
		{
			appendValueAndAttributes(result);
			result.append("\n");
			DataList children = getChildren2();
			int childrenCount = children.size();
			for (int i = 0; i < childrenCount; i++)
			{
				XmlTag child = (XmlTag)children.get(i);
				child.appendDescription(result);
			}
		}
	}

	public void appendTagHeader(StringBuilder result)
	{
		result.append("Tag '");
		result.append(getTag());
		result.append("'");
	}

	/**
	 * Returns true when anything beyond the header was written, i.e. non-empty text or at least
	 * one attribute; a null attribute value prints as "null" through StringBuilder.append.
	 */
	public boolean appendValueAndAttributes(StringBuilder builder)
	{
		boolean useful = false;

		String value = getText();
		if (StringUtils.isEmpty(value) == false)
		{
			builder.append(" : Value = '");
			builder.append(value);
			builder.append("'");
			useful = true;
		}

		Object[] keys = attributes.keySet().toArray();
		int keyCount = keys.length;
		for (int i = 0; i < keyCount; i++)
		{
			String key = (String)keys[i];
			String attributeValue = (String)attributes.get(key);
			builder.append(" Attribute '");
			builder.append(key);
			builder.append("' = '");
			builder.append(attributeValue);
			builder.append("'");
			useful = true;
		}
		return (useful);
	}

	/**
	 * Skips the secure value encoder and marks any non-empty text as CDATA, so writeXml emits it
	 * unescaped inside a CDATA section; empty text leaves cdata false.
	 */
	public void setValueRaw(String text)
	{
		value = text;
		cdata = !(StringUtils.isEmpty(value));
	}

	/**
	 * Tears the subtree down depth-first, nulling the name, text, parent, attribute map and child
	 * list; afterwards any method that touches attributes or children throws NullPointerException.
	 */
	public void recycle()
	{
		tagName = null;
		value = null;
		parent = null;
		if (attributes != null)
		{
			attributes.clear();
			attributes = null;
		}
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				XmlTag child = (XmlTag)children.get(i);
				child.recycle();
			}
			children.clear();
			children = null;
		}
	}

	public void addChildTag(String tagName, String value)
	{
		// Always appends, even if a child of that name exists; the text passes through the value
		// encoder in the constructor.
		addChild(new XmlTag(tagName, value));
	}

	public void addChildTagIfNotBlank(String tagName, String value)
	{
		// Tests isEmpty, while setChildAttributeIfNotBlank tests isBlank.
		if (!StringUtils.isEmpty(value))
		{
			addChildTag(tagName, value);
		}
	}

	public void addLongChildTag(String tagName, long value)
	{
		String valueText = String.valueOf(value);
		addChild(new XmlTag(tagName, valueText));
	}

	/**
	 * Adds a new empty child on every call, so repeated calls build sibling children rather than
	 * several attributes on one child; setChildAttributeValues relies on that to write a list.
	 */
	public void setChildAttributeIfNotBlank(String childTag, String attributeName, String attributeValue)
	{
		if ((StringUtils.isBlank(attributeValue)))
		{
			return;
		}
		XmlTag tag = addEmptyChild(childTag);
		tag.setAttribute(attributeName, attributeValue);
	}

	/**
	 * A null Boolean adds no child; otherwise the new child carries "true" or "false".
	 */
	public void setChildBooleanAttribute(String childTag, String attributeName, Boolean attributeValue)
	{
		if (attributeValue == null)
		{
			return;
		}
		XmlTag tag = addEmptyChild(childTag);
		tag.setTrueFalseAttribute(attributeName, attributeValue.booleanValue());
	}

	/**
	 * toPlainString avoids exponent notation, so a value of 1E+3 is written as "1000".
	 */
	public void setChildDecimalAttribute(String childTag, String attributeName, BigDecimal attributeValue)
	{
		if (attributeValue == null)
			return;
		XmlTag tag = addEmptyChild(childTag);
		tag.setAttribute(attributeName, attributeValue.toPlainString());
	}

	public void setChildIntegerAttribute(String childTag, String attributeName, Integer attributeValue)
	{
		if (attributeValue == null)
			return;
		XmlTag tag = addEmptyChild(childTag);
		tag.setIntegerAttribute(attributeName, attributeValue);
	}

	/**
	 * Appends whatever fhirObject.getChild(tagName) returns; a null adapter adds nothing.
	 */
	public void addChildFromAdapter(String tagName, FhirObject fhirObject)
	{
		if (fhirObject == null)
			return;
		addChild(fhirObject.getChild(tagName));
	}

	public void addChildrenIfNotEmpty(String tagName, DataList fhirObjects)
	{
		// Null or empty lists add nothing; null entries reach addChildFromAdapter, which skips
		// them.
		if (DataList.isNullOrEmpty(fhirObjects))
			return;
		for (int i = 0; i < fhirObjects.size(); i++)
		{
			FhirObject fhirObject = (FhirObject)fhirObjects.get(i);
			addChildFromAdapter(tagName, fhirObject);
		}
	}

	/**
	 * One child per non-blank value, each carrying attributeName; getChildAttributeValues and
	 * readDateTimeList read this shape back.
	 */
	public void setChildAttributeValues(String tagName, String attributeName, DataList values)
	{
		if (values == null)
			return;
		for (int i = 0; i < values.size(); i++)
		{
			String value = (String)values.get(i);
			setChildAttributeIfNotBlank(tagName, attributeName, value);
		}
	}

	public String getChildValue(String tagName)
	{
		// Empty string when the child is missing or appears more than once.
		return getChildValueOr(tagName, "");
	}

	public String getChildValueOr(String tagName, String defaultValue)
	{
		XmlTag tag = getSingleChildByName(tagName);
		if (tag == null)
			return defaultValue;

		return (tag.getText());
	}

	/**
	 * -1 marks a missing, duplicated or empty child; non-numeric text throws NumberFormatException
	 * because parseFloat is not guarded.
	 */
	public float getChildFloat(String tagName)
	{
		String tagValue = getChildValue(tagName);
		if ((StringUtils.isEmpty(tagValue)))
		{
			return (-1f);
		}
		float floatValue = Float.parseFloat(tagValue);
		return (floatValue);
	}

	/**
	 * Same contract as getChildFloat for longs: -1 when missing or empty, NumberFormatException
	 * for non-numeric text.
	 */
	public long getChildLong(String tagName)
	{
		String tagValue = getChildValue(tagName);
		if ((StringUtils.isEmpty(tagValue)))
		{
			return (-1L);
		}
		long longValue = Long.parseLong(tagValue);
		return (longValue);
	}

	public void setLongChild(String attributeName, long attributeValue)
	{
		// Long.MAX_VALUE is the skip value, so that exact number is never written; the value goes
		// into an attribute on this tag, not a child.
		setLongChildIfChanged(attributeName, attributeValue, Long.MAX_VALUE);
	}

	public void setLongChildIfChanged(String attributeName, long attributeValue, long original)
	{
		if (attributeValue == original)
			return;
		// Text comes from StringUtils.toRadixString with radix 16, not String.valueOf.
		String attributeValueText = StringUtils.toRadixString(16, attributeValue);
		setAttribute(attributeName, attributeValueText);
	}

	/**
	 * Case-insensitive and prefix-stripped over direct children, but this tag itself is tested
	 * first, so asking a tag for its own name returns that tag.
	 */
	public XmlTag getChildTag(String tagName)
	{
		return findChildTagOpt(tagName, false);
	}

	public XmlTag findChildTagOpt(String tagName, boolean includeChildren)
	{
		return findChildTagIn(this, tagName, includeChildren, false);
	}

	public XmlTag findChildTag(String tagName, boolean includeChildren, boolean caseSensitive)
	{
		return findChildTagIn(this, tagName, includeChildren, caseSensitive);
	}

	private static XmlTag findChildTagIn(XmlTag parent, String tagName, boolean includeChildren, boolean caseSensitive)
	{
		return findChildTagRecursive(parent, tagName, includeChildren, caseSensitive, false);
	}

	public static XmlTag findChildTagRecursive(XmlTag parent, String tagName, boolean includeChildren,
			boolean caseSensitive, boolean ignoreParent)
	{
		return findChildTagDeep(parent, tagName, includeChildren, caseSensitive, ignoreParent, false);
	}

	/**
	 * Depth-first pre-order: each child is tested, then with includeChildren its whole subtree,
	 * before the next sibling, so the first match in document order wins. ignoreParent only
	 * affects the top call.
	 */
	public static XmlTag findChildTagDeep(XmlTag parent, String tagName, boolean includeChildren, boolean caseSensitive,
			boolean ignoreParent, boolean parseTagNameAttributes)
	{
		XmlTag childTag;

		// Ignore any namespace prefix.
		int colonLoc = tagName.indexOf(':');
		if (colonLoc != -1)
		{
			tagName = tagName.substring(colonLoc + 1);
		}

		if (!ignoreParent)
		{
			if (matchesTagName(parent, tagName, caseSensitive, parseTagNameAttributes))
				return (parent);
		}

		DataList children = parent.getChildren2();

		for (int i = 0; i < children.size(); i++)
		{
			childTag = (XmlTag)children.get(i);
			if (matchesTagName(childTag, tagName, caseSensitive, parseTagNameAttributes))
			{
				return (childTag);
			}
			else if (includeChildren)
			{
				childTag = findChildTagDeep(childTag, tagName, includeChildren, caseSensitive, false,
						parseTagNameAttributes);
				if (childTag != null)
				{
					return (childTag);
				}
			}
		}
		return (null);
	}

	/**
	 * The candidate's prefix is stripped too; with parseTagNameAttributes a prefix match is
	 * enough, e.g. a tag "itemCode" matches "item".
	 */
	private static boolean matchesTagName(XmlTag parent, String tagName, boolean caseSensitive,
			boolean parseTagNameAttributes)
	{
		String parentsTag = parent.getTag();
		int index = parentsTag.indexOf(':');
		if (index != -1)
			parentsTag = parentsTag.substring(index + 1);

		if (caseSensitive)
		{
			if ((parentsTag.equals(tagName)))
				return (true);
			else if ((parseTagNameAttributes) && (parentsTag.startsWith(tagName)))
				return (true);

			return (false);
		}
		else
		{
			if ((parentsTag.equalsIgnoreCase(tagName)))
				return (true);
			else if ((parseTagNameAttributes) && (StringUtils.startsWithIgnoreCase(parentsTag, tagName)))
				return (true);

			return false;
		}
	}

	/**
	 * With recurse the whole subtree is searched in document order; unlike getChildValueOr,
	 * duplicates are allowed and the first match wins.
	 */
	public String getChildValueIn(String tagName, String defaultValue, boolean recurse)
	{
		XmlTag tag = findChildTagOpt(tagName, recurse);
		if (tag == null)
			return defaultValue;

		return (tag.getText());
	}

	public String getChildValueOrEmpty(String tagName)
	{
		XmlTag tag = getSingleChildByName(tagName);
		if (tag == null)
		{
			return "";
		}
		else
		{
			return (tag.getText());
		}
	}

	/**
	 * Goes through getChildTag, so the first case-insensitive match wins and this tag itself can
	 * match; getChildValue instead wants exactly one exact-name child.
	 */
	public String getChildText(String tagName)
	{
		return getChildTextOr(tagName, "");
	}

	public String getChildTextOr(String tagName, String defaultValue)
	{
		XmlTag tag = getChildTag(tagName);
		if (tag == null)
			return defaultValue;
		return (tag.getText());
	}

	/**
	 * Returns the new child so the caller can add attributes or grandchildren to it.
	 */
	public XmlTag addChildTagWithValue(String tagName, String tagValue)
	{
		XmlTag child = new XmlTag(tagName, tagValue);
		addChild(child);
		return (child);
	}

	public XmlTag addFloatChildTag(String tagName, float tagValue)
	{
		return (addChildTagWithValue(tagName, String.valueOf(tagValue)));
	}

	public XmlTag addBooleanChildTag(String tagName, boolean value)
	{
		return (addChildTagWithValue(tagName, String.valueOf(value)));
	}

	public XmlTag addLongChildNode(String tagName, long tagValue)
	{
		return (addChildTagWithValue(tagName, String.valueOf(tagValue)));
	}

	/**
	 * Always writes DateUtils text, never the millisecond form setDateTimeAttribute can use for
	 * attributes.
	 */
	public XmlTag addDateTimeChild(String tagName, FuzzyDate dateTimeValue)
	{
		return (addChildTagWithValue(tagName, DateUtils.formatDateTime(dateTimeValue)));
	}

	public XmlTag addEmptyChild(String tagName)
	{
		return (addChildTagWithValue(tagName, ""));
	}

	/**
	 * Produces the codec's text form; toXml instead uses the writer below with its own prolog.
	 */
	public String serialize()
	{
		return (XmlCodecRegistry.getCodec().toXmlString(this));
	}

	@Override
	public String toString()
	{
		// Outline of names and text only; attributes are left out.
		return toIndentedString(0);
	}

	/**
	 * Each level adds two spaces: the root starts at indent 0, a child at 2 and a grandchild at 4.
	 */
	public String toIndentedString(int indent)
	{
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(StringUtils.repeat(" ", indent) + getTag());
		if (!StringUtils.isEmpty(getText()))
		{
			stringBuilder.append(" val: " + getText());
		}

		stringBuilder.append("\n");

		DataList children = getChildren2();

		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				XmlTag child = (XmlTag)children.get(i);
				stringBuilder.append(child.toIndentedString(indent + 2));
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Null when the child is missing, duplicated, or lacks the attribute.
	 */
	public static String getChildAttribute(XmlTag parent, String childTagName, String attributeName)
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
			return null;

		return childTag.getAttribute(attributeName);
	}

	public static BigDecimal getChildDecimalAttribute(XmlTag parent, String childTagName, String attributeName)
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
			return null;

		return childTag.getBigDecimalAttribute(attributeName);
	}

	public static Boolean getChildBooleanAttribute(XmlTag parent, String childTagName, String attributeName)
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
			return null;
		return childTag.getBooleanAttributeOrNull(attributeName);
	}

	/**
	 * defaultValue only covers a missing or duplicated child; a present child without the
	 * attribute gives Long.MIN_VALUE from getLongAttribute.
	 */
	public static long getChildLongAttribute(XmlTag parent, String childTagName, String attributeName, long defaultValue)
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
			return (defaultValue);
		return childTag.getLongAttribute(attributeName);
	}

	public static Integer getChildIntegerAttribute(XmlTag parent, String childTagName, String attributeName)
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
			return null;
		return childTag.getIntegerAttribute(attributeName);
	}

	/**
	 * Children lacking the attribute contribute null entries; when no child matches, null is
	 * returned instead of an empty list.
	 */
	public static DataList getChildAttributeValues(XmlTag parent, String childTagName, String attributeName)
	{
		DataList values = new DataList();
		DataList allChildTags = parent.getChildrenByName(childTagName);
		for (int i = 0; i < allChildTags.size(); i++)
		{
			XmlTag childTag = (XmlTag)allChildTags.get(i);
			values.add(childTag.getAttribute(attributeName));
		}
		if (values.isEmpty() == true)
		{
			return null;
		}
		else
		{
			return (values);
		}
	}

	public static String getMandatoryChildAttribute(XmlTag parent, String childTagName, String attributeName)
			throws ParseException
	{
		String attributeValue = getChildAttribute(parent, childTagName, attributeName);
		if (attributeValue == null)
		{
			// The message names the child tag, not the attribute that was missing.
			throw new ParseException("Mandatory field: [" + childTagName + "] missing from " + parent.getTag(), 0);
		}
		return (attributeValue);
	}

	public static XmlTag getMandatoryChild(XmlTag parent, String childTagName) throws ParseException
	{
		XmlTag childTag = parent.getSingleChildByName(childTagName);
		if (childTag == null)
		{
			throw new ParseException("Mandatory field: [" + childTagName + "] missing from " + parent.getTag(), 0);
		}
		return (childTag);
	}

	/**
	 * Works on raw text with a regex, replacing every name="..." whose value has no double quote.
	 * Matching is case-sensitive and not anchored to a word start, so "Password" also matches
	 * inside NewPassword="x". newValue is a regex replacement, so $ and backslash in it carry
	 * special meaning.
	 */
	public static String replaceAttributeValue(String xml, String attributeName, String newValue)
	{
		String toLookFor = attributeName + "=\"";
		// Returns the input unchanged when the name never appears, skipping the regex.
		int startLoc = xml.indexOf(toLookFor);
		if (startLoc < 0)
		{
			return xml;
		}
		String regex = toLookFor + "([^\"]*)\"";
		return xml.replaceAll(regex, attributeName + "=\"" + newValue + "\"");
	}

	public String toXml(int sizeEstimate)
	{
		return toXmlWithRelease(sizeEstimate, false);
	}

	/**
	 * sizeEstimate is only the builder's initial capacity. With releaseThread, each tag is
	 * recycled as soon as it is written, so the whole tree is unusable afterwards.
	 */
	public String toXmlWithRelease(int sizeEstimate, boolean releaseThread)
	{
		StringBuilder builder = new StringBuilder(sizeEstimate);
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writeXml(builder, releaseThread);
		return builder.toString();
	}

	/**
	 * Writes attributes in map order, then text, then children; a tag with neither text nor
	 * children is self-closed, e.g. <a x="1"/>. Names are appended without escaping.
	 */
	private void writeXml(StringBuilder builder, boolean releaseThread)
	{

		builder.append('<');
		builder.append(tagName);

		if (!CollectionUtils.isEmpty(attributes))
		{
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)attributes.entrySet())
			{
				String name = entry.getKey();
				String value = entry.getValue();
				// An attribute set to null (setAttribute logs it) is left out; it reads back as null.
				if (value == null)
					continue;

				builder.append(' ');
				builder.append(name);
				builder.append("=\"");

				escapeXml(value, builder);

				builder.append('"');
			}
		}

		String textValue = getText();

		boolean hasValue = !StringUtils.isEmpty(textValue);
		boolean hasChildren = !CollectionUtils.isEmpty((Collection)children);

		if (hasValue || hasChildren)
		{
			builder.append('>');

			if (hasValue)
			{
				if (cdata)
				{
					builder.append("<![CDATA[");
					// A "]]>" inside the text is split across two sections: "a]]>b" becomes
					// <![CDATA[a]]]]><![CDATA[>b]]>.
					builder.append(textValue.replace("]]>", "]]]]><![CDATA[>"));
					builder.append("]]>");
				}
				else
				{
					escapeXml(textValue, builder);
				}
			}

			if (hasChildren)
			{
				int count = children.size();
				for (int i = 0; i < count; ++i)
				{
					XmlTag child = (XmlTag)children.get(i);
					child.writeXml(builder, releaseThread);
					// The child already recycled itself at the end of its own writeXml, so this
					// second call finds attributes and children null and only resets the remaining
					// fields.
					if (releaseThread) child.recycle();
				}
			}

			builder.append("</");
			builder.append(tagName);
			builder.append('>');
		}
		else
		{
			builder.append("/>");
		}

		// Recycling comes after the closing tag is appended, since that tag reads tagName.
		if (releaseThread)
		{
			recycle();
		}
	}

	/**
	 * Replaces the five predefined XML entities; e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;.
	 */
	private void escapeXml(String v, StringBuilder builder)
	{
		// Characters outside the five entities, control characters included, are copied unchanged.
		for (int i = 0; i < v.length(); ++i)
		{
			char ch = v.charAt(i);

			switch (ch)
			{
			case '&':
				builder.append("&amp;");
				break;
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			case '\'':
				builder.append("&apos;");
				break;
			default:
				builder.append(ch);
				break;
			}
		}
	}

	/*
	 * Copies the tag by serializing it and parsing the result.
	 */
	public XmlTag copy()
	{
		XmlCodec codec = XmlCodecRegistry.getCodec();
		return (codec.parse(codec.toXmlString(this)));
	}

	public static XmlTag copyOrNull(XmlTag tag)
	{
		if (tag == null)
		{
			return null;
		}
		return (tag.copy());
	}

	/**
	 * Exact, case-sensitive names, the starting tag included, collected in pre-order.
	 */
	public static DataList findAllTags(XmlTag nodeToParse, String tagName)
	{
		DataList foundTags = new DataList();
		collectTagsByName(nodeToParse, tagName, foundTags);
		return (foundTags);
	}

	public static void collectTagsByName(XmlTag nodeToParse, String tagName, DataList foundTags)
	{
		String nodeName = nodeToParse.getTag();
		if ((nodeName.equals(tagName)))
		{
			foundTags.add(nodeToParse);
		}
		DataList children = nodeToParse.getChildren2();
		for (int i = 0; i < children.size(); i++)
		{
			collectTagsByName((XmlTag)children.get(i), tagName, foundTags);
		}
	}

	/**
	 * Sets whether date time attributes also store the adjustment time, creation time and date
	 * type.
	 */
	public void setStoreTimeDetails(boolean newValue)
	{
		storeTimeDetails = newValue;
	}

	/**
	 * Sets whether date times with an adjustment are adjusted before being written.
	 */
	public void setAdjustDateTimes(boolean setting)
	{
		adjustDateTimes = setting;
	}

	public void setUuidAttribute(String name, UUID value)
	{
		// A null UUID throws NullPointerException from toString.
		setAttribute(name, value.toString());
	}

	public KeyValueMap getAttributeMap()
	{
		// Groups the direct children using defaultFilter; this tag's own attributes are not read.
		KeyValueMap map = KeyValueMap.groupBy(getChildren2(), defaultFilter);
		return (map);
	}

	/**
	 * Case-sensitive and attribute-only; element text is untouched. Because matching is not
	 * anchored, the "Password" pass already rewrites CurrentPassword and NewPassword values, and
	 * their own passes then write the same placeholder again.
	 */
	public static String redactSecrets(String xml)
	{
		xml = replaceAttributeValue(xml, "Password", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "CurrentPassword", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "NewPassword", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "PasswordPlain", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "NewPasswordPlain", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "MemorableInformation", "MEMORABLE_INFO_REMOVED");
		xml = replaceAttributeValue(xml, "passphrase", "PASSPHRASE_REMOVED");
		xml = replaceAttributeValue(xml, "password", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "newPassword", "PASSWORD_REMOVED");
		xml = replaceAttributeValue(xml, "providerId", "PROVIDER_ID_REMOVED");
		return (xml);
	}

	/**
	 * Writes and reads back seven float edge values and logs any mismatch instead of throwing; the
	 * 149f default only shows up if the read fails.
	 */
	public static void selfTest()
	{
		checkFloatRoundTrip(0f);
		checkFloatRoundTrip(1f);
		checkFloatRoundTrip(Float.MIN_VALUE);
		checkFloatRoundTrip(-Float.MIN_VALUE);
		checkFloatRoundTrip(Float.MAX_VALUE);
		checkFloatRoundTrip(-Float.MAX_VALUE);
		checkFloatRoundTrip(Math.nextUp(-Float.MAX_VALUE));
	}

	private static void checkFloatRoundTrip(float currentValue)
	{
		XmlTag testTag = new XmlTag("TestTag");
		testTag.setFloatAttribute("TestValue", currentValue);
		float newValue = testTag.getFloatAttributeOr("TestValue", 149f);
		if (newValue != currentValue)
		{
			Log.debug("Values don't match - wrote [" + currentValue + "] but read [" + newValue + "]");
		}
	}

	/**
	 * Skips null or unset dates, checks the date against type 0, then adds a child such as
	 * <elementName value="..."/>; readDateTimeFormat0 reads that shape back.
	 */
	public void writeDateTimeWithFormatC(String elementName, FuzzyDate date)
	{
		if (FuzzyDate.isNullOrUnset(date) == true)
			return;

		FhirDataType.checkDateType(elementName, date, (byte)0);

		String dateText = FhirDateFormat.formatDateTime(date);
		setChildAttributeIfNotBlank(elementName, "value", dateText);
	}

	/**
	 * Type 1 counterpart written with formatDate; readDateTimeFormat1 reads it back.
	 */
	public void writeDateTimeWithFormatA(String elementName, FuzzyDate date)
	{
		if (FuzzyDate.isNullOrUnset(date) == true)
			return;

		FhirDataType.checkDateType(elementName, date, (byte)1);

		String dateText = FhirDateFormat.formatDate(date);
		setChildAttributeIfNotBlank(elementName, "value", dateText);
	}

	/**
	 * Type 2 counterpart written with formatTime; readDateTimeFormat2 reads it back.
	 */
	public void writeDateTimeWithFormatB(String elementName, FuzzyDate date)
	{
		if (FuzzyDate.isNullOrUnset(date) == true)
			return;

		FhirDataType.checkDateType(elementName, date, (byte)2);

		String dateText = FhirDateFormat.formatTime(date);
		setChildAttributeIfNotBlank(elementName, "value", dateText);
	}

	/**
	 * One child per date in list order; null or unset entries are skipped by the single-date
	 * writer.
	 */
	public void writeDateTimeListC(String elementName, DataList dates)
	{
		if (dates == null)
			return;

		for (int i = 0; i < dates.size(); i++)
		{
			FuzzyDate date = (FuzzyDate)dates.get(i);
			writeDateTimeWithFormatC(elementName, date);
		}
	}

	public void writeDateTimeListA(String elementName, DataList dates)
	{
		if (dates == null)
			return;

		for (int i = 0; i < dates.size(); i++)
		{
			FuzzyDate date = (FuzzyDate)dates.get(i);
			writeDateTimeWithFormatA(elementName, date);
		}
	}

	public void writeDateTimeListB(String elementName, DataList dates)
	{

		if (dates == null)
			return;

		for (int i = 0; i < dates.size(); i++)
		{
			FuzzyDate date = (FuzzyDate)dates.get(i);
			writeDateTimeWithFormatB(elementName, date);
		}
	}

	public static FuzzyDate readDateTimeFormat0(XmlTag parent, String fieldName) throws InvalidResourceException
	{
		FuzzyDate fuzzyDate = readDateTimeFormat(parent, fieldName, 0);
		return (fuzzyDate);
	}

	public static FuzzyDate readDateTimeFormat1(XmlTag parent, String fieldName) throws InvalidResourceException
	{
		return readDateTimeFormat(parent, fieldName, 1);
	}

	public static FuzzyDate readDateTimeFormat2(XmlTag parent, String fieldName) throws InvalidResourceException
	{
		FuzzyDate fuzzyDate = readDateTimeFormat(parent, fieldName, 2);
		return (fuzzyDate);
	}

	/**
	 * A missing or duplicated child gives null, but an empty value attribute throws
	 * InvalidResourceException; types 0, 1 and 2 pick parseDateTime, parseDate and parseTime.
	 */
	private static FuzzyDate readDateTimeFormat(XmlTag parent, String fieldName, int dateTimeType)
			throws InvalidResourceException
	{
		String dateTimeText = getChildAttribute(parent, fieldName, "value");
		if (dateTimeText == null)
			return null;

		if (dateTimeText.length() == 0)
		{
			throw new InvalidResourceException("Invalid value in field: " + fieldName);
		}

		FuzzyDate parsedDate;
		switch (dateTimeType)
		{
		case 0:
			parsedDate = FhirDateFormat.parseDateTime(dateTimeText);
			break;
		case 1:
			parsedDate = FhirDateFormat.parseDate(dateTimeText);
			break;
		case 2:
			parsedDate = FhirDateFormat.parseTime(dateTimeText);
			break;
		default:
			Log.debug("Unhandled type " + dateTimeType);
			parsedDate = null;
		}

		return (parsedDate);
	}

	public static DataList readDateTimeListFormat0(XmlTag parent, String elementName) throws InvalidResourceException
	{
		DataList dates = readDateTimeList(parent, elementName, 0);
		return (dates);
	}

	public static DataList readDateTimeListFormat1(XmlTag parent, String elementName) throws InvalidResourceException
	{
		DataList dates = readDateTimeList(parent, elementName, 1);
		return (dates);

	}

	public static DataList readDateTimeListFormat2(XmlTag parent, String elementName) throws InvalidResourceException
	{
		DataList dates = readDateTimeList(parent, elementName, 2);
		return (dates);

	}

	/**
	 * Children lacking the value attribute are skipped, an empty value throws, and an unknown type
	 * adds nothing; no matching children gives null rather than an empty list.
	 */
	private static DataList readDateTimeList(XmlTag parent, String elementName, int type)
			throws InvalidResourceException
	{
		DataList dateTimeValues = getChildAttributeValues(parent, elementName, "value");
		if (DataList.isNullOrEmpty(dateTimeValues))
			return null;

		DataList dateTimes = new DataList();

		for (int i = 0; i < dateTimeValues.size(); i++)
		{
			String dateTimeText = (String)dateTimeValues.get(i);
			if (dateTimeText == null)
				continue;

			if (dateTimeText.length() == 0)
			{
				throw new InvalidResourceException("Invalid value in field: " + elementName);
			}

			switch (type)
			{
			case 0:
				dateTimes.add(FhirDateFormat.parseDateTime(dateTimeText));
				break;
			case 1:
				dateTimes.add(FhirDateFormat.parseDate(dateTimeText));
				break;
			case 2:
				dateTimes.add(FhirDateFormat.parseTime(dateTimeText));
				break;
			default:
				Log.debug("Unhandled type " + type);
				break;
			}
		}

		return (dateTimes);
	}

	public boolean writeToFile(File file)
	{
		return (XmlCodecRegistry.getCodec().writeToFile(this, file));
	}

	/**
	 * Mirror of writeTagBinary: flag byte, name, optional long-string value, then counted
	 * attribute pairs and counted children, read recursively. Counts come straight from the
	 * stream, and each child node comes from parent.getParent(), which for XmlTag is a fresh empty
	 * tag.
	 */
	private static void readTagBinary(XmlNode parent, DataInput dataInput, int version) throws IOException
	{
		final byte flags = dataInput.readByte();

		final boolean hasValue = BitUtils.anyBitSet(flags, FLAG_VALUE);
		final boolean hasAttributes = BitUtils.anyBitSet(flags, FLAG_ATTRIBUTES);
		final boolean hasChildren = BitUtils.anyBitSet(flags, FLAG_CHILDREN);

		final String tag = dataInput.readUTF();
		parent.setTag(tag);

		if (hasValue)
		{
			parent.setText(StringUtils.readLongString(dataInput));
		}

		if (hasAttributes)
		{
			// Attribute pairs go through setAttribute, so secure canonicalisation applies on read
			// just as on set.
			int c = dataInput.readInt();
			for (int i = 0; i < c; ++i)
			{
				String key = dataInput.readUTF();
				String value = dataInput.readUTF();
				parent.setAttribute(key, value);
			}
		}

		if (hasChildren)
		{
			int c = dataInput.readInt();
			for (int i = 0; i < c; ++i)
			{
				XmlNode child = parent.getParent();
				readTagBinary(child, dataInput, version);
				String childTag = child.getTag();
				// Comment nodes are not added as children.
				if (childTag.equals("!--"))
				{
					// Comment text is passed to setName, which XmlTag leaves empty, so comments
					// read into an XmlTag tree disappear.
					parent.setName(child.getText());
				}
				else
				{
					parent.addChild(child);
				}
			}
		}
	}

	/**
	 * Per tag: flag byte, name by writeUTF, value as a long string if non-empty, int count plus
	 * key/value pairs, int count plus children. writeUTF allows at most 65535 encoded bytes, so a
	 * longer name or attribute value throws.
	 */
	private static void writeTagBinary(XmlNode node, DataOutput dataOutput, int version) throws IOException
	{
		String tag = node.getTag();
		String value = node.getText();
		Map attributes = node.getAttributes();
		DataList attributeKeys = new DataList(attributes.keySet());
		int attributeCount = attributeKeys.size();

		ExtendedList children = node.getChildren();
		int childCount = children.size();

		// Empty text sets no value flag, so readTagBinary leaves the node's text as it was, which
		// for a fresh XmlTag is "".
		final boolean hasValue = !StringUtils.isEmpty(value);
		// One flag byte tells the reader which sections follow.
		final byte flags = (byte)(BitUtils.setFlagBits(BitUtils.setFlagBits(
				BitUtils.setFlagBits(0l, FLAG_VALUE, hasValue), FLAG_ATTRIBUTES, attributeCount > 0), FLAG_CHILDREN,
				childCount > 0));
		// Text and children without attributes give 0x01 | 0x02 = 0x03.
		dataOutput.writeByte(flags);

		dataOutput.writeUTF(tag);

		if (hasValue)
		{
			StringUtils.writeLongString(value, dataOutput);
		}

		if (attributeCount > 0)
		{
			dataOutput.writeInt(attributeCount);
			for (int i = 0; i < attributeCount; ++i)
			{
				String key = (String)attributeKeys.get(i);
				// getAttribute(key, "") turns null and empty values alike into "", so both are
				// written as empty strings.
				String attributeValue = node.getAttribute(key, "");
				dataOutput.writeUTF(key);
				try
				{
					dataOutput.writeUTF(attributeValue);
				}
				catch (UTFDataFormatException e)
				{
					// Rethrows the same exception type with the attribute key and tag name added
					// to the message.
					throw new UTFDataFormatException(
							"Failed to write attribute [" + key + "] on tag [" + tag + "] to UTF. Original message: " + e.getMessage());
				}
				catch (IOException e)
				{
					throw new IOException(
							"Failed to write attribute [" + key + "] on tag [" + tag + "] to UTF. Original message: " + e.getMessage());
				}
			}
		}

		if (childCount > 0)
		{
			dataOutput.writeInt(childCount);
			for (int i = 0; i < children.size(); ++i)
			{
				writeTagBinary((XmlNode)children.get(i), dataOutput, version);
			}
		}
	}

	public void writeTo(OutputStream outputStream) throws IOException
	{
		// Writes the version header and then the binary tree to the stream.
		XmlTag.writeTag(this, outputStream);
	}

	public static XmlTag read(InputStream inputStream) throws IOException
	{
		// Starts from a tag with a null name, which readTag overwrites with the name read from the
		// stream.
		XmlTag ret = new XmlTag(null);
		XmlTag.readTag(ret, inputStream);
		return ret;
	}

	public static void writeTag(XmlNode node, OutputStream outputStream) throws IOException
	{
		// Version 1 is written as a 4-byte big-endian int; readTag passes whatever it reads to
		// readTagBinary, which hands it on without branching on it.
		int version = 1;
		DataOutputStream dataOutput = new DataOutputStream(outputStream);
		dataOutput.writeInt(version);
		writeTagBinary(node, dataOutput, version);
	}

	public static void readTag(XmlNode node, InputStream inputStream) throws IOException
	{
		DataInputStream dataInput = new DataInputStream(inputStream);
		int version = dataInput.readInt();
		readTagBinary(node, dataInput, version);
	}

	/**
	 * Returns a new empty tag on every call rather than the parent field, which lets readTagBinary
	 * use it to make child nodes; getParentTag returns the real parent.
	 */
	@Override
	public XmlNode getParent()
	{
		return new XmlTag("");
	}

	@Override
	public void setName(String newValue)
	{
	}

	/**
	 * False when FuzzyDate's delegate is missing or not set, for type 2 dates, and for times
	 * before Timestamped.EPOCH; those dates are written as formatted text instead.
	 */
	public static boolean isRepresentableAsMillis(FuzzyDate date)
	{
		Timestamped delegate = FuzzyDate.getDelegate();
		if ((delegate == null) || (delegate.isSet() == false))
			return false;

		if (date.getType() == 2)
		{
			return (false);
		}

		return (date.getTimeValue() >= Timestamped.EPOCH);
	}

	/**
	 * Names are canonicalised whenever secureEnabled is set, whether or not secureActive is.
	 */
	private static String encodeIfSecure(String input)
	{
		if (secureEnabled)
		{
			return encodeWith(input, null);
		}
		return input;
	}

	private static String encodeValueIfSecure(String input)
	{
		if (secureEnabled && secureActive)
		{
			return encodeWith(input, secureCodec);
		}
		return input;
	}

	// Strings longer than maxSecureLength are returned unchanged.
	private static String encodeWith(String input, StringCanonicaliser codec)
	{
		// Null stays null; a null codec selects the static canonicaliser used for names.
		if (input == null)
		{
			return null;
		}
		if (input.length() > maxSecureLength)
		{
			return input;
		}
		if (codec != null)
		{
			return codec.canonicalise(input);
		}
		return StringCanonicaliser.canonicaliseStatic(input);
	}

	/**
	 * Sets the shared secureActive flag, so values set through the encoders on any thread
	 * afterwards are canonicalised.
	 */
	public static void activateSecureValues(String userName)
	{
		if (secureEnabled == false)
			return;

		secureActive = true;
	}

	/**
	 * Turns value encoding off and empties the codec's entries; values already stored keep
	 * whatever form they had.
	 */
	public static void disableSecureValues()
	{
		if (secureEnabled == false)
			return;

		secureActive = false;
		secureCodec.clearEntries();
	}

	/**
	 * Only logs the codec's statistics under "XML values"; its entries stay until
	 * disableSecureValues.
	 */
	public static void clearSecureValues()
	{
		secureCodec.logStats("XML values");
	}

	/**
	 * Finds the section with getChildTag, then the first "Address" tag anywhere in it, which is
	 * the section itself if its name matches "Address" ignoring case; a missing section gives
	 * null.
	 */
	public AddressRecord getAddress(String sectionName)
	{
		AddressRecord address = null;

		XmlTag section = getChildTag(sectionName);
		if (section != null)
		{
			address = AddressRecord.fromRecord(section.findChildTagOpt("Address", true));
		}

		return address;
	}

	@Override
	public DataList getChildrenByTag(String tagName)
	{
		return getChildrenByName(tagName);
	}

	@Override
	public DataList getChildren()
	{
		return getChildren2();
	}

	@Override
	public Map getAttributes()
	{
		// Exposes the live attribute map to XmlNode users such as writeTagBinary.
		return getAttributes2();
	}

	// Names callers use for the members above; each delegates to the member of the same meaning.

	public String getAttributeOr(String name, String defaultValue)
	{
		// Like getAttribute(name, defaultValue), empty text reads as defaultValue too; the aliases
		// through getOptionalString(name, defaultValue) behave the same.
		return getAttribute(name, defaultValue);
	}

	public String getStringAttributeOr(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getStringOr(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getAttributeOrDefault(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getStringOrDefault(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String readStringOrDefault(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getString(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getOptionalString(String name, String defaultValue)
	{
		return getAttribute(name, defaultValue);
	}

	public String getString(String name)
	{
		// Null when absent, like getAttribute; getAttributeValue and getOptionalAttribute match
		// this.
		return getAttribute(name);
	}

	public String readString(String name)
	{
		return getAttribute(name);
	}

	public String getAttributeValue(String name)
	{
		return getAttribute(name);
	}

	public String getOptionalAttribute(String name)
	{
		return getAttribute(name);
	}

	/**
	 * An absent attribute reads as "".
	 */
	public String getOptionalString(String name)
	{
		return getAttributeOrEmpty(name);
	}

	public String readOptionalString(String name)
	{
		return getAttributeOrEmpty(name);
	}

	public void setStringAttribute(String name, String value)
	{
		setAttribute(name, value);
	}

	public void setString(String name, String value)
	{
		setAttribute(name, value);
	}

	public void setAttributeValue(String name, String value)
	{
		setAttribute(name, value);
	}

	public void writeAttribute(String name, String value)
	{
		setAttribute(name, value);
	}

	public void writeString(String name, String value)
	{
		setAttribute(name, value);
	}

	public void addText(String name, String value)
	{
		setAttribute(name, value);
	}

	public void addString(String name, String value)
	{
		setAttribute(name, value);
	}

	/**
	 * Writes nothing for a null or blank value.
	 */
	public void setOptionalString(String name, String value)
	{
		setAttributeIfNotBlank(name, value);
	}

	public void setOptionalAttribute(String name, String value)
	{
		setAttributeIfNotBlank(name, value);
	}

	/**
	 * Writes nothing when the value equals defaultValue, so readers must use the same default.
	 */
	public void setAttributeWithDefault(String name, String value, String defaultValue)
	{
		setAttributeIfChanged(name, value, defaultValue);
	}

	public void writeStringUnlessDefault(String name, String value, String defaultValue)
	{
		setAttributeIfChanged(name, value, defaultValue);
	}

	public void addTextIfNotDefault(String name, String value, String defaultValue)
	{
		setAttributeIfChanged(name, value, defaultValue);
	}

	public boolean setAttributeIfChanged(String name, String newValue)
	{
		// A null original means the write always happens, so this returns true like a plain
		// setAttribute.
		return setAttributeIfChanged(name, newValue, null);
	}

	public boolean setAttributeIfChanged(String name, Object newValue, Object original)
	{
		// Compares toString() forms, so Integer 5 against Long 5 both give "5" and skip the write.
		return setAttributeIfChanged(name, newValue == null ? null : newValue.toString(),
				original == null ? null : original.toString());
	}

	public void setIntAttributeWithDefault(String name, int value, int defaultValue)
	{
		// Skips the write when value equals defaultValue, compared as decimal text.
		setIntAttributeIfChanged(name, value, defaultValue);
	}

	public String getTagName()
	{
		return getTag();
	}

	public void setTagName(String tag)
	{
		setTag(tag);
	}

	public String getName()
	{
		return getTag();
	}

	/**
	 * A message's name and command are its tag name.
	 */
	public String getMessageName()
	{
		return getTag();
	}

	public String getCommand()
	{
		return getTag();
	}

	/**
	 * The key getAttributeMap groups the children by: the tag name.
	 */
	public String getKey()
	{
		return getTag();
	}

	public String getValue()
	{
		return getText();
	}

	public String getValueAsString()
	{
		return getText();
	}

	public String getValueString()
	{
		return getText();
	}

	public String getTextValue()
	{
		return getText();
	}

	/**
	 * The stored text as it is, without the logging of getText.
	 */
	public String getValueRaw()
	{
		return value;
	}

	public void setValue(String text)
	{
		setText(text);
	}

	public void setTextContent(String text)
	{
		setText(text);
	}

	public boolean getBoolean(String name)
	{
		// Absent reads false; present text other than "true" or "y" also reads false.
		return getBooleanOrDefault(name, false);
	}

	public boolean readBoolean(String name)
	{
		return getBooleanOrDefault(name, false);
	}

	/**
	 * Reads both forms written here: "true" (setBoolean) and "y" (setFlag); an absent attribute
	 * gives defaultValue.
	 */
	public boolean getBooleanOrDefault(String name, boolean defaultValue)
	{
		String text = getAttribute(name);
		if (text == null)
			return defaultValue;
		// Case-sensitive: "TRUE" or "Y" read false.
		return TRUE_TEXT.equals(text) || YES_VALUE.equals(text);
	}

	public void setBoolean(String name, boolean value)
	{
		setTrueFalseAttribute(name, value);
	}

	public void writeBoolean(String name, boolean value)
	{
		setTrueFalseAttribute(name, value);
	}

	public void addBoolean(String name, boolean value)
	{
		setTrueFalseAttribute(name, value);
	}

	public void setBooleanAttribute(String name, boolean value)
	{
		setTrueFalseAttribute(name, value);
	}

	public boolean getBooleanAttribute(String name)
	{
		// Unlike getBoolean, "y" reads false here, because getBooleanAttributeOrNull only
		// recognises "true" and "false" and logs anything else.
		return Boolean.TRUE.equals(getBooleanAttributeOrNull(name));
	}

	public void setFlag(String name, boolean value)
	{
		// False writes nothing rather than "n"; setFlagAttribute writes "n".
		setYesIfTrue(name, value);
	}

	public void setFlagAttribute(String name, boolean value)
	{
		setYesNoAttribute(name, value);
	}

	public boolean getYesFlag(String name)
	{
		return getFlagAttribute(name);
	}

	public boolean isYes(String name)
	{
		return getFlagAttribute(name);
	}

	public boolean getYesNoAttribute(String name, boolean defaultValue)
	{
		return getFlagAttributeOr(name, defaultValue);
	}

	public long getLong(String name)
	{
		// Long.MIN_VALUE when missing or unparsable.
		return getLongAttribute(name);
	}

	public long readLong(String name)
	{
		return getLongAttribute(name);
	}

	public long getLongOrDefault(String name, long defaultValue)
	{
		return getLongAttributeOr(name, defaultValue);
	}

	public void setLong(String name, long value)
	{
		setLongAttribute(name, value);
	}

	public void writeLong(String name, long value)
	{
		setLongAttribute(name, value);
	}

	public void addLong(String name, long value)
	{
		setLongAttribute(name, value);
	}

	public int getInt(String name)
	{
		// Integer.MIN_VALUE when missing or unparsable.
		return getIntAttribute(name);
	}

	public int getIntAttributeOr(String name, int defaultValue)
	{
		return getIntAttribute(name, defaultValue);
	}

	public int getOptionalInt(String name, int defaultValue)
	{
		return getIntAttribute(name, defaultValue);
	}

	public void setInt(String name, int value)
	{
		setIntAttribute(name, value);
	}

	public void addShort(String name, short value)
	{
		setShortAttribute(name, value);
	}

	public short getShortOrDefault(String name, short defaultValue)
	{
		return getShortAttribute(name, defaultValue);
	}

	public short getShortAttributeOr(String name, short defaultValue)
	{
		return getShortAttribute(name, defaultValue);
	}

	public float getFloat(String name)
	{
		// Missing reads as Float.MIN_VALUE, the smallest positive float.
		return getFloatAttribute(name);
	}

	public float getFloatAttributeOr(String name)
	{
		// Takes no default; missing reads as Float.MIN_VALUE, as in getFloat.
		return getFloatAttribute(name);
	}

	public float getFloatAttribute(String name, float defaultValue)
	{
		return getFloatAttributeOr(name, defaultValue);
	}

	public float getOptionalFloat(String name, float defaultValue)
	{
		return getFloatAttributeOr(name, defaultValue);
	}

	public void setFloat(String name, float value)
	{
		setFloatAttribute(name, value);
	}

	/**
	 * Writes nothing when the value equals defaultValue.
	 */
	public void setOptionalFloat(String name, float value, float defaultValue)
	{
		setFloatAttributeIfChanged(name, value, defaultValue);
	}

	/**
	 * The date and time that setDate writes (type 0); absent dates read as null here, unlike
	 * getDateTime.
	 */
	public FuzzyDate getDate(String name)
	{
		return getDateTimeValueOr(name, null);
	}

	/** The date and time (type 0), or defaultValue when absent. */
	public FuzzyDate getDate(String name, FuzzyDate defaultValue)
	{
		return getDateTimeValueOr(name, defaultValue);
	}

	public FuzzyDate readDate(String name)
	{
		// Parses with type 1, unlike getDate's type 0; both read the same stored attribute.
		return getDateTimeOr(name, null);
	}

	public FuzzyDate readTime(String name)
	{
		// Also type 1, the same parse as readDate.
		return getDateTimeOr(name, null);
	}

	/** The date-time, or the unset date when absent (what setDateTimeIfNotUnset leaves out). */
	public FuzzyDate getOptionalDateTime(String name)
	{
		return getDateTimeOr(name, FuzzyDate.unset());
	}

	public FuzzyDate getDateTimeAttribute(String name)
	{
		return getDateTimeOr(name, null);
	}

	public FuzzyDate readDateTimeOrDefault(String name, FuzzyDate defaultValue)
	{
		return getDateTimeOr(name, defaultValue);
	}

	public FuzzyDate getDateAttributeOr(String name, FuzzyDate defaultValue)
	{
		return getDateTimeOr(name, defaultValue);
	}

	/**
	 * The date writers below write nothing for null.
	 */
	public void setDate(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void addDate(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void writeDate(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void writeDateTime(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void writeTime(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void setTimeAttribute(String name, FuzzyDate date)
	{
		setDateTimeIfNotNull(name, date);
	}

	public void setDateTimeRaw(String name, FuzzyDate date)
	{
		// Goes through setDateTimeAttribute like the other writers, so the millisecond choice and
		// the extras still apply; only null is skipped.
		setDateTimeIfNotNull(name, date);
	}

	public void setChildDateTime(String tagName, FuzzyDate date)
	{
		// Stored as a child's text, not an attribute, so attribute readers such as getDate do not
		// see it; getChildText returns the text.
		if (date != null)
			addDateTimeChild(tagName, date);
	}

	public void writeDateTimeList(String elementName, DataList dates)
	{
		// Type 0 with formatDateTime, one child per date.
		writeDateTimeListC(elementName, dates);
	}

	public void writeTimeList(String elementName, DataList times)
	{
		// Type 2 with formatTime, one child per time.
		writeDateTimeListB(elementName, times);
	}

	public static DataList readDateTimeList(XmlTag parent, String elementName) throws InvalidResourceException
	{
		// Reads type 0 with parseDateTime, matching writeDateTimeList.
		return readDateTimeListFormat0(parent, elementName);
	}

	public static DataList readTimeList(XmlTag parent, String elementName) throws InvalidResourceException
	{
		// Reads type 2 with parseTime, matching writeTimeList.
		return readDateTimeListFormat2(parent, elementName);
	}

	public XmlTag getChild(String tagName)
	{
		// Case-insensitive and able to return this tag itself, through getChildTag.
		return getChildTag(tagName);
	}

	public DataList getChildren(String childTagName)
	{
		return getChildrenByName(childTagName);
	}

	public DataList getChildTags()
	{
		return getChildren2();
	}

	public DataList getAllChildren()
	{
		return getChildren2();
	}

	public String getText(String tagName)
	{
		// Returns a child's text, not this tag's own text.
		return getChildText(tagName);
	}

	public void setText(String tagName, String text)
	{
		// Appends a new child each time rather than replacing this tag's text or an existing
		// child.
		addChildTag(tagName, text);
	}

	public void setChildText(String tagName, String text)
	{
		addChildTag(tagName, text);
	}

	public DataList getList(String childTag)
	{
		return getChildValues(childTag);
	}

	public DataList getValueList(String childTag)
	{
		return getChildValues(childTag);
	}

	public void setList(String childTag, DataList values)
	{
		setChildValues(childTag, values);
	}

	public void addChildValue(String tagName, FhirObject value)
	{
		addChildFromAdapter(tagName, value);
	}

	public void addChildList(String tagName, DataList values)
	{
		addChildrenIfNotEmpty(tagName, values);
	}

	public void addChildAttribute(String childTag, String attributeName, String attributeValue)
	{
		// A null or blank value adds no child.
		setChildAttributeIfNotBlank(childTag, attributeName, attributeValue);
	}

	public void addChildBooleanAttribute(String childTag, String attributeName, Boolean attributeValue)
	{
		setChildBooleanAttribute(childTag, attributeName, attributeValue);
	}

	public static void enableSecureValues(String userName)
	{
		// Same effect as activateSecureValues.
		activateSecureValues(userName);
	}

	/**
	 * Names the work the current thread is doing with tags, e.g. "writing".
	 */
	public static void setLabel(String label)
	{
		// Stored per thread; a reused thread keeps the label until setLabel is called again on it.
		threadSlot.set(label);
	}

}
