package app.clinical;

/**
 * Shows a piece of text with can be expanded / collapsed.
 * Optionally frames the text.
 */
public final class ExpandableTextWidget
    extends CompoundWidgetBase
{
    /**
     * This is a threshold on the collapsed line count. Above it, a tap opens a dialog instead of
     * expanding in place.
     */
    private static final int COLLAPSED_LINES = 12;
    private boolean framed = false;
    private int collapsedLineCount = 3;
    private boolean expanded = false;
    private BoxLayout2 container = null;
    private TextView textLabel = null;

    /**
     * Creates a new instance.
     * @param screen the screen
     * @param framed the frame flag
     */
    public ExpandableTextWidget(MobileScreen screen, boolean framed)
    {
        super(screen);

        this.framed = framed;

        prepareLayout();
    }

    /**
     * Creates the top level layout for the widget.
     * @param screen the screen
     * @return the layout
     */
    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        if (framed)
            container = screen.newSectionLayout(Orientation.VERTICAL);
        else
            container = screen.newFlexRow(Orientation.VERTICAL);
        // Tapping anywhere in the container sends Expand.
        container.setActionCommand("Expand");

        textLabel = screen.newStyledBodyLabel(0);
        textLabel.setMaxLines(collapsedLineCount);
        container.add(textLabel);

        return(container);
    }

    /**
     * Handles the button click.
     * @param action the action command
     * @return true if handled
     */
    @Override
    public boolean handleAction(String action)
    {
        if (action.equals("Expand"))
        {
            // This applies only while collapsed. For example, with collapsedLineCount 15 a tap
            // shows a dialog and expanded stays false. While expanded, max lines is 0, so a tap
            // always collapses.
            if (!expanded && (textLabel.getMaxLines() > COLLAPSED_LINES))
            {	// Long text is shown in a dialog instead of being expanded in place
            	CharSequence text = textLabel.getText();
            	ScreenNavigator.showDialog(new MessageDialog(TranslationCalls.translate("Message"), text));
            }
            else
            {
	            expanded = !expanded;
	            applyCollapseState();
            }
        }
        else
            return(super.handleAction(action));

        return(true);
    }

    /**
     * Updates the collapsed state.
     */
    private void applyCollapseState()
    {
        if (expanded)
            textLabel.setMaxLines(0); // unlimited
        else
            textLabel.setMaxLines(collapsedLineCount);
    }

    /**
     * Sets the text displayed by the content.
     * @param text the text 
     */
    public void setText(String text)
    {
        textLabel.setText(text);
    }

    /**
     * Sets the text displayed by the content and hides the widget if the text is blank.
     * @param text the text
     */
    public void setTextOrHide(String text)
    {
        setText(text);
        // The text is applied even when blank, and a blank text hides the widget.
        setVisible(!StringUtils.isBlank(text));
    }

    /**
     * Sets the number of lines to show if the text is collapsed.
     * @param lineCount the number of lines to include
     */
    public void setCollapsedLineCount(int lineCount)
    {
        collapsedLineCount = lineCount;
        // The change takes effect at once while collapsed. While expanded, the text stays
        // unlimited until it collapses.
        applyCollapseState();
    }

    /**
     * Update the padding between the layout and the view.
     * @param top the top position
     * @param bottom the bottom position
     * @param left the left position
     * @param right the right position
     */
    public void setPadding(Spacing top, Spacing bottom, Spacing left, Spacing right)
    {
        container.setPadding(top, bottom, left, right);
    }
}
