/*
 * Holds a schedule made of a list of event date-times, an optional repeat rule and an optional
 * code, and converts it to and from JSON objects and XML elements. Every read and write path
 * handles the superclass part first, then event, repeat and code in that order. runSample builds a
 * fully populated instance and hands it to FhirObject.isRoundTripValid. buildTypeRegistry returns
 * the event list and buildReverseRegistry returns the repeat rule.
 */
package app.clinical;

import java.math.BigDecimal;
import java.text.ParseException;

public class TimingValue extends Stu3DataType {

    /**
     * Holds date-time values, which are read and written with the date-list helpers on both the
     * JSON and XML paths.
     */
    private DataList event = null; //List[dateTime]
    private Stu3TimingRepeat repeat = null;
    private CodeableConceptValue code =  null;

    public static TimingValue fromJsonChild(JsonObject objectBag, String name) throws ParseException, InvalidResourceException {
        // Uses getObject rather than casting getRaw as the sibling types do; null still means the
        // child is absent.
        JsonObject jsonAsset = objectBag.getObject(name);
        if (jsonAsset == null) {
            return null;
        } else {
            return fromJson(jsonAsset);
        }
    }

    public static TimingValue fromJson(JsonObject json) throws ParseException, InvalidResourceException
    {
        TimingValue s = new TimingValue();
        s.fromJsonTree(json);
        return s;
    }

    public static TimingValue fromXmlChild(XmlTag propertyMap, String name) throws ParseException, InvalidResourceException
    {
        XmlTag element = propertyMap.getSingleChildByName(name);
        if (element == null) {
            return null;
        } else {
            return fromXml(element);
        }
    }

    public static TimingValue fromXml(XmlTag element) throws ParseException, InvalidResourceException
    {
        TimingValue s = new TimingValue();
        s.readFromElement(element);
        return s;
    }




    @Override
    public void fromJsonTree(JsonObject objectBag) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(objectBag);
        event = objectBag.getDateList("event");
        repeat = Stu3TimingRepeat.fromJsonChild(objectBag, "repeat");
        code = CodeableConceptValue.fromJsonChild(objectBag, "code");


    }

    @Override
    public JsonObject toJsonValue() {
        // Starts from the superclass's object, so its entries share one bag with event, repeat and
        // code.
        JsonObject bag = super.toJsonValue();
        bag.putDateList("event", event);
        bag.putValue("repeat", repeat);
        bag.putValue("code", code);
        return bag;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException
    {
        super.readFromElement(propertyMap);
        event = XmlTag.readDateTimeList(propertyMap, "event");
        repeat = Stu3TimingRepeat.fromXmlChild(propertyMap, "repeat");
        code = CodeableConceptValue.fromXmlChild(propertyMap, "code");

    }

    @Override
    public XmlTag getChild(String name) {
        XmlTag xmlTag = super.getChild(name);
        xmlTag.writeDateTimeList("event", event);
        xmlTag.addChildFromAdapter("repeat", repeat);
        xmlTag.addChildFromAdapter("code", code);
        return xmlTag;
    }

    @Override
    public String typeName() {
        return "Timing";
    }

    @Override
    public ValidationOutcome validate() {
        // Returns null; no field is checked.
        return null;
    }

    public DataList buildTypeRegistry()
    {
        return event;
    }

    public void setEvents(DataList dateTimeList)
    {
        event = dateTimeList;
    }

    public Stu3TimingRepeat buildReverseRegistry()
    {

        return repeat;
    }

    public void setRepeat(Stu3TimingRepeat repeat) {
        this.repeat = repeat;
    }

    public CodeableConceptValue getCode() {
        return code;
    }

    public void setCode(CodeableConceptValue code) {
        this.code = code;
    }

    public static void runSample() throws ParseException, InvalidResourceException, JsonException {
        // Three events go in: the current moment and two built by FuzzyDate.ofDate.
        TimingValue expectedTiming = new TimingValue();
        DataList moments = new DataList();
        moments.add(FuzzyDate.now());
        moments.add(FuzzyDate.ofDate(-1, 5));
        moments.add(FuzzyDate.ofDate(-2, 5));
        expectedTiming.setEvents(moments);

        Stu3TimingRepeat repeat = new Stu3TimingRepeat();
        // The repeat is attached before it is filled. The timing holds the same object, so the
        // setters below still reach what gets checked.
        expectedTiming.setRepeat(repeat);
        repeat.setCount(1);
        repeat.setCountMax(2);
        repeat.setDuration(BigDecimal.valueOf(3));
        repeat.setDurationMax(BigDecimal.valueOf(4));
        repeat.createByTypeName("d");
        repeat.setFrequency(5);
        repeat.setFrequencyMax(6);
        repeat.setPeriod(BigDecimal.valueOf(7));
        repeat.setPeriodMax(BigDecimal.valueOf(8));
        repeat.setPeriodUnit("wk");
        repeat.setDayOfWeek(DataList.of("mon", "wed", "fri"));
        // The time-of-day and when lists are built with DataList.of, with two entries each.
        repeat.setTimeOfDay(DataList.of(FuzzyDate.currentTimeOfDay(), FuzzyDate.currentTime()));
        repeat.setWhen(DataList.of("CM","CD"));
        repeat.setOffset(9);
        expectedTiming.setCode(CodeableConceptValue.checkSameText("system", "code", "display"));

        // Checks the populated timing through FhirObject.isRoundTripValid, covering every field
        // handled above.
        FhirObject.isRoundTripValid(expectedTiming);
    }
}
