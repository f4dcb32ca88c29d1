package app.clinical;

import java.util.Collection;

/**
 * A card with an optional image, action row, title, subtitle and notes; every optional part stays
 * hidden until a setter gives it content.
 */
public final class PhotoCard extends CompoundWidgetBase implements ImageView
{
    private boolean                                    useCardLayout = false;
    private boolean                                    showHeader    = false;
    private boolean                                    circularImage = false;
    private boolean                                    padded        = false;
    private BoxLayout2                                  imageLayout   = null;
    private ImageView2                                  image         = null;
    private TextView titleView    = null;
    private TextView subtitleView = null;
    private ExpandableTextWidget                         notesView     = null;
    private ImageView2                                  actionIcon    = null;
    private TextView actionLabel  = null;
    private BoxLayout2                                  actionRow     = null;

    /**
     * Creates a new card view.
     *
     * @param screen        the screen to use.
     * @param wrapWithPanel if true wraps the layout with a panel.
     * @param withLink      if true adds a link header.
     * @param circularImage if true uses a circular image, else a square one.
     */
    public PhotoCard (MobileScreen screen, boolean wrapWithPanel, boolean withLink, boolean circularImage)
    {
        this(screen, wrapWithPanel, withLink, circularImage, true);
    }

    /**
     * Creates a new card view.
     *
     * @param screen        the screen to use.
     * @param wrapWithPanel if true wraps the layout with a panel.
     * @param withLink      if true adds a link header.
     * @param circularImage if true uses a circular image, else a square one.
     * @param padded        if true adds padding to the card.
     */
    public PhotoCard (MobileScreen screen, boolean wrapWithPanel, boolean withLink, boolean circularImage, boolean padded)
    {
        super(screen);
        useCardLayout = wrapWithPanel;
        showHeader = withLink;
        this.circularImage = circularImage;
        this.padded = padded;

        // createContent reads these flags, so they are assigned before prepareLayout is called.
        prepareLayout();
    }

    /**
     * Creates and populates the layout which will be returned by {@link #getLayout()}.
     *
     * @return the layout.
     */
    @Override
    protected ActionableLayout createContent (MobileScreen screen)
    {
        BoxLayout2 layout = screen.newFlexRow(Orientation.HORIZONTAL);
        layout.setFlex(2);
        if (padded)
        {
            layout.setPaddingTop(Spacing.d);
            layout.setPaddingBottom(Spacing.d);
            layout.setPaddingEnd(Spacing.d);
        }
        layout.setSpacing(Spacing.a);

        imageLayout = screen.newFlexRow(Orientation.VERTICAL);

        if (circularImage)
        {
            image = screen.newIconSquare(50);
        }
        else
        {
            image = screen.newIconSized(50, 50);
        }

        layout.add(imageLayout, Alignment.START);
        imageLayout.setPaddingStart(Spacing.d);
        imageLayout.add(image);

        BoxLayout2 middleColumn = screen.newFlexRow(Orientation.VERTICAL);
        middleColumn.setSpacing(Spacing.a);
        layout.add(middleColumn, Alignment.CENTRED);

        actionRow = screen.newFlexRow(Orientation.HORIZONTAL);
        actionRow.setSpacing(Spacing.b);
        actionRow.setFlex(2);

        actionIcon = screen.newStyledIconButton("phoenix_change_screens", IconSize.SMALL, IconTint.ACCENT);
        actionRow.add(actionIcon);

        actionLabel = screen.newStyledBodyLabel(0);
        actionLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        actionRow.add(actionLabel);

        middleColumn.add(actionRow);

        titleView = screen.newStyledBodyLabel(0);
        titleView.setStyle(TextStyle.TITLE);
        middleColumn.add(titleView);

        subtitleView = screen.newStyledBodyLabel(0);
        subtitleView.setStyle(TextStyle.CAPTION_SUMMARY);
        middleColumn.add(subtitleView);

        if (showHeader)
        {
            // From here on, layout refers to the header row, which holds the original row plus a
            // button.
            layout = buildHeader(screen, layout);
        }

        BoxLayout2 outerColumn = screen.newFlexRow(Orientation.VERTICAL);
        if (padded)
        {
            outerColumn.setSpacing(Spacing.a);
        }
        else
        {
            outerColumn.setSpacing(Spacing.b);
        }

        outerColumn.add(layout);
        // Notes sit below the main row, inside the outer column.
        notesView = outerColumn.add(new ExpandableTextWidget(screen, false));

        if (padded)
        {
            notesView.setPadding(Spacing.d, Spacing.a, Spacing.d, Spacing.c);
        }

        // The returned layout is the outer column, or the panel wrapping it below.
        layout = outerColumn;

        if (useCardLayout)
        {
            Panel panel = screen.newSectionLayout(Orientation.VERTICAL);

            if (padded)
            {
                panel.setMargins(Spacing.c, Spacing.c, Spacing.a, Spacing.c);
            }

            panel.bindModel(outerColumn);
            // The cast fails with ClassCastException unless the section layout is also a
            // BoxLayout2.
            layout = (BoxLayout2)panel;
        }

        // Make optional stuff invisible
        imageLayout.setVisible(false);
        // The action icon is hidden apart from its row, because setAction can show the row without
        // the icon.
        titleView.setVisible(false);
        subtitleView.setVisible(false);
        notesView.setVisible(false);
        actionIcon.setVisible(false);
        actionRow.setVisible(false);

        return layout;
    }

