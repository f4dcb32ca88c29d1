package app.clinical;

/**
 * Allows the drawing of signatures or other medical drawings
 */
public final class DrawingScreen extends MobileScreen
{
	private EventLinked item = null;            // The item to draw on
	private boolean isBackground = false;       // True if selecting the background image
	private DrawingWidget drawingWidget = null; // The main canvas

	/**
	 * Constructor
	 *
	 * @param object the pre-initialised record to attach the image to
	 * @param bIsBackground - True if selecting the background image
	 */
	private DrawingScreen(EventLinked object, boolean bIsBackground)
	{
		item = object;
		isBackground = bIsBackground;
		// A PatientSignatureEntry gets the "Signature" title. Any other item is treated as a medical
		// drawing.
		if (object instanceof PatientSignatureEntry)
			setTitleTx2("Signature");
		else
			setTitleTx2("Medical Drawing");
	}

	@Override
	protected Toggleable createLayout()
	{
		drawingWidget = DrawingWidget.createEditable(this, item, isBackground);

		return drawingWidget;
	}

	@Override
	public boolean isSimpleScreen(Toggleable comp)
	{
		return false;
	}

	/**
	 * Opens the drawing screen for the given item. If the item has no background image,
	 * a screen to select one is opened first.
	 *
	 * @param item       the record to open with
	 * @param bIsBackground - true if this is the background image
	 */
	public static void open(EventLinked item, boolean bIsBackground)
	{
		// If we don't have an image selected then need to ask the user
		if (StringUtils.isEmpty(item.getIconId()))
		{
			TaskWindow w = new TaskWindow(TranslationCalls.translate("Select background image"),
				new ScreenTextCallback(item, bIsBackground));

			ScreenNavigator.show(w);
		}
		else
		{
			ScreenNavigator.show(new DrawingScreen(item, bIsBackground));
		}
	}
}
