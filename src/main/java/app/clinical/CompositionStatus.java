/*
 * Fixed set of composition status values, each pairing the lowercase code used in JSON with a
 * display label. parseNamed and fromCode turn a stored code back into its constant.
 */
package app.clinical;

public enum CompositionStatus
{
    PRELIMINARY("preliminary", "Preliminary"),
    FINAL("final", "Final"),
    AMENDED("amended", "Amended"),
    ENTERED_IN_ERROR("entered-in-error", "Entered in Error");

    private String code = null;
    private String display = null;

    CompositionStatus(String codeName, String displayName)
    {
        this.code = codeName;
        this.display = displayName;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getDisplay()
    {
        return this.display;
    }

    public static CompositionStatus parseNamed(JsonObject json, String name)
    {
        String code = json.getString(name);
        return fromCode(code);
    }

    public static CompositionStatus fromCode(String code)
    {
        // Linear scan over the four constants, comparing codes exactly. "entered-in-error" gives
        // ENTERED_IN_ERROR. An unknown code, a differently cased code or a null code gives null.
        CompositionStatus[] types = CompositionStatus.values();

        for (int i = 0; i < types.length; i++)
        {
            CompositionStatus type = types[i];
            if (type.getCode().equals(code))
                return type;
        }
        return null;
    }
}
