package app.clinical;

/**
 * CallBack 读取回调函数
 *
 */
class DrawingImageListener
    implements Callback
{
    /**
     * The widget.
     */
    final DrawingWidget widget;

    /**
     * Creates a new instance.
     * @param widget
     */
    DrawingImageListener(DrawingWidget widget)
    {
        this.widget = widget;
    }

    /**
     * Applies the loaded image to the widget.
     * @param cache the cache to use
     */
    public void onImageLoaded(CachedData cache)
    {
        widget.setBackgroundImage(cache);
    }

    /**
     * Called when an operation is successfully completed.
     * @param result the loaded data
     */
    @Override
    public void accept(Object result)
    {
        // The result must be a CachedData. The widget then takes the image and its size and hides
        // the loading view.
        onImageLoaded((CachedData)result);
    }
}
