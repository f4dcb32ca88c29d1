/*
 * Base for FHIR data types, holding shared helpers for date values, enum codes and validation.
 * Validation helpers treat null as success and return the first non-null outcome, so callers can
 * chain checks that stop at the first issue. JSON date parsers read a string field and return null
 * when it is absent. The shared emptyValueMode decides whether an empty string throws, logs or is
 * skipped. XML support and binary field I/O only log debug messages.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.text.ParseException;
import java.util.Collection;

public abstract class FhirDataType extends FhirObject {

    /**
     * Modes for handling empty date strings; emptyValueMode is static and shared by every
     * subclass, defaulting to ignore, so changing it affects all date parsing in the process.
     */
    public static int errorMode = 0;
    public static int warnMode = 1;
    public static int ignoreMode = 2;
    public static int emptyValueMode = ignoreMode;

    @Override
    public abstract void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException;

    @Override
    public XmlTag getChild(String name) {
        Log.debug("Writing to XML has not been implemented for this class");
        return null;
    }

    @Override
    public void readFromElement(XmlTag source) throws ParseException, InvalidResourceException {
        Log.debug("Reading from XML has not been implemented for this class");
    }

    public String getValueName() {
        Log.debug("getDataTypeValueName() has not been implemented for " + getClass());
        return null;
    }

    /**
     * Adds one child per list item, built by that item's getChild with the shared name; every item
     * must be a FhirDataType, and a null or empty list adds nothing.
     */
    public static void appendXmlElements(XmlTag parent, String name, String profileUri, DataList dataTypes) {

        if (DataList.isNullOrEmpty(dataTypes)) {
            return;
        }

        for (int i = 0; i < dataTypes.size(); ++i) {

            FhirDataType dataType = (FhirDataType) dataTypes.get(i);
            parent.addChild(dataType.getChild(name));
        }
    }

    // Shared operational code

    @Override
    public abstract ValidationOutcome validate();

    @Override
    public String toString() {
        return toJsonValue().toString();
    }

    /**
     * Lets validation be chained: an earlier non-null outcome passes through unchanged, otherwise
     * part is validated, so firstIssue(b, firstIssue(a, null)) reports a's issue without checking
     * b.
     */
    public ValidationOutcome firstIssue(FhirDataType part, ValidationOutcome outcome) {

        if (outcome != null) {
            return outcome;
        }

        return validateElement(part);
    }

    /**
     * Null means there is nothing to check, so it counts as valid and returns null.
     */
    public static ValidationOutcome validateElement(FhirDataType element) {

        if (element == null) {
            return null;
        }

        return element.validate();
    }

    public static ValidationOutcome validateElements(Collection collection) {

        if (CollectionUtils.isEmpty(collection)) {
            return null;
        }

        // Elements are checked in iteration order and the first non-null outcome is returned; a
        // null or empty collection returns null.
        for (FhirDataType element : (Collection<FhirDataType>) collection) {

            ValidationOutcome response = element.validate();

            if (response != null) {
                return response;
            }

        }
        return null;
    }

    /**
     * An absent field returns null. An empty string follows emptyValueMode: error mode throws,
     * warn mode logs and returns null, and ignore mode returns null. Any other text goes to
     * FhirDateFormat.parseTime.
     */
    public static FuzzyDate parseTime(String name, JsonObject json) throws InvalidResourceException {

        String text = json.getString(name);

        if (text == null) {
            return null;
        }

        if (text.length() == 0) {

            if (emptyValueMode == errorMode) {
                throw new InvalidResourceException("Time value is invalid in field: " + name);
            } else if (emptyValueMode == warnMode) {
                Log.debug("Time value is invalid in field: " + name);
                return null;
            } else if (emptyValueMode == ignoreMode) {
                return null;
            }
            return null;
        }

        return FhirDateFormat.parseTime(text);
    }

    /**
     * Same flow as parseTime, but the text is parsed as a date and the messages name a date value.
     */
    public static FuzzyDate parseDate(String name, JsonObject json) throws InvalidResourceException {

        String text = json.getString(name);

        if (text == null) {
            return null;
        }

        if (text.length() == 0) {

            if (emptyValueMode == errorMode) {
                throw new InvalidResourceException("Date value is invalid in field: " + name);
            } else if (emptyValueMode == warnMode) {
                Log.debug("Date value is invalid in field: " + name);
                return null;
            } else if (emptyValueMode == ignoreMode) {
                return null;
            }
            return null;
        }

        return FhirDateFormat.parseDate(text);
    }

    public static FuzzyDate parseDateTime(String name, JsonObject json) throws InvalidResourceException {

        String text = json.getString(name);

        if (text == null) {
            return null;
        }

        if (text.length() == 0) {

            if (emptyValueMode == errorMode) {
                throw new InvalidResourceException("DateTime value is invalid in field: " + name);
            } else if (emptyValueMode == warnMode) {
                Log.debug("DateTime value is invalid in field: " + name);
                return null;
            } else if (emptyValueMode == ignoreMode) {
                return null;
            }
            return null;
        }

        return FhirDateFormat.parseDateTime(text);
    }

    public static FuzzyDate parseXmlDateTime(String name, XmlTag element) throws InvalidResourceException {
        return parseXmlDateTime(name, element, false);
    }

    /**
     * When getChildAttribute returns null, so does this. With acceptEmptyValuesAsNull, blank text
     * also gives null; otherwise even empty text is handed to the date-time parser. The
     * two-argument form passes false.
     */
    public static FuzzyDate parseXmlDateTime(String name, XmlTag element, boolean acceptEmptyValuesAsNull) throws InvalidResourceException {
        String text = XmlTag.getChildAttribute(element, name, "value");
        if (text == null) {
            return null;
        }

        if (acceptEmptyValuesAsNull && StringUtils.isBlank(text, false)) {
            return null;
        } else {
            return FhirDateFormat.parseDateTime(text);
        }
    }

    /**
     * Unlike parseXmlDateTime, there is no option to treat blank text as null; any non-null
     * attribute text goes to the date parser.
     */
    public static FuzzyDate parseXmlDate(String name, XmlTag element) throws InvalidResourceException {
        String text = XmlTag.getChildAttribute(element, name, "value");
        if (text == null) {
            return null;
        }
        return FhirDateFormat.parseDate(text);
    }

    /**
     * Empty dates are skipped. A date whose type is not 1 is only logged by checkDateType, then
     * still formatted and written.
     */
    public static void putDate(String name, FuzzyDate date, JsonObject json) {

        if (FuzzyDate.isEmpty(date)) {
            return;
        }

        byte dateType = 1;

        checkDateType(name, date, dateType);

        String dateText = FhirDateFormat.formatDate(date);
        json.putStringIfNotEmpty(name, dateText);
    }

    /**
     * Same as putDate, but expects type 0 and formats the value as a date-time.
     */
    public static void putDateTime(String name, FuzzyDate dateTime, JsonObject json) {

        if (FuzzyDate.isEmpty(dateTime)) {
            return;
        }

        byte dateTimeType = 0;
        checkDateType(name, dateTime, dateTimeType);

        String dateText = FhirDateFormat.formatDateTime(dateTime);
        json.putStringIfNotEmpty(name, dateText);
    }

    /**
     * Only logs a mismatch, showing the value in slash form; it never throws or changes the date.
     */
    public static void checkDateType(String name, FuzzyDate _date, byte expectedType) {

        byte type = _date.getType();

        if (type != expectedType) {

            String dateText = _date.toSlashDateTime();
            Log.debug("Invalid date type: field=" + name + ", type=" + type + ", value=" + dateText + ", expectedType=" +
                    expectedType);

        }
    }

    /**
     * Maps a code to the constant of the same name with hyphens turned into underscores, so
     * entered-in-error becomes entered_in_error. An unknown code becomes a ParseException at
     * offset 0 that names the value set.
     */
    public static Enum parseEnum(Class enumClass, String name, String valueSet) throws ParseException {

        try {

            // "final" is a Java keyword, so that constant is declared as finalE
            if (enumClass.equals(ObservationStatus.class) && name.equals("final")) {
                return Enum.valueOf(enumClass, "finalE");
            }

            return Enum.valueOf(enumClass, name.replace('-', '_'));
        } catch (IllegalArgumentException ex) {
            throw new ParseException("No value: [" + name + "] in ValueSet " + valueSet, 0);
        }
    }

    /**
     * Blank or missing codes return null rather than failing; other codes go through the
     * class-based parseEnum, so a bad code still throws.
     */
    public static Enum parseEnum(JsonObject json, String name, Class enumClass, String valueSet) throws ParseException {

        String code = json.getString(name);

        if (StringUtils.isBlank(code)) {
            return null;
        }

        return parseEnum(enumClass, code, valueSet);
    }

    // Read and Write functions not supported
    @Override
    public void readFields(DataInput _in) throws java.io.IOException {
        Log.debug("readExternalData is no implemented for PxAbstractFhirDataType");
    }

    @Override
    public void writeFields(DataOutput _out) throws java.io.IOException {
        Log.debug("writeExternalData is no implemented for PxAbstractFhirDataType");
    }
}
