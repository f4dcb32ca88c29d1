/*
 * Holds one address and converts it to and from JSON and XML, and to plain text for display. The
 * static parse helpers create an instance and fill it through fromJsonTree or readFromElement, and
 * getChild and toJsonValue write the fields back under the same property names. formatAddress
 * builds a comma-joined line without the country, with state before district. writeTo and
 * toDisplayString both go through getAllLines, which puts district before state and does include
 * the country. isSameAs compares two addresses strictly on most fields but loosely on district and
 * state.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

public class Stu3Address extends Stu3DataType {
    /**
     * Stored as enum constants and written out by name; null means no value was given, and that
     * part is then left out of every output.
     */
    private Stu3AddressUse use = null;
    private Stu3AddressType type = null;
    /**
     * Street lines as strings; stays null until it is read or set.
     */
    private DataList lines = null;
    private String city = null;
    private String district = null;
    private String state = null;
    private String postalCode = null;
    private String country = null;
    private Stu3Period period = null;

    public static Stu3Address parseJsonSingle(
        JsonObject json,
        String propertyName
    )
        throws ParseException, InvalidResourceException
    {
        // When the property is present it must be a JSON object, or the cast throws; when it is
        // absent the result is null, not an empty address.
        JsonObject child = (JsonObject)json.getRaw(propertyName);

        if (child == null) {
            return null;
        } else {
            return Stu3Address.parseJson(child);
        }
    }

    public static Stu3Address parseJson(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        Stu3Address instance = new Stu3Address();
        instance.fromJsonTree(json);
        return instance;
    }

    public static DataList parseJsonList(JsonObject json, String propertyName)
        throws ParseException, InvalidResourceException
    {
        JsonArray array = json.getArray(propertyName);

        // A missing array gives null rather than an empty list, so callers have to handle both
        // cases; each element must be a JSON object.
        if (array == null) {
            return null;
        }

        DataList list = new DataList();

        for (int i = 0; i < array.size(); i++) {
            JsonObject item = (JsonObject)array.get(i);
            list.add(Stu3Address.parseJson(item));
        }

        return list;
    }

    public static Stu3Address parseXml(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        Stu3Address address = new Stu3Address();
        address.readFromElement(node);
        return address;
    }

    public static DataList parseXmlList(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        DataList list = node.getChildrenByName(propertyName);

        // As with the JSON list, a missing set of children gives null rather than an empty list.
        if (list == null) {
            return null;
        }

        DataList addresses = new DataList();

        for (int i = 0; i < list.size(); i++) {
            XmlTag item = (XmlTag)list.get(i);
            addresses.add(Stu3Address.parseXml(item));
        }

        return addresses;
    }

    public static Stu3Address parseXmlSingle(XmlTag node, String propertyName)
        throws ParseException, InvalidResourceException
    {
        XmlTag child = node.getSingleChildByName(propertyName);

        if (child == null) {
            return null;
        } else {
            return Stu3Address.parseXml(child);
        }
    }

    @Override
    public XmlTag getChild(String title) {
        XmlTag node = new XmlTag(title);
        
        if (this.use != null) {
            node.setChildAttributeIfNotBlank("use", "value", this.use.name());
        }

        if (this.type != null) {
            node.setChildAttributeIfNotBlank("type", "value", this.type.name());
        }

        node.setChildAttributeValues("line", "value", this.lines);
        node.setChildAttributeIfNotBlank("city", "value", this.city);
        node.setChildAttributeIfNotBlank("district", "value", this.district);
        node.setChildAttributeIfNotBlank("state", "value", this.state);
        node.setChildAttributeIfNotBlank("postalCode", "value", this.postalCode);
        node.setChildAttributeIfNotBlank("country", "value", this.country);
        
        if (this.period != null) {
            node.addChild(this.period.getChild("period"));
        }

        return node;
    }

    @Override
    public void readFromElement(XmlTag node)
        throws ParseException, InvalidResourceException
    {
        String rawUse = XmlTag.getChildAttribute(node, "use", "value");

        // A blank use or type leaves the current field unchanged, while the fields read below are
        // always overwritten, with null when the child is absent.
        if (!StringUtils.isBlank(rawUse)) {
            this.use = (Stu3AddressUse)parseEnum(Stu3AddressUse.class, rawUse, "http://hl7.org/fhir/stu3/valueset-address-use.html");
        }

        String rawType = XmlTag.getChildAttribute(node, "type", "value");

        if (!StringUtils.isBlank(rawType)) {
            // Unlike use, the type goes straight through Enum.valueOf, which is case-sensitive:
            // "postal" matches, but "Postal" throws IllegalArgumentException.
            type = Stu3AddressType.valueOf(rawType);    
        }

        this.lines = XmlTag.getChildAttributeValues(node, "line", "value");
        this.city = XmlTag.getChildAttribute(node, "city", "value");
        this.district = XmlTag.getChildAttribute(node, "district", "value");
        this.state = XmlTag.getChildAttribute(node, "state", "value");
        this.postalCode = XmlTag.getChildAttribute(node, "postalCode", "value");
        this.country = XmlTag.getChildAttribute(node, "country", "value");
        this.period = Stu3Period.fromXmlProperty(node, "period");
    }

    @Override
    public void fromJsonTree(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        String rawUse = json.getString("use");

        if (!StringUtils.isBlank(rawUse)) {
            this.use = (Stu3AddressUse)parseEnum(Stu3AddressUse.class, rawUse, "http://hl7.org/fhir/stu3/valueset-address-use.html");
        }

        String rawType = json.getString("type");

        if (!StringUtils.isBlank(rawType)) {
            // Same case-sensitive valueOf as the XML path, so JSON and XML accept the same type
            // spellings.
            this.type = Stu3AddressType.valueOf(rawType);    
        }

        this.lines = json.getArray("line");
        this.city = json.getString("city");
        this.district = json.getString("district");
        this.state = json.getString("state");
        this.postalCode = json.getString("postalCode");
        this.country = json.getString("country");
        this.period = Stu3Period.fromJsonProperty(json, "period");
    }

    @Override
    public ValidationOutcome validate() {
        // Only the period is validated; the lines and string fields are never checked here.
        ValidationOutcome outcome = validateElement(this.period);

        if (outcome != null) {
            return outcome;
        }

        return null;
    }

    public String formatAddress() {
        // The borrowed builder is turned into the result by finishBuilder, and that call is the
        // single return point.
        StringBuilder buffer = TempBuffers.borrowBuilder();

        if (this.lines != null) {
            for (int i = 0; i < this.lines.size(); i++) {
                String line = (String)this.lines.get(i);

                if (!StringUtils.isBlank(line)) {
                    // Every non-blank part except the postal code is followed by ", ". For
                    // example, lines ["1 High St"] and city "Leeds" with nothing else give "1 High
                    // St, Leeds, ", and adding postal code "LS1 1AA" gives "1 High St, Leeds, LS1
                    // 1AA". The country is never included.
                    buffer.append(line).append(", ");
                }
            }
        }

        if (!StringUtils.isBlank(this.city)) {
            buffer.append(this.city).append(", ");
        }

        // State comes before district here, which is the reverse of the order in getAllLines.
        if (!StringUtils.isBlank(this.state)) {
            buffer.append(this.state).append(", ");
        }

        if (!StringUtils.isBlank(this.district)) {
            buffer.append(this.district).append(", ");
        }

        if (!StringUtils.isBlank(this.postalCode)) {
            buffer.append(this.postalCode);
        }

        return TempBuffers.finishBuilder(buffer);
    }

    public Stu3AddressUse getUse() {
        return this.use;
    }
    
    public void setUse(Stu3AddressUse value) {
        this.use = value;
    }

    public Stu3AddressType getType() {
        return this.type;
    }

    public void setType(Stu3AddressType value) {
        this.type = value;
    }

    public DataList getLines() {
        return this.lines;
    }

    public void setLines(DataList value) {
        this.lines = value;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String value) {
        this.district = value;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public Stu3Period getPeriod() {
        return this.period;
    }

    public void setPeriod(Stu3Period value) {
        this.period = value;
    }

    public DataList getAllLines() {
        // Order is all street lines, then city, district, state, postal code and country, with
        // null parts skipped. writeTo and toDisplayString both depend on this order.
        DataList list = new DataList();
        list.addAll(this.lines);
        list.addNonNull(this.city);
        list.addNonNull(this.district);
        list.addNonNull(this.state);
        list.addNonNull(this.postalCode);
        list.addNonNull(this.country);
        return list;
    }

    public boolean isPostal() {
        if (this.type == null) {
            return false;
        }

        // A null type gives false; postal and both give true; physical gives false.
        return this.type.equals(Stu3AddressType.postal) ||
            this.type.equals(Stu3AddressType.both);
    }

    public boolean isSameAs(Stu3Address address) {
        // Uses &= so every comparison runs, and the result is true only if all of them match.
        // Lines, city, postal code and country must match exactly, while district and state go
        // through matchString. The argument must not be null.
        boolean same = true;
        same &= DataList.sameStrings(this.lines, address.getLines());
        same &= StringUtils.nullSafeEquals(this.city, address.getCity());
        same &= matchString(this.district, address.getDistrict());
        same &= matchString(this.state, address.getState());
        same &= StringUtils.nullSafeEquals(this.postalCode, address.getPostalCode());
        same &= StringUtils.nullSafeEquals(this.country, address.getCountry());

        return same;
    }

    // A value present on only one side still counts as a match.
    private boolean matchString(String str1, String str2) {
        if ((str1 == null) && (str2 != null)) {
            return true;
        } else if ((str1 != null) && (str2 == null)) {
            return true;
        } else {
            // Example: district null against "Leeds" matches, "Leeds" against "York" does not, and
            // null against null matches.
            return StringUtils.nullSafeEquals(str1, str2); 
        }
    }

    public void writeTo(FormattedText output) {
        // Builds an optional heading from use and type. With use home and type postal it reads
        // "Home Address (Postal):" followed by a newline; with only use it reads "Home Address:";
        // with neither there is no heading and only the lines are written.
        if (this.use != null) {
            output.appendFormatted(
                StringUtils.toTitleCase(this.use.name()),
                true,
                false,
                false,
                -1
            );

            output.append(" ");
        }

        if ((this.use != null) || (this.type != null)) {
            output.appendFormatted("Address", true, false, false, -1);    
        }

        if (this.type != null) {
            output.appendFormatted(" (", true, false, false, -1);
            output.appendFormatted(this.type.getLabel(), true, false, false, -1);
            output.appendFormatted(")", true, false, false, -1);
        }

        if ((this.use != null) || (this.type != null)) {
            output.appendFormatted(":\n", true, false, false, -1);
        }

        DataList lines = getAllLines();

        for (int i = 0; i < lines.size(); i++) {
            // A newline goes only between lines, so no newline follows the last one.
            if (i != 0) {
                output.append("\n");
            }

            output.append((String)lines.get(i));
        }
    }

    public String toDisplayString() {
        StringBuilder builder = TempBuffers.borrowBuilder();

        if (this.use != null) {
            builder.append(StringUtils.toTitleCase(this.use.name()));
            builder.append(' ');
        }

        // The "Address: " label is always written, even when getAllLines is empty; the parts
        // follow, joined with ", ".
        builder.append("Address: ");
        builder.append(DataList.join((Collection)getAllLines(), ", "));
        return TempBuffers.finishBuilder(builder);
    }

    @Override
    public String typeName() {
        return "Address";
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();

        if (this.use != null) {
            // Writes enum names, the same spelling that fromJsonTree reads back.
            json.putStringIfNotEmpty("use", this.use.name());
        }

        if (this.type != null) {
            json.putStringIfNotEmpty("type", this.type.name());
        }

        json.putStringList("line", this.lines);
        json.putStringIfNotEmpty("city", this.city);
        json.putStringIfNotEmpty("district", this.district);
        json.putStringIfNotEmpty("state", this.state);
        json.putStringIfNotEmpty("postalCode", this.postalCode);
        json.putStringIfNotEmpty("country", this.country);
        json.putConvertible("period", this.period);

        return json;
    }
}
