/*
 * Holds the repeat rule of a FHIR STU3 Timing and converts it to and from JSON and XML. Static
 * factories build a fresh instance and fill it through fromJsonTree or readFromElement; these call
 * the base class first, then read bounds as a choice element and each scalar or list by its
 * element name. toJsonValue and getChild write the same names back in the same order, so each name
 * must match between the reader and writer of a format. The list factories differ on input with no
 * items: the JSON path returns an empty list, while the XML path returns null.
 */
package app.clinical;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Repeat rule of a Timing. Number fields are boxed so that an unset value (null) stays distinct
 * from zero and is left out on write.
 */
public class Stu3TimingRepeat extends Stu3DataType
{

    /**
     * The types passed to the choice parsers for bounds, in both JSON and XML.
     */
    private static final DataList allowedBoundTypes = DataList.of("Duration", "Range", "Period");
    /**
     * Holds whatever the choice parsers return for the bounds element, or whatever setBounds is
     * given. Its declared type is the base data type, so a caller must check the concrete class
     * before using it as a Duration, Range or Period.
     */
    private Stu3DataType bounds;
    private Integer count;
    private Integer countMax;
    private BigDecimal duration;
    private BigDecimal durationMax;
    private String durationUnit;
    /**
     * Read together with period and periodUnit as in FHIR Timing: frequency 3, period 1 and
     * periodUnit "d" mean three times a day. The Max fields give the upper end of a range, for
     * example frequency 2 and frequencyMax 4.
     */
    private Integer frequency;
    private Integer frequencyMax;
    private BigDecimal period;
    private BigDecimal periodMax;
    private String periodUnit;
    /**
     * The three lists are null when their element is absent, which keeps "not given" apart from an
     * empty list.
     */
    private DataList dayOfWeek;
    private DataList timeOfDay;
    private DataList when;
    private Integer offset;

    // Default constructor - set defaults to null
    public Stu3TimingRepeat() {
        // These assignments match the null that Java already gives object fields, so a new
        // instance starts with every element unset until fromJson or fromXml fills it.
        bounds = null;
        count = null;
        countMax = null;
        duration = null;
        durationMax = null;
        durationUnit = null;
        frequency = null;
        frequencyMax = null;
        period = null;
        periodMax = null;
        periodUnit = null;
        dayOfWeek = null;
        when = null;
        timeOfDay = null;
        offset = null;
    }

    /**
     * Returns null when the array is absent; an empty array gives an empty list. Each element must
     * be a JSON object.
     */
    public static DataList fromJsonList(JsonObject objectBag, String name) throws ParseException, InvalidResourceException {
        JsonArray jsonArray = objectBag.getArray(name);
        if (jsonArray == null) {
            return null;
        }

        DataList result = new DataList();
        for (int i = 0; i < jsonArray.size(); ++i) {
            // A non-object element in the array makes this cast throw ClassCastException and ends
            // the whole parse.
            JsonObject j = (JsonObject) jsonArray.get(i);
            result.add(fromJson(j));
        }
        return result;
    }

    /**
     * Returns null when getObject finds nothing under the name; otherwise the object goes through
     * the same path as fromJson.
     */
    public static Stu3TimingRepeat fromJsonChild(JsonObject objectBag, String name) throws ParseException, InvalidResourceException {
        JsonObject jsonAsset = objectBag.getObject(name);
        if (jsonAsset == null) {
            return null;
        } else {
            return fromJson(jsonAsset);
        }
    }

    /**
     * Parses through fromJsonTree on a new instance, so the base class fields are read as well as
     * the repeat fields.
     */
    public static Stu3TimingRepeat fromJson(JsonObject json) throws ParseException, InvalidResourceException {
        Stu3TimingRepeat s = new Stu3TimingRepeat();
        s.fromJsonTree(json);
        return s;
    }


    /**
     * Unlike the JSON form, this returns null both when there are no children and when the child
     * list is empty.
     */
    public static DataList fromXmlList(XmlTag propertyMap, String name) throws ParseException, InvalidResourceException {
        DataList list = propertyMap.getChildrenByName(name);
        if (DataList.isNullOrEmpty(list)) {
            return null;
        }
        DataList result = new DataList();
        for (int i = 0; i < list.size(); ++i) {
            // Each child is parsed on its own through fromXml, and the results keep the document
            // order.
            XmlTag element = (XmlTag) list.get(i);
            result.add(fromXml(element));
        }
        return result;
    }

    public static Stu3TimingRepeat fromXmlChild(XmlTag propertyMap, String name) throws ParseException, InvalidResourceException {
        // Only a single child is looked up here; use fromXmlList when the element may repeat.
        XmlTag element = propertyMap.getSingleChildByName(name);
        if (element == null) {
            return null;
        } else {
            return fromXml(element);
        }
    }

