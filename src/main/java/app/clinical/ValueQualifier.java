package app.clinical;

public abstract class ValueQualifier
{
    /* If the system is blank, Read or Default, pass the raw code,
       otherwise qualify it with the system. */
    public static String qualify(String system, String encoded)
    {
        // Example: system "SNOMED" and code "123" give "SNOMED:123".
        if (StringUtils.isBlank(system)
            || system.equals("Read")
            || system.equals("Default"))
            return encoded;
        else
            return join(system, encoded);
    }

    /* Join a system to a value with a colon. */
    public static String join(String a, String b)
    {
        // A null argument is joined as the text "null", as Java string concatenation does.
        return a + ":" + b;
    }
}
