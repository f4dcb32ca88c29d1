/*
 * A demo page with a text field and a counter bound by property name to the fields below.
 */
package app.clinical;

class TextAndNumberPage extends MobileScreen {

    private String text = "";
    private long number = 0;

    public TextAndNumberPage()
    {
        setTitle( "Text" );
    }

    @Override
    protected Widget2 createLayout()
    {
        final DelegatingLayout layout = newSectionLayout( Orientation.VERTICAL );

        final TextInput textField = layout.add( newTextField( true ) );
        // The names "Text" and "Number" match the getText/setText and getNumber/setNumber
        // accessors below, so renaming those accessors breaks the binding.
        textField.setSourceProperty( "Text" );

        final LongFieldView numberField = layout.add( newCounter() );
        numberField.setSourceProperty( "Number" );

        return layout;
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    public long getNumber()
    {
        return number;
    }

    public void setNumber( long number )
    {
        this.number = number;
    }

}
