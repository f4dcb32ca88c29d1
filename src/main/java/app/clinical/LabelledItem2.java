/*
 * Abstract holder for three lines of text, primary, secondary and tertiary, each with a getter and
 * setter. Each line starts as an empty string, so a getter only returns null after its setter was
 * given null. The setters store values as given, with no trimming or checks.
 */
package app.clinical;

/**
 * A data object with three lines of description.
 */
public abstract class LabelledItem2
implements Producer
{
    private String primaryText = "";

    public String getPrimaryText()
    {
        return this.primaryText;
    }//getPrimaryText()

    public void setPrimaryText(final String value)
    {
        this.primaryText = value;
    }//setPrimaryText()


    private String secondaryText = "";

    public String getSecondaryText()
    {
        return this.secondaryText;
    }//getSecondaryText()

    public void setSecondaryText(final String value)
    {
        this.secondaryText = value;
    }//setSecondaryText()


    private String tertiaryText = "";

    public String getTertiaryText()
    {
        return this.tertiaryText;
    }//getTertiaryText()

    public void setTertiaryText(final String value)
    {
        this.tertiaryText = value;
    }//setTertiaryText()
}
