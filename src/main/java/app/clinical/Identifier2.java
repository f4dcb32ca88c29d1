/*
 * Identifier2 pairs an optional namespace string, the system, with a value. Besides JSON reading
 * and writing under "system" and "value", it converts to and from the query form
 * identifier=system|value. In that form a null system, an empty system and a set system each have
 * their own spelling. toQueryParam produces the same spellings that parseQueryParam reads.
 */
package app.clinical;

import java.text.ParseException;

public class Identifier2 extends DataElement
{
    private String system = null;       //Establishes the namespace for value

    private String value = null;        //The actual value of this identifier

    private Identifier2()
    {

    }

    public Identifier2(String system, String value)
    {
        this.system = system;
        this.value = value;
    }

    public static Identifier2 parseNamed(JsonObject json, String name)
    {
        JsonObject node = (JsonObject) json.getRaw(name);

        if (node == null)
            return null;

        return Identifier2.parse(node);
    }

    public static Identifier2 parse(JsonObject json)
    {
        Identifier2 ret = new Identifier2();
        ret.fromJsonTree(json);
        return ret;
    }

    public static DataList parseList(JsonObject json, String name)
    {
        DataList ret = new DataList();
        // Unlike the other parseList methods in this package, a missing array gives null rather
        // than an empty list, so callers must check for null.
        JsonArray array = (JsonArray) json.getRaw(name);

        if (array == null)
            return null;

        int len = array.size();

        for (int i = 0; i < len; i++)
            ret.add(Identifier2.parse((JsonObject) array.get(i)));

        return ret;
    }

    /**
     * Parsing an identifier from query string
     * identifier=system|value
     *
     */
    public static Identifier2 parseQueryParam(String qpParam) throws ParseException
    {
        int eqIndex = qpParam.indexOf('=');

        if (eqIndex == -1)
            throw new ParseException(qpParam + " is not in the form parameter=system|value", 0);

        String qp = StringUtils.substring(qpParam, 0, eqIndex);

        // The text before the first = must be exactly "identifier"; anything else throws
        // ParseException with offset 0.
        if (!qp.equals("identifier"))
            throw new ParseException(qpParam + " has parameter '" + qp + "', was expecting '" + "identifier" + "'", 0);

        String system;
        String value;
        // Three cases: "identifier=42" gives system null and value "42"; "identifier=|42" gives
        // system "" and value "42"; "identifier=sys|42" gives system "sys" and value "42". The
        // search starts just after the =, and only the first | splits, so in "identifier=a|b|c"
        // the system is "a" and the value is "b|c".
        int barIndex = qpParam.indexOf('|', eqIndex + 1);

        if (barIndex == -1)
        {
            system = null;
            value = StringUtils.substringFrom(qpParam, eqIndex + 1);
        }
        else if (barIndex == eqIndex + 1)
        {
            system = "";
            value = StringUtils.substringFrom(qpParam, barIndex + 1);
        }
        else
        {
            system = StringUtils.substring(qpParam, eqIndex + 1, barIndex);
            value = StringUtils.substringFrom(qpParam, barIndex + 1);
        }

        return new Identifier2(system, value);
    }

    public String toQueryParam()
    {
        // Mirrors parseQueryParam: a null system writes only the value, an empty system writes a
        // leading |, and any other system writes system|value. finishBuilder yields the returned
        // string from the borrowed builder.
        StringBuilder sb = TempBuffers.borrowBuilder();

        sb.append("identifier");
        sb.append('=');

        if (system == null)
            sb.append(value);
        else if (system.equals(""))
        {
            sb.append('|');
            sb.append(value);
        }
        else
        {
            sb.append(system);
            sb.append('|');
            sb.append(value);
        }

        return TempBuffers.finishBuilder(sb);
    }

    public FormEncoder toFormParams()
    {
        FormEncoder f = FormEncoder.create();
        f.add("identifier", this.getQualifiedValue());
        return f;
    }

    public String getQualifiedValue()
    {
        // For value "42", a null system gives "42", an empty system gives "|42", and system "sys"
        // gives "sys|42".
        if (system == null)
            return value;
        else
            return system + '|' + value;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        node.putStringIfNotEmpty("system",system);
        node.putStringIfNotEmpty("value",value);

        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        system = json.getString("system");
        value = json.getString("value");
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getSystem()
    {
        return system;
    }
}