    /** Adds a button header onto the specified layout. */
    public static BoxLayout2 buildHeader (MobileScreen screen, Toggleable inner)
    {
        BoxLayout2 layout = screen.newFlexRow(Orientation.HORIZONTAL);
        layout.setFlex(1);
        layout.setSpacing(Spacing.b);
        layout.add(inner);

        ImageView2 btn = screen.newStyledIconButton("phoenix_change_screens", IconSize.MEDIUM, IconTint.ACCENT);
        layout.add(btn, Alignment.CENTRED);

        return layout;
    }

    /**
     * Loads the specified url into the image view, as long as it's non-empty.  If it is empty the
     * image layout is hidden.
     */
    public void setOptionalImage (String url)
    {
        if (!StringUtils.isBlank(url))
        {
            image.setImage(url);
            // A blank URL hides the whole image column, padding included, instead of leaving an
            // empty gap.
            imageLayout.setVisible(true);
        }
        else
        {
            imageLayout.setVisible(false);
        }
    }

    public void setTitle (String value)
    {
        titleView.setText(value);
        titleView.setVisible(!StringUtils.isBlank(value));
    }

    public void setSubtitle (String value)
    {
        subtitleView.setText(value);
        subtitleView.setVisible(!StringUtils.isBlank(value));
    }

    /** Joins the subitems together using newlines. */
    public void setSubtitleLines (DataList subitems)
    {
        // Each item becomes one line, for example ["A", "B"] gives "A\nB".
        String value = DataList.join((Collection)subitems, "\n");
        setSubtitle (value);
    }

    public void setNotes (String value)
    {
        notesView.setTextOrHide(value);
    }

    /**
     * Sets the background colour of this photo card.
     *
     * @param colour the colour to set.
     */
    public void setCardColour (Colours colour)
    {
        ActionableLayout container = getLayout();

        // A colour can only be set when the card was built with wrapWithPanel; otherwise the
        // request is just logged.
        if (container instanceof Panel)
        {
            Panel panel = (Panel)container;
            panel.setRenderer(colour);
        }
        else
        {
            Log.debug("Trying to set card colour, but I'm not using a card layout. Layout type: " + ReflectionUtil.classOf(container));
        }
    }

    public void setImageSize (IconSize size)
    {
        // Sizes come from the enum, so SMALL gives a 16 by 16 image.
        int width = size.getWidth();
        int height = size.getHeight();
        image.setSize(width, height);
    }

    public void setImageTint (Colours colour)
    {
        image.setTint(colour);
    }

    @Override
    public void setImageFromCachedDataAndRefresh (BinaryDataSource source)
    {
        image.setImageFromCachedDataAndRefresh(source);
        // The image column is always shown here, whatever the source holds.
        imageLayout.setVisible(true);
    }

    @Override
    public void setImage (String url)
    {
        image.setImage(url);
        imageLayout.setVisible(true);
    }

    public void setImageBackground (Colours colour)
    {
        // This does the same as setImageTint; both set the view's tint.
        image.setTint(colour);
    }

    public void setImageCornerRadius (int value)
    {
        image.setCornerRadius(value);
    }

    public void setImageOverlay (Colours value)
    {
        image.setOverlay(value);
    }

    public void setImagePadding (Spacing value)
    {
        image.setPadding(value);
    }

    /**
     * Specifies text and image actions to perform on this layout.
     *
     * @param iconFile  the name and path of the local icon to show, or null for none.
     * @param imageUrl  the text to show, or null for none.
     */
    public void setAction (String iconFile, String imageUrl)
    {
        // Despite its name, imageUrl holds the label text shown in the action row.
        if (!StringUtils.isBlank(imageUrl))
        {
            actionLabel.setText(imageUrl);
            actionRow.setVisible(true);
        }
        else
        {
            actionLabel.setText("");
            actionRow.setVisible(false);
            // With no label the row is hidden, so the icon's visibility is left as it was.
            return;
        }

        if (!StringUtils.isBlank(iconFile))
        {
            actionIcon.setImage(iconFile);
            actionIcon.setVisible(true);
        }
        else
        {
            actionIcon.setVisible(false);
        }
    }
}