    /**
     * XML counterpart of fromJson. It uses a new instance so that no values are left over from an
     * earlier read.
     */
    public static Stu3TimingRepeat fromXml(XmlTag element) throws ParseException, InvalidResourceException {
        Stu3TimingRepeat s = new Stu3TimingRepeat();
        s.readFromElement(element);
        return s;
    }


    /**
     * Reads base fields first, then bounds as a choice element, then the rest in declaration
     * order. dayOfWeek and when are taken as raw arrays; timeOfDay is read as a time list.
     */
    @Override
    public void fromJsonTree(JsonObject objectBag) throws ParseException, InvalidResourceException {
        // The base class reads its fields first. Only after that are the repeat fields read from
        // the same object.
        super.fromJsonTree(objectBag);
        // Only Duration, Range and Period are offered as choices, so a bounds value of any other
        // type does not come from this list.
        bounds = parseJsonChoice(objectBag, "bounds", allowedBoundTypes);
        count = objectBag.getInteger("count");
        countMax = objectBag.getInteger("countMax");
        duration = objectBag.getBigDecimal("duration");
        durationMax = objectBag.getBigDecimal("durationMax");
        durationUnit = objectBag.getString("durationUnit");
        frequency = objectBag.getInteger("frequency");
        frequencyMax = objectBag.getInteger("frequencyMax");
        period = objectBag.getBigDecimal("period");
        periodMax = objectBag.getBigDecimal("periodMax");
        periodUnit = objectBag.getString("periodUnit");
        dayOfWeek = objectBag.getArray("dayOfWeek");
        // timeOfDay goes through the time list reader, and toJsonValue writes it back with
        // putTimeList. Change both together.
        timeOfDay = objectBag.getTimeList("timeOfDay");
        when = objectBag.getArray("when");
        offset = objectBag.getInteger("offset");
    }

    /**
     * Starts from the base output. The keys match the names fromJsonTree reads, so a key renamed
     * here must also be renamed there.
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject bag = super.toJsonValue();
        // writeJsonField handles the choice type, so the key it writes depends on the runtime
        // class of bounds and is not simply "bounds".
        writeJsonField(bag, bounds, "bounds");
        bag.putNumber("count", count);
        bag.putNumber("countMax", countMax);
        // BigDecimal is a subclass of Number, so this cast can never fail.
        bag.putNumber("duration", (Number) duration);
        bag.putNumber("durationMax", (Number) durationMax);
        bag.putIfNotNull("durationUnit", durationUnit);
        bag.putNumber("frequency", frequency);
        bag.putNumber("frequencyMax", frequencyMax);
        bag.putNumber("period", (Number) period);
        bag.putNumber("periodMax", (Number) periodMax);
        bag.putIfNotNull("periodUnit", periodUnit);
        // dayOfWeek and when are read as raw arrays but written as string lists. Their items must
        // therefore be strings by the time this runs.
        bag.putStringList("dayOfWeek", dayOfWeek);
        bag.putTimeList("timeOfDay", timeOfDay);
        bag.putStringList("when", when);
        bag.putNumber("offset", offset);
        return bag;
    }


    /**
     * XML counterpart of fromJsonTree. Each scalar is read from the value attribute of its child
     * and is null when that child is missing.
     */
    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException {
        // The base class reads first, as in fromJsonTree. This keeps the two read paths in the
        // same order.
        super.readFromElement(propertyMap);
        bounds = parseXmlChoice(propertyMap, "bounds", allowedBoundTypes);
        // Each child is read through its value attribute, for example <count value="5"/> gives 5.
        count = XmlTag.getChildIntegerAttribute(propertyMap, "count", "value");
        countMax = XmlTag.getChildIntegerAttribute(propertyMap, "countMax", "value");
        duration = XmlTag.getChildDecimalAttribute(propertyMap, "duration", "value");
        durationMax = XmlTag.getChildDecimalAttribute(propertyMap, "durationMax", "value");
        durationUnit = XmlTag.getChildAttribute(propertyMap, "durationUnit", "value");
        frequency = XmlTag.getChildIntegerAttribute(propertyMap, "frequency", "value");
        frequencyMax = XmlTag.getChildIntegerAttribute(propertyMap, "frequencyMax", "value");
        period = XmlTag.getChildDecimalAttribute(propertyMap, "period", "value");
        periodMax = XmlTag.getChildDecimalAttribute(propertyMap, "periodMax", "value");
        periodUnit = XmlTag.getChildAttribute(propertyMap, "periodUnit", "value");
        dayOfWeek = XmlTag.getChildAttributeValues(propertyMap, "dayOfWeek", "value");
        // timeOfDay uses readTimeList instead of a value attribute reader. It pairs with
        // writeTimeList in getChild.
        timeOfDay = XmlTag.readTimeList(propertyMap, "timeOfDay");
        when = XmlTag.getChildAttributeValues(propertyMap, "when", "value");
        offset = XmlTag.getChildIntegerAttribute(propertyMap, "offset", "value");
    }

