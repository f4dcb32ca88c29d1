package app.clinical;

/**
 * Common control for editing and viewing drawings.
 * <p>
 * Two modes of operation: <br/>
 * + fixed size controls that scale broadly to the content. <br/>
 * + flexible size controls backed by a fixed scale values. <br/>
 */
@SuppressWarnings("deprecation")
public abstract class DrawingWidget
    extends CompoundWidgetBase
    implements SourceObject, PointListener, ItemListener2, ValueListener, Layout,
        ErrorDisplayable, Validator
{
    /**
     * The viewport may shrink to a tenth of the bounds width, so zoom tops out at 10x.
     */
    private static final float MIN_ZOOM_DIVISOR = 10.0f;

    /**
     * Modes are compared with equals, and any other value only logs "Unexpected mode". SELECT
     * opens the editor on tap, DRAW and ERASE change strokes, and EDIT pans and zooms.
     */
    protected static final String MODE_SELECT = "0";
    protected static final String MODE_EDIT = "1";
    protected static final String MODE_DRAW = "2";
    protected static final String MODE_ERASE = "3";

    private boolean mandatory = false;

    private String mode = MODE_EDIT;
    private boolean deferSize = false;
    private boolean fixedLayout = false;
    private String editDisabledReason = null;
    private AbstractClinicalEntry drawing = null;
    private boolean allowChangingImage = false;
    private String lastKey = null;

    private CachedData backgroundImage = null;

    /**
     * These are the coordinate spaces. baseSize is drawing space taken from the image. bounds is
     * the widget rectangle. scaledBounds is the part of bounds the drawing fills. viewport is the
     * visible part of bounds after zoom and pan.
     */
    private PxRect baseSize = null;
    private PxRect bounds = null;
    private PxRect scaledBounds = null;
    private PxRect viewport = null;

    private Chart canvasView = null;
    private EmbeddedWidget loadingView = null;
    private TextView errorLabel = null;

    /**
     * Creates a new instance.
     * @param screen the screen
     * @param model the value object
     */
    protected DrawingWidget(MobileScreen screen, AbstractClinicalEntry model)
    {
        super(screen);

        drawing = model;
    }

    /**
     * Creates a drawing editor.
     * @param screen the screen
     * @param model the model
     * @return the widget
     */
    private static DrawingWidget createDrawingWidget(MobileScreen screen, EventLinked model)
    {
        if (model instanceof MedicalDrawing)
        {
            MedicalDrawing drawing = (MedicalDrawing)model;
            return new DrawingWidget2(screen, drawing);
        }

        if (model instanceof PatientSignatureEntry)
        {
            return new SignatureField(screen, (PatientSignatureEntry)model);
        }

        Log.debug("Unexpected drawing [" + model + "]");
        return null;
    }

    /**
     * Creates a drawing editor.
     * @param screen the screen
     * @param model the model
     * @return the widget
     */
    private static DrawingWidget create(MobileScreen screen, String mode, EventLinked model,
            boolean deferSize, boolean fixedLayout, boolean allowChangingImage)
    {
        DrawingWidget widget = createDrawingWidget(screen, model);

        // These fields must be set before prepareLayout, because createLayout and sizing read
        // fixedLayout and deferSize.
        widget.mode = mode;
        widget.deferSize = deferSize;
        widget.fixedLayout = fixedLayout;
        widget.allowChangingImage = allowChangingImage;

        widget.setShadowMapKey("PxAppDrawingWidget_" + model.getUniqueId());

        widget.prepareLayout();
        return(widget);
    }

    /**
     * Creates a control for drawing on a medical drawing.
     * <p>
     * The control is sized based on the available space.
     * @param screen the main container screen
     * @param model the model
     * @param allowChangingImage whether the image may be replaced
     * @return the widget
     */
    public static DrawingWidget createEditable(MobileScreen screen, EventLinked model, boolean allowChangingImage)
    {
        return(create(screen, MODE_DRAW, model, true, false, allowChangingImage));
    }

    /**
     * Creates a control for viewing a medical drawing.
     * <p>
     * The drawing can not be edited when using this construction method.
     * <p>
     * The control is sized based on the drawing.
     * @param screen the main container screen
     * @param model the model
     * @param allowChangingImage whether the image may be replaced
     * @return the widget
     */
    public static DrawingWidget createReadOnly(MobileScreen screen, EventLinked model, boolean allowChangingImage)
    {
        return(create(screen, MODE_SELECT, model, false, true, allowChangingImage));
    }

    /**
     * Creates a control for viewing a medical drawing.
     * <p>
     * The drawing can not be edited when using this construction method.
     * @param screen the main container screen
     * @param model the model
     * @return the widget
     */
    public static DrawingWidget createViewer(MobileScreen screen, EventLinked model)
    {
        return(create(screen, MODE_EDIT, model, true, true, false));
    }

    /**
     * Returns whether the drawing has content.
     * @return true if it has
     */
    public abstract boolean hasContent();

    /**
     * Adds edit controls to the layout.
     * @param screen the screen
     * @param layout the layout to add to
     */
    protected abstract void addEditControls(MobileScreen screen, BoxLayout2 layout);

    /**
     * Adds read-only controls to the layout.
     * @param screen the screen
     * @param layout the layout to add to
     */
    protected abstract void addReadOnlyControls(MobileScreen screen, BoxLayout2 layout);

    /**
     * Adds a point to the current edit stroke.
     * @param point the point to add (drawing space)
     */
    protected abstract void addStrokePoint(PointF point);

    /**
     * Replaces two points in the current stroke.
     * @param points the points (drawing space)
     */
    protected abstract void setStrokes(DataList points);

    /**
     * Starts a stroke from a point.
     * @param point the point to start from (drawing space)
     */
    protected abstract void startStroke(PointF point);

    /**
     * Erases at a point.
     * @param point the point (drawing space)
     */
    protected abstract void eraseAt(PointF point);

    /**
     * Replaces two points in the current stroke.
     * @param points the points (drawing space)
     */
    protected abstract void replaceStrokes(DataList points);

    /**
     * Erases a stroke from a point.
     * @param point the point to start from (drawing space)
     */
    protected abstract void eraseStroke(PointF point);

    /**
     * Redraws overlay based on data.
     */
    public abstract void redraw();
    
    /**
     * Called to reset the base image size.
     * @param oldSize the base image size
     * @param newSize the new image size
     */
    protected abstract void rescale(PxRect oldSize, PxRect newSize);

    /**
     * Paints the content on the view.
     * <p>
     * The renderer uses drawing coordinates and the renderer is set up
     * to paint using the current view settings.
     * @param renderer the renderer to use
     */
    protected abstract void paintContent(Renderer renderer);

    /**
     * Returns the key used for the control image.
     * @return the key
     */
    protected abstract String getImageKey();

    /**
     * Returns the drawing width.
     * @return the width
     */
    protected abstract float getDrawingWidth();

    /**
     * Returns the drawing height.
     * @return the height
     */
    protected abstract float getDrawingHeight();

    /**
     * Creates the top level layout for the widget.
     * @param screen the screen
     * @return the layout
     */
    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        BoxLayout2 column = screen.newFlexRow(Orientation.VERTICAL);
        column.setPadding(Spacing.SMALL);
        column.setSpacing(2);

        loadingView = screen.newPager();
        column.add(loadingView);
        // This must come after loadingView exists, since setLoading dereferences it.
        setLoading(false);

        canvasView = screen.newChartView();
        canvasView.setData(this);
        canvasView.addPointListener(this);
        canvasView.addItemListener(this);
        canvasView.addValueListener(this);
        column.add(canvasView);

        if (fixedLayout)
            addReadOnlyControls(screen, column);
        else
            addEditControls(screen, column);

        errorLabel = screen.newBodyLabel();
        errorLabel.setStyle(TextStyle.CAPTION_WARNING);
        errorLabel.setMaxLines(0);
        column.add(errorLabel);

        // errorLabel must exist before this call, because setErrorText writes to it.
        setErrorText("");
        return(column);
    }

    /**
     * Loads the background image.
     */
    private void loadBackgroundImage()
    {
        String key = getImageKey();

        // A changed key drops the cached image so the new one gets loaded. An unchanged key reuses
        // it.
        if (!StringUtils.equal(key, lastKey))
        {
            lastKey = key;
            backgroundImage = null;
        }

        // A blank key means there is no image to load, and layout paints the placeholder instead.
        if ((backgroundImage == null) && !StringUtils.isBlank(lastKey))
        {
            CachedData.loadCachedDataOrSchedule(lastKey, new DrawingImageListener(this), false);

            // This check covers a load that completes during the call above. Loading is shown only
            // while the image is still missing.
            if (backgroundImage == null)
                setLoading(true);
        }
    }

    /**
     * Sets a flag indicating loading.
     * @param loading the flag
     */
    public void setLoading(boolean loading)
    {
        loadingView.setVisible(loading);
    }
    
    /**
     * Lays out the widget.
     * @param renderer the renderer
     * @param bounds the bounds of the rectangle to occupy
     */
    @Override
    public void layout(Renderer renderer, PxRect bounds)
    {
        // This must run first, because everything painted below reads viewport and scaledBounds.
        updateViewport(bounds);
        loadBackgroundImage();

        // With a key but no image yet, only the borders are painted.
        if (backgroundImage != null)
        {
            paintBackground(renderer);
            paintContent(renderer);
        }
        else if (StringUtils.isBlank(getImageKey()))
        {
            paintPlaceholder(renderer);
        }

        paintBorders(renderer);

        if (hasContent())
            setErrorText("");
    }

    /**
     * Updates the viewport to keep it with the bounds.
     * @param bounds bounds the bounds of the rectangle to occupy
     */
    private void updateViewport(PxRect bounds)
    {
        // On a size change, the viewport is mapped from the old bounds to the new ones, so zoom
        // and pan keep their proportions. The first layout starts unzoomed, with the viewport
        // equal to bounds.
        if (!bounds.equals(this.bounds))
        {    // The viewport is set based on the prior size.
            if (viewport == null)
            {    // The viewport starts as the full bounds.
                viewport = bounds.copy();
            }
            else
                viewport = viewport.mapBetween(this.bounds, bounds);
            
            this.bounds = bounds.copy();
            scaledBounds = computeScaledBounds();
        }
    }
    
    /**
     * Computes the scaled bounds.
     * @return the scaled bounds
     */
    private PxRect computeScaledBounds()
    {
        if (baseSize == null)
            return this.bounds.squareCentered();

        float w = baseSize.getWidth();
        float h = baseSize.getHeight();

        return this.bounds.fitAspect(w, h);
    }

    /**
     * Paints a prompt to select an image.
     * @param renderer the renderer to use
     */
    private void paintPlaceholder(Renderer renderer)
    {
        String text = TranslationCalls.translate("Medical Drawing - Tap to select image");
        int size = 10;
        boolean bold = false;
        int colour = Colour.MID_GREY;

        float width = renderer.measureText(text, size, bold);
        float height = renderer.measureFloat(size, bold);

        PointF location = bounds.getCenter();
        // Offsetting by half the measured width and height centres the text on the bounds centre.
        location.offsetX(-width / 2.0f);
        location.offsetY(-height / 2.0f);

        renderer.drawText(text, colour, location, bold, size);
    }

    /**
     * Paints the background image.
     * @param renderer the renderer to use
     */
    private void paintBackground(Renderer renderer)
    {
        PxRect viewport = getViewport();
        renderer.drawImage(backgroundImage.getChunk(0), viewport);
    }

    /**
     * Returns the viewport to paint to.
     * @return the viewport
     */
    protected final PxRect getViewport()
    {
        // This maps scaledBounds through the current zoom and pan to give the drawing's on-screen
        // rectangle.
        return(scaledBounds.mapBetween(viewport, bounds));
    }
    
    /**
     * Paints a rectangular border around the area of the widget.
     * @param renderer the renderer to use
     */
    private void paintBorders(Renderer renderer)
    {
        PxRect viewport = getViewport();

        int border = Colour.BLACK;

        if (!getPxEnabled())
            border = Colour.LIGHT_GREY;

        renderer.fillRect(border, viewport);

        // Each strip of bounds outside the viewport gets its own white rectangle, one per side.
        if (viewport.getLeft() > 0)
        {
            PxRect rect = new PxRect(0, 0, viewport.getLeft(), bounds.getHeight());
            renderer.drawRect(Colour.WHITE, rect);
        }

        if (viewport.getTop() > 0)
        {
            PxRect rect = new PxRect(0, 0, bounds.getWidth(), viewport.getTop());
            renderer.drawRect(Colour.WHITE, rect);
        }

        if (viewport.getRight() < bounds.getWidth())
        {
            PxRect rect = new PxRect(viewport.getRight(), 0, bounds.getWidth() - viewport.getRight(), bounds.getHeight());
            renderer.drawRect(Colour.WHITE, rect);
        }

        if (viewport.getBottom() < bounds.getHeight())
        {
            PxRect rect = new PxRect(0, viewport.getBottom(), bounds.getWidth(), bounds.getHeight() - viewport.getBottom());
            renderer.drawRect(Colour.WHITE, rect);
        }
    }

    /**
     * Returns the horizontal scale from drawing space to view space.
     * @return the scale
     */
    protected final float getXScale()
    {
        // Example: scaledBounds width 400 and base width 800 give 0.5. At 2x zoom (bounds 400,
        // viewport 200) the result is 1.0. The image must have loaded, so that baseSize is set.
        float scaleX = scaledBounds.getWidth() / baseSize.getWidth();
        return scaleX * (bounds.getWidth() / viewport.getWidth());
    }

    /**
     * Returns the vertical scale from drawing space to view space.
     * @return the scale
     */
    protected final float getYScale()
    {
        float scaleY = scaledBounds.getHeight() / baseSize.getHeight();
        return scaleY * (bounds.getHeight() / viewport.getHeight());
    }
    
    /**
     * Converts a point from drawing space to view space.
     * @param point the drawing space point
     * @return the view space point
     */
    protected final PointF toViewPoint(PointF point)
    {
        PxRect scaled = scaledBounds;

        // Drawing space is mapped into the fitted area, then zoom and pan are applied.
        // toDrawingPoint undoes these steps in reverse order, so keep the two in step.
        point = point.mapToRange(baseSize, scaled);
        point = point.mapToRange(viewport, bounds);

        return point;
    }
    
    /**
     * Converts a point from view space to drawing space.
     * @param point the view space point
     * @return the  drawing space point
     */
    private PointF toDrawingPoint(PointF point)
    {
        point = point.mapToRange(bounds, viewport);
        point = point.mapToRange(scaledBounds, baseSize);
        return point;
    }
    
    /**
     * Converts a list of points from view space to drawing space.
     * @param points the view space points
     * @return the  drawing space points
     */
    private DataList toDrawingPoints(DataList points)
    {
        DataList drawingPoints = new DataList();
        
        for (int i = 0; i < points.size(); i++)
        {
            PointF point = (PointF)points.get(i);
            point = toDrawingPoint(point);
            drawingPoints.add(point);
        }
        
        return drawingPoints;
    }

    /**
     * Converts a drawing path to view space.
     * @param path the drawing space path
     * @return the view space path
     */
    protected final PathBuilder toViewRect(PathBuilder path)
    {
        PxRect scaled = scaledBounds;

        path = path.scaleTo(baseSize, scaled);
        path = path.scaleTo(viewport, bounds);

        return path;
    }
    
    /**
     * Returns whether a point is inside the drawing.
     * <p>
     * The point is a drawing point.
     * @return true if inside
     */
    protected final boolean isInsideDrawing(PointF point)
    {
        return this.baseSize.containsPoint(point);
    }
    
    /**
     * Returns the preferred display width.
     * @return the width
     */
    @Override
    public float getPreferredWidth()
    {
        // In deferred mode, zero width and a very large height leave the size to the container's
        // limits.
        if (deferSize)
            return 0.0f;
        else
            return getDrawingWidth();
    }

    /**
     * Returns the preferred display height.
     * @return the height
     */
    @Override
    public float getPreferredHeight()
    {
        if (deferSize)
        	return 1000000.0f;
        else
            return getDrawingHeight();
    }
    
    /**
     * Called when the user clicks on the widget.
     * @param x the x position in view space
     * @param y the y position in view space
     */
    @Override
    public void onPoint(float x, float y)
    {
        if (mode.equals(MODE_SELECT))
        {
            // A tap acts only in select mode. It opens the editor, or shows the disabled reason if
            // one is set.
            if (editDisabledReason == null)
            {
                DrawingScreen.open((EventLinked)drawing, allowChangingImage);
            }
            else
                Messages.showMessage(editDisabledReason);
        }
    }

    /**
     * Called when the user selects a point.
     * @param point the point selected in view space
     */
    @Override
    public void onItemAdded(PointF point)
    {
        // Pointer input is ignored until the image loads, because converting to drawing space
        // needs baseSize.
        if (backgroundImage == null)
            return;

        if (mode.equals(MODE_SELECT))
        {
            // Do nothing
        }
        else if (mode.equals(MODE_DRAW))
        {
            addStrokePoint(toDrawingPoint(point));
            refreshCanvas();  
        }
        else if (mode.equals(MODE_ERASE))
        {
            eraseAt(toDrawingPoint(point));
            refreshCanvas();
        }
        else if (mode.equals(MODE_EDIT))
        {
            // Do nothing
        }
        else
        {
            Log.debug("Unexpected mode [" + mode + "]");
        }
    }
    
    /**
     * Called when the user selects several points.
     * @param points the points in view space
     */
    @Override
    public void onItemsSet(DataList points)
    {
        if (backgroundImage == null)
            return;

        if (mode.equals(MODE_SELECT))
        {
            // Do nothing
        }
        else if (mode.equals(MODE_DRAW))
        {
            setStrokes(toDrawingPoints(points));
            refreshCanvas();
        }
        else if (mode.equals(MODE_ERASE))
        {
            replaceStrokes(toDrawingPoints(points));
            refreshCanvas();
        }
        else if (mode.equals(MODE_EDIT))
        {
            // In edit mode a multi-point gesture pans from its first point to its last point.
            PointF start = (PointF)points.first();
            PointF stop = (PointF)points.last();

            panBy(start, stop);
        }
        else
        {
            Log.debug("Unexpected mode [" + mode + "]");
        }
    }
    
    /**
     * Called when the user selects a point.
     * @param point the point selected in view space
     */
    @Override
    public void onItemRemoved(PointF point)
    {
        if (backgroundImage == null)
            return;

        if (mode.equals(MODE_SELECT))
        {
            // Do nothing
        }
        else if (mode.equals(MODE_DRAW))
        {
            startStroke(toDrawingPoint(point));
            refreshCanvas();  
        }
        else if (mode.equals(MODE_ERASE))
        {
            eraseStroke(toDrawingPoint(point));
            refreshCanvas();
        }
        else if (mode.equals(MODE_EDIT))
        {
            // Do nothing
        }
        else
        {
            Log.debug("Unexpected mode [" + mode + "]");
        }
    }
    
    /**
     * Pans across the drawing.
     * @param start the starting point
     * @param stop the ending point
     */
    private void panBy(PointF start, PointF stop)
    {
        // Points are mapped into viewport space, so at 2x zoom a 100 px drag moves the viewport by
        // 50. Because diff is start minus stop, dragging right moves the viewport left.
        start = start.mapToRange(bounds, viewport);
        stop = stop.mapToRange(bounds, viewport);

        float diffX = start.getX() - stop.getX();
        float diffY = start.getY() - stop.getY();

        float left = viewport.getLeft();
        left += diffX;

        float top = viewport.getTop();
        top += diffY;

        viewport.setLeft(left);
        viewport.setTop(top);

        clampViewport();
        canvasView.refresh();
    }
    
    /**
     * Called when the user zooms.
     * @param x the x position of the zoom centre in view space
     * @param y the y position of the zoom centre in view space
     * @param scale the zoom scale
     */
    @Override
    public void onValues(float x, float y, float scale)
    {
        if (!mode.equals(MODE_EDIT))
            return;

        // Allow a range of driven by the display size
        float zoom = Math.min((viewport.getWidth() / scale), bounds.getWidth());
        // Viewport width stays between a tenth of the bounds width and the full bounds width. For
        // example, with bounds 500 and viewport 500, scale 2 gives 250 and scale 0.5 is capped at
        // 500.
        zoom = Math.max(zoom, bounds.getWidth() / MIN_ZOOM_DIVISOR);

        // diff is the old width over the new width. Dividing the height by it keeps the viewport's
        // aspect ratio.
        float diff = viewport.getWidth() / zoom;

        viewport.setWidth(zoom);

        float height = viewport.getHeight();
        height /= diff;
        viewport.setHeight(height);

        PointF center = new PointF(x, y);
        center = center.mapToRange(bounds, viewport);

        float left = viewport.getLeft();
        // The origin shifts toward the gesture centre in proportion to the zoom change. A diff of
        // 1 leaves it where it is.
        left += (center.getX() - viewport.getLeft()) * (diff - 1);
        viewport.setLeft(left);

        float top = viewport.getTop();
        top += (center.getY() - viewport.getTop()) * (diff - 1);
        viewport.setTop(top);

        clampViewport();
        canvasView.refresh();
    }
    
    /**
     * Keeps the viewport in bounds.
     */
    private void clampViewport()
    {
        // Left and top are clamped before right and bottom. The width never exceeds the bounds
        // width, because onValues caps it.
        if (viewport.getLeft() < bounds.getLeft())
            viewport.setLeft(bounds.getLeft());

        if (viewport.getRight() > bounds.getRight())
            viewport.setLeft(bounds.getRight() - viewport.getWidth());

        if (viewport.getTop() < bounds.getTop())
            viewport.setTop(bounds.getTop());

        if (viewport.getBottom() > bounds.getBottom())
            viewport.setTop(bounds.getBottom() - viewport.getHeight());
    }

    /**
     * Gets the ability to replace the image.
     * @return allowed
     */
    public boolean getAllowChangingImage()
    {
        return(allowChangingImage);
    }

    /**
     * Returns the current operating mode.
     * @return the mode
     */
    public String getMode()
    {
        return(mode);
    }

    /**
     * Sets the mode that defines what the widget is to be used
     * for, drawing, erasing or selecting.
     * @param mode the mode
     */
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * Returns the drawing edited by the control.
     * @return the value
     */
    public AbstractClinicalEntry getDrawing()
    {
        return(drawing);
    }

    /**
     * Sets the message shown when editing is not allowed.
     * @param text the message
     */
    public void setEditDisabledErrorReason(String text)
    {
        editDisabledReason = text;
    }

    /**
     * Copies the value if possible and then replaces the underlying value
     * with the copy.
     * @param entry the entry to replace with
     * @return the entry to save
     */
    public AbstractClinicalEntry replaceDrawing(AbstractClinicalEntry entry)
    {
        entry = copyDrawing(entry);
        // The copy is what the widget holds afterwards, so callers must save the returned entry.
        drawing = entry;
        return entry;
    }

    /**
     * Copies a drawing.
     * @param entry the entry to copy
     * @return the copy
     */
    protected abstract AbstractClinicalEntry copyDrawing(AbstractClinicalEntry entry);
    
    /**
     * Refreshes the view canvas once the view content changes.
     */
    public void refreshCanvas()
    {
        canvasView.refresh();
    }
    
    /**
     * Sets the background image.
     * @param background the image
     */
    public void setBackgroundImage(CachedData background)
    {
        backgroundImage = background;

        // The first chunk holds the image bytes, and the size derived from them becomes drawing
        // space.
        byte[] bits = background.getChunk(0);
        PxRect newBaseSize = AppStorage.getInstance().createDocument(bits);

        // Rescale as needed
        if (!fixedLayout && (baseSize != null) && !newBaseSize.equals(baseSize))
            rescale(baseSize, newBaseSize);
        
        baseSize = newBaseSize;
        // Recomputed because the new image may have a different aspect ratio.
        scaledBounds = computeScaledBounds();

        setLoading(false);
        canvasView.refresh();
    }
    
    /**
     * Returns the zoom ratio applied to editable drawings.
     * <p>
     * The zoom ratio is the value used for two way conversion but 
     * provides a raw value basis. This value is used as a raw scaling
     * value.
     * <p>
     * The value is a ratio for the normal size of the drawing.
     * @return the zoom ratio
     */
    protected final float getZoomRatio()
    {
        // Example: scaledBounds width 400 and base width 800 with no zoom give 5 / 400 * 800 = 10.
        // At 2x zoom the result is 5.
        float ratio = 5.0f / scaledBounds.getWidth();
        ratio = ratio * baseSize.getWidth() / (bounds.getWidth() / viewport.getWidth());

        return ratio;
    }

    /**
     * Sets whether this widget is editable.
     * @param enabled the enabled flag
     */
    @Override
    public void setPxEnabled(boolean enabled)
    {
        super.setPxEnabled(enabled);
        refreshCanvas();
    }

    /**
     * Gets a flag indicating if the setter must sign the drawing.
     * @return true if can't submit without required signatures entered
     */
    public boolean getMandatory()
    {
        return(mandatory);
    }

    /**
     * Sets a flag indicating if the setter must sign the drawing.
     * @param mandatory the mandatory flag 
     */
    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    /**
     * Returns whether the control is valid.
     * @return true if valid
     */
    @Override
    public boolean check()
    {
        // Only mandatory widgets need content. On failure the message is set here, and layout
        // clears it once content exists.
        if (!mandatory)
            return true;
        
        if (hasContent())
            return true;
        
        setErrorText(TranslationCalls.translate("You must get the patient to sign here"));
        return false;
    }
    
    /**
     * Returns the error text.
     * @return the text
     */
    @Override
    public CharSequence getError()
    {
        return errorLabel.getText();
    }

    /**
     * Sets the error text.
     * @param text the text
     */
    @Override
    public void setErrorText(String text)
    {
        errorLabel.setText(text);
    }
}
