/*
 * A prescribing warning has an id, code and relevance, plus mutable details and summary; the
 * static Transformer keys extract those three fields for WarningRules.
 */
package app.clinical;

public interface PrescribingWarning
{
    public static final Transformer ID_KEY = new WarningIdKey();
    public static final Transformer CODE_KEY = new WarningCodeKey();
    public static final Transformer RELEVANCE_KEY = new WarningRelevanceKey();

    PrescribingWarning copy();

    int getId();

    String getCode();

    short getRelevance();

    Labelled getDetails();

    void setDetails(Labelled p0);

    void setSummary(String p0);
}