    /**
     * Children follow the FHIR element order of Timing.repeat, which also matches readFromElement;
     * keep that order when adding fields. Blank units are not written.
     */
    @Override
    public XmlTag getChild(String name)
    {
        // The element name comes from the caller, so the parent decides what name this repeat is
        // written under.
        XmlTag xmlTag = super.getChild(name);
        writeXmlField(xmlTag, bounds, "bounds");
        // A null Integer or BigDecimal is passed straight to these setters, which decide whether
        // an element is written for it.
        xmlTag.setChildIntegerAttribute("count", "value", count);
        xmlTag.setChildIntegerAttribute("countMax", "value", countMax);
        xmlTag.setChildDecimalAttribute("duration", "value", duration);
        xmlTag.setChildDecimalAttribute("durationMax", "value", durationMax);
        xmlTag.setChildAttributeIfNotBlank("durationUnit", "value", durationUnit);
        xmlTag.setChildIntegerAttribute("frequency", "value", frequency);
        xmlTag.setChildIntegerAttribute("frequencyMax", "value", frequencyMax);
        xmlTag.setChildDecimalAttribute("period", "value", period);
        xmlTag.setChildDecimalAttribute("periodMax", "value", periodMax);
        xmlTag.setChildAttributeIfNotBlank("periodUnit", "value", periodUnit);
        // dayOfWeek and when are written as one child per list item, each carrying a value
        // attribute. This mirrors getChildAttributeValues on read.
        xmlTag.setChildAttributeValues("dayOfWeek", "value", dayOfWeek);
        xmlTag.writeTimeList("timeOfDay", timeOfDay);
        xmlTag.setChildAttributeValues("when", "value", when);
        xmlTag.setChildIntegerAttribute("offset", "value", offset);
        return xmlTag;
    }

    @Override
    public String typeName() {
        // Always returns null after a debug log entry. Code that looks types up by this name gets
        // nothing for this class.
        Log.debug("Unimplemented as this is only added directly to Timing");
        return null;
    }

    @Override
    public ValidationOutcome validate() {
        // No validation result is produced here for any content.
        return null;
    }

    /**
     * Returns bounds, which may be any of the allowed choice types.
     */
    public Stu3DataType buildTypeRegistry()
    {
        // This is the read counterpart of setBounds. The value may be null when no bounds element
        // was present.
        return bounds;
    }

    public void setBounds(Stu3DataType bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Returns count.
     */
    public Integer buildReverseRegistry() {
        // Returns the boxed count, so a caller must handle null before unboxing it.
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public Integer getCountMax() {
        return countMax;
    }

    public void setCountMax(Integer countMax) {
        this.countMax = countMax;
    }

    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    public BigDecimal getDurationMax() {
        return durationMax;
    }

    public void setDurationMax(BigDecimal durationMax) {
        this.durationMax = durationMax;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    /**
     * Sets durationUnit.
     */
    public void createByTypeName(String durationUnit) {
        // A blank unit set here is kept in the field and still goes into JSON through
        // putIfNotNull. getChild, however, leaves it out of the XML.
        this.durationUnit = durationUnit;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getFrequencyMax() {
        return frequencyMax;
    }

    public void setFrequencyMax(Integer frequencyMax) {
        this.frequencyMax = frequencyMax;
    }

    public BigDecimal getPeriod() {
        return period;
    }

    public void setPeriod(BigDecimal period) {
        this.period = period;
    }

    public BigDecimal getPeriodMax() {
        return periodMax;
    }

    public void setPeriodMax(BigDecimal periodMax) {
        this.periodMax = periodMax;
    }

    public String getPeriodUnit() {
        return periodUnit;
    }

    public void setPeriodUnit(String periodUnit) {
        this.periodUnit = periodUnit;
    }

    public DataList getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(DataList dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }

    public DataList getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(DataList timeOfDay) {
        // The list is stored as given and replaces any earlier value. Both writers send it through
        // the time list helpers.
        this.timeOfDay = timeOfDay;
    }

    public DataList getWhen() {
        return when;
    }

    public void setWhen(DataList when) {
        this.when = when;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
