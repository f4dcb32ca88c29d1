/*
 * Heading widget for dashboards: one centred title label styled as a heading inside a horizontal
 * row. setTitle shows text as given, while setTranslatedText first passes it through
 * TranslationCalls.translateText. prepareLayout runs in the constructor, so the label exists
 * before any setter is called.
 */
package app.clinical;

/**
 * A common heading panel for main navigational dashboards, presenting a title.
 */
public class PageHeader
extends CompoundWidgetBase
{
    public PageHeader(final MobileScreen parentScreen)
    {
        super(parentScreen);
        prepareLayout();
    }//constructor


    @Override protected ActionableLayout buildLayout(final MobileScreen parentScreen)
    {
        BoxLayout2 row = parentScreen.newFlexRow(Orientation.HORIZONTAL);
        row.setWeight(1);
        {
            BoxLayout2 texts = parentScreen.newFlexRow(Orientation.VERTICAL);
            {
                this.titleLabel = parentScreen.newStyledBodyLabel(0);
                this.titleLabel.setStyle(TextStyle.HEADING);
                texts.add(this.titleLabel, Alignment.CENTRED);
            }
            row.add(texts);
        }
        return row;
    }//buildLayout()


    private StyledLabel titleLabel = null;


    public void setTitle(final String value)
    {
        this.titleLabel.setText(value);
    }//setTitle()
    
    
    public void setTranslatedText(final String text)
    {
        this.titleLabel.setText(TranslationCalls.translateText(text));
    }//setTranslatedText()


    /**
     * Same as setTitle: shows the value as given.
     */
    public void setText(final String value)
    {
        setTitle(value);
    }//setText()
}
