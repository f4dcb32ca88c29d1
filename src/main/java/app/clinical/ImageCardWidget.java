package app.clinical;

/**
 * Shows the details of an image card.
 */
public final class ImageCardWidget
    extends CompoundWidgetBase
{
    private PxAction model = null;
    private String command = null;
    private String text = null;
    private String imagePath = null;
    private ActionHandler icon = null;
    ImageCardListener imageCardListener = null;

    private ImageView2 image = null;
    private TextView subLabel = null;

    /**
     * Creates a new instance.
     * @param screen the screen
     */
    private ImageCardWidget(MobileScreen screen)
    {
        super(screen);

        // This runs before createWithDetails assigns text, command, image path and handler. That
        // works because createLayout reads none of them and initialise applies them later.
        prepareLayout();
    }

    /**
     * Creates a new instance.
     * @param key the identifying key
     * @param imagePath the image path
     * @param handler the image handler
     * @return the widget
     */
    public static ImageCardWidget create(MobileScreen screen, String key, String imagePath, ActionHandler handler)
    {
        // The translated text becomes the caption, while the untranslated key stays as the action
        // command.
        String text = TranslationCalls.translate(key);

        return(createWithDetails(screen, text, key, imagePath, handler));
    }

    /**
     * Creates a new instance.
     * @param text the text
     * @param command the action command
     * @param imagePath the image path
     * @param icon the icon handler
     * @return the widget
     */
    public static ImageCardWidget createWithDetails(MobileScreen screen, String text, String command, String imagePath, ActionHandler icon)
    {
        ImageCardWidget widget = new ImageCardWidget(screen);
        widget.text = text;
        widget.command = command;
        widget.imagePath = imagePath;
        widget.icon = icon;

        return(widget);
    }

    /**
     * Creates a new instance.
     * @param screen the screen
     * @param model the model
     */
    public ImageCardWidget(MobileScreen screen, PxAction model)
    {
        super(screen);

        this.model = model;

        prepareLayout();
    }

    /**
     * Returns the underlying data model.
     * @return the model
     */
    public PxAction getModel()
    {
        return(model);
    }

    /**
     * Returns the text.
     * @return the text
     */
    public String getText()
    {
        return(text);
    }

    /**
     * Returns the menu item image.
     * @return the image
     */
    public String getImagePath()
    {
        return(imagePath);
    }

    /**
     * Sets the listener to receive user interaction events.
     * @param listener the listener
     */
    public void setListener(ImageCardListener listener)
    {
        imageCardListener = listener;
    }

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
        panel.setMargins(Spacing.NONE, Spacing.NONE, Spacing.NONE, Spacing.NONE);
        panel.setPadding(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.SMALL);

        image = screen.newIconButton(IconSize.MEDIUM_LARGE);
        image.setTint(Colours.SLATE_BLUE);
        panel.add(image, Alignment.CENTRED);

        subLabel = screen.newStyledBodyLabel(3);
        subLabel.setStyle(TextStyle.BODY_SMALL);
        panel.add(subLabel, Alignment.CENTRED);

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

        // A model takes precedence over the explicit fields. Its page name is the image, its name
        // is the caption, and taps come back here as PerformAction. Without a model, the image
        // path, text and external handler are used, with taps passed on to that handler from here.
        if (model != null)
        {
            String path = model.getPageName();
            image.setImage(path);
            String name = model.getName();
            subLabel.setText(name);
            layout.setActionHandler(this, "PerformAction");
        }
        else
        {
            image.setImage(imagePath);
            subLabel.setText(text);
            layout.setActionHandler(this, "PerformAction");
        }

        // Long press is enabled only if a listener was set before initialise.
        if (imageCardListener != null)
            layout.setLongPressActionCommand("LongPress");
    }

    /**
     * Handles the selection of the rows.
     * @param action the action command
     * @return true if handled
     */
    @Override
    public boolean handleAction(String action)
    {
        // PerformAction runs the model when there is one; otherwise the command is passed to the
        // external handler.
        if (action.equals("PerformAction"))
        {
            if (model != null)
                model.perform();
            else if (icon != null)
                icon.handleAction(command);
        }
        else if (action.equals("LongPress"))
        {
            if (imageCardListener != null)
                imageCardListener.onLongPress(this);
        }
        else
            return(false);

        return(true);
    }
}
