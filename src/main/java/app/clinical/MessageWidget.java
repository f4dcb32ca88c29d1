package app.clinical;

/**
 * Shows a widget above a short caption.
 */
public final class MessageWidget
    extends CompoundWidgetBase
{
    private String key            = null;
    private String text           = null;
    private ActionHandler icon    = null;
    private Widget content        = null;
    private TextView label        = null;
    private Spacing padding       = Spacing.NONE;

    /**
     * Creates a new instance.
     * @param screen the screen
     * @param key the translation key of the caption, also used as the action command
     * @param content the content inside the layout
     * @param icon the action handler
     * @param padding the padding around the layout
     */
    public MessageWidget(MobileScreen screen, String key, Widget content, ActionHandler icon, Spacing padding)
    {
        // The layout is built only after every field is assigned, because createLayout reads
        // content and padding.
        super(screen);

        text = TranslationCalls.translate(key);
        this.key = key;
        this.content = content;
        this.icon = icon;
        this.padding = padding;

        prepareLayout();
    }

    /**
     * Returns the caption text.
     * @return the text
     */
    public String getText()
    {
        return(text);
    }

    /**
     * Returns the content widget.
     * @return the content
     */
    public Widget getContent()
    {
        return(content);
    }

    /**
     * Sets the listener to receive user interaction events.
     * @param listener the listener
     */
    public void setListener(MessageWidgetListener listener)
    {
        // This must be called before initialise. A listener set afterwards is stored, but long
        // press is never wired.
        messageWidgetListener = listener;
    }

    MessageWidgetListener messageWidgetListener = null;

    /**
     * Creates the top level layout for the widget.
     * @param screen the screen
     * @return the layout
     */
    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        DelegatingLayout panel = new DelegatingLayout(screen, Orientation.VERTICAL);
        panel.reset();
        panel.setMargins(padding, padding, padding, padding);
        panel.setPadding(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.SMALL);

        panel.add(content, Alignment.CENTRED);

        label = screen.newStyledBodyLabel(3);
        label.setStyle(TextStyle.BODY_SMALL);
        panel.add(label, Alignment.CENTRED);

        return(panel);
    }

    /**
     * Configures the widget once the design has been created.
     */
    @Override
    public void initialise()
    {
        super.initialise();

        ActionableLayout layout = getLayout();

        label.setText(text);

        // Taps go to the supplied handler, with the translation key as the action command.
        layout.setActionHandler(icon, key);

        // Long press is enabled only if a listener already exists at this point.
        if (messageWidgetListener != null)
            layout.setLongPressActionCommand("LongPress");
    }

    /**
     * Handles the selection of the row.
     * @param action the action command
     * @return true if handled
     */
    @Override
    public boolean handleAction(String action)
    {
        // Unknown commands return false so they can be handled elsewhere. LongPress counts as
        // handled even when no listener is set.
        if (action.equals("LongPress"))
        {
            if (messageWidgetListener != null)
                messageWidgetListener.onLongPress(this);
        }
        else
            return(false);

        return(true);
    }
}
