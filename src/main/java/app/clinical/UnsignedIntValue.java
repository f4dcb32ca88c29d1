/*
 * Creates unsigned-integer values on top of Stu3IntegerType, either from a Java int or from JSON,
 * and reports valueUnsignedInt and UnsignedInt as its names.
 */
package app.clinical;

public class UnsignedIntValue extends Stu3IntegerType
{
    public static UnsignedIntValue fromUnsignedInt(int value)
    {
        UnsignedIntValue s = new UnsignedIntValue();
        // The int is boxed with Integer.valueOf and stored through the inherited setValue; no sign
        // check is made here.
        s.setValue(Integer.valueOf(value));
        return s;
    }

    /** Same as fromUnsignedInt. */
    public static UnsignedIntValue fromInt3(int value)
    {
        return fromUnsignedInt(value);
    }

    public static UnsignedIntValue fromJsonChild(JsonObject parent, String child)
    {
        // Null when the child is absent; a child that is not a JSON object fails the cast.
        JsonObject a = (JsonObject)(parent.getRaw(child));
        if(a==null)
        {
            return null;
        }
        else
        {
            return fromUnsignedJson(a);
        }
    }

    public static UnsignedIntValue fromUnsignedJson(JsonObject json)
    {
        UnsignedIntValue s = new UnsignedIntValue();
        s.fromJsonTree(json);
        return s;
    }

    @Override
    public String getValueName() {
        return "valueUnsignedInt";
    }

    @Override
    public String typeName() {
        return "UnsignedInt";
    }

}
