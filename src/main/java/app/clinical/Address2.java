/*
 * Holds one postal address as a data type and moves it between three forms: JSON through fromJson
 * and toJson, a versioned binary layout through readFields and writeFields, and a single display
 * line through formatOneLine. Each conversion first hands off to the superclass, so inherited
 * fields are handled before this class's own. The binary reader accepts layout versions 1 and 2,
 * while the writer always emits version 2, so data stored in the older layout stays readable.
 * Plain getters and setters let callers build or edit an instance between conversions.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class Address2 extends DataType
{
    /**
     * Version number written ahead of this class's fields. readFields branches on it, so any
     * layout change needs a new number and a new read branch.
     */
    private static final int formatVersion = 2;

    private AddressUse use = null;
    private AddressType type = null;
    private String text = null;
    private DataList line = null;
    private String city = null;
    private String district = null;
    private String state = null;
    private String postalCode = null;
    private String country = null;
    private Period2 period = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        // Enum fields are resolved through getEnum with their enum class, and the cast narrows its
        // general result to the field type.
        use = (AddressUse) json.getEnum("use", AddressUse.class);
        type = (AddressType) json.getEnum("type", AddressType.class);
        text = json.getString("text");
        // The address lines are a JSON array of strings kept as a DataList. toJson writes them
        // back with putStringList.
        line = json.getArray("line");
        city = json.getString("city");
        district = json.getString("district");
        state = json.getString("state");
        postalCode = json.getString("postalCode");
        country = json.getString("country");
        // period is a nested JSON object parsed as a Period2.
        period = parseChild(json, "period", Period2.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        // Starting from the superclass JSON keeps the inherited fields in the same object as the
        // address fields.
        JsonObject json = super.toJson();
        json.putSerialized("use", use);
        json.putSerialized("type", type);
        json.putStringIfNotEmpty("text", text);
        json.putStringList("line", line);
        json.putStringIfNotEmpty("city", city);
        json.putStringIfNotEmpty("district", district);
        json.putStringIfNotEmpty("state", state);
        json.putStringIfNotEmpty("postalCode", postalCode);
        json.putStringIfNotEmpty("country", country);
        json.putConvertible("period", period);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        // Superclass fields come first in the stream, matching the order in writeFields.
        super.readFields(in);

        // The version written by writeFields decides which field layout follows.
        int version = in.readInt();
        // The version 1 layout is the version 2 layout without text. Because text is not assigned
        // in this branch, it keeps its current value, which is null on a newly built instance.
        if (version == 1)
        {
            // Version 1 did not store the text field
            use =        (AddressUse) readOptionalEnum(in, AddressUse.class);
            type =       (AddressType) readOptionalEnum(in, AddressType.class);
            line =       readStringList(in);
            city =       readOptionalString(in);
            district =   readOptionalString(in);
            state =      readOptionalString(in);
            postalCode = readOptionalString(in);
            country =    readOptionalString(in);
            period =     (Period2) readObject(in);
        }
        else if (version == 2)
        {
            // Fields are read in exactly the order writeFields writes them. Swapping any two lines
            // would misread every field after them.
            use =        (AddressUse) readOptionalEnum(in, AddressUse.class);
            type =       (AddressType) readOptionalEnum(in, AddressType.class);
            text =       readOptionalString(in);
            line =       readStringList(in);
            city =       readOptionalString(in);
            district =   readOptionalString(in);
            state =      readOptionalString(in);
            postalCode = readOptionalString(in);
            country =    readOptionalString(in);
            period =     (Period2) readObject(in);
        }
        else
        {
            // Any other version, such as 3 or 0, stops the read instead of guessing a layout.
            throw new IOException("Unexpected externalization version [" + version + "]");
        }
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        // The write order from here down defines the version 2 layout that readFields expects.
        writeOptionalEnum(out, use);
        writeOptionalEnum(out, type);
        writeOptionalString(out, text);
        writeStringList(out, line);
        writeOptionalString(out, city);
        writeOptionalString(out, district);
        writeOptionalString(out, state);
        writeOptionalString(out, postalCode);
        writeOptionalString(out, country);
        writeObject(out, period);
    }

    // getTypeName
    @Override public String getTypeName()
    {
        // This name equals the class's key in the DataType registry. A choice field holding an
        // address is therefore written as the stem plus Address, for example valueAddress, and
        // parseChoiceOf looks for the same key.
        return "Address";
    }

    // getUse
    public AddressUse getUse()
    {
        return use;
    }

    // setUse
    public void setUse(AddressUse use)
    {
        this.use = use;
    }

    // getType
    public AddressType getType()
    {
        return type;
    }

    // setType
    public void setType(AddressType type)
    {
        this.type = type;
    }

    // getText
    public String getText()
    {
        return text;
    }

    // setText
    public void setText(String text)
    {
        this.text = text;
    }

    // getLine
    public DataList getLine()
    {
        return line;
    }

    // setLine
    public void setLine(DataList line)
    {
        this.line = line;
    }

    // getCity
    public String getCity()
    {
        return city;
    }

    // setCity
    public void setCity(String city)
    {
        this.city = city;
    }

    // getDistrict
    public String getDistrict()
    {
        return district;
    }

    // setDistrict
    public void setDistrict(String district)
    {
        this.district = district;
    }

    // getState
    public String getState()
    {
        return state;
    }

    // setState
    public void setState(String state)
    {
        this.state = state;
    }

    // getPostalCode
    public String getPostalCode()
    {
        return postalCode;
    }

    // setPostalCode
    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    // getCountry
    public String getCountry()
    {
        return country;
    }

    // setCountry
    public void setCountry(String country)
    {
        this.country = country;
    }

    // getPeriod
    public Period2 getPeriod()
    {
        return period;
    }

    // setPeriod
    public void setPeriod(Period2 period)
    {
        this.period = period;
    }

    // runSelfTest
    public static void runSelfTest() throws ParseException, InvalidResourceException, JsonException, IOException
    {
        // Serializes an empty instance, then a fully populated one, then every use and type
        // pairing. Each toBytes call exercises writeFields with that state, and any exception it
        // raises leaves this method.
        Log.info("**** Testing Address - Empty ****");
        Address2 ref = new Address2();
        FhirObject.toBytes(ref);

        Log.info("**** Testing Address - Populated ****");
        ref.setId("ThisIsId");
        ref.setUse(AddressUse.billing);
        ref.setType(AddressType.physical);
        ref.setText("ThisIsText");
        ref.setLine(DataList.of("ThisIsLineOne", "ThisIsLineTwo"));
        ref.setCity("ThisIsCity");
        ref.setDistrict("ThisIsDistrict");
        ref.setState("ThisIsState");
        ref.setPostalCode("ThisIsPostalCode");
        ref.setCountry("ThisIsCountry");
        Period2 period = new Period2();
            period.setId("ThisIsPeriod");
        ref.setPeriod(period);
        FhirObject.toBytes(ref);

        // Every combination of enum values
        for (AddressUse e1 : AddressUse.values())
        {
            for (AddressType e2 : AddressType.values())
            {
                ref.setUse(e1);
                ref.setType(e2);
                FhirObject.toBytes(ref);
            }
        }
    }

    // formatOneLine
    /** Formats lines, city, district, state and postal code as a single comma-separated string */
    public String formatOneLine()
    {
        // Example: lines "1 Main St" and "Flat 2", city "Springfield", no district or state,
        // postal code "12345" give "1 Main St, Flat 2, Springfield, 12345".
        DataList parts = new DataList();
        // All address lines go in first, in their stored order. text and country are never part of
        // the result.
        parts.addAll(line);
        // addNonNull skips null parts, so a missing field leaves no empty segment between
        // separators.
        parts.addNonNull(city);
        parts.addNonNull(district);
        parts.addNonNull(state);
        parts.addNonNull(postalCode);
        return DataList.join(parts, ", ");
    }
}
