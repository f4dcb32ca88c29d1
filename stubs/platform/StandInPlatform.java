// Stand-in for the mobile platform that shows the MobileScreen screens (the host of the patient app
// and of the clinician/eObs app), not part of the product: that host can't run here. It implements
// PlatformImpl and every widget type its factory returns; each widget (a StandInWidget proxy) keeps
// what the screen sets and gives it back, and nothing is drawn. Messages go to StandInMessages.
package platform;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.clinical.*;

/**
 * One platform view per screen. {@link #install()} makes this the ScreenNavigator's host: each
 * screen pushed gets its own StandInPlatform and is laid out (createLayout) before it resumes; tab
 * hosts do the same for their pages. The platform keeps the title, the floating action button,
 * the progress and error shown, so a driver can read them and press the button.
 */
public final class StandInPlatform implements PlatformImpl
{
	/** The screens shown, each with its platform (the screen holds its platform only weakly). */
	private static final Map<MobileScreen, StandInPlatform> shown = new IdentityHashMap<>();

	final MobileScreen screen;
	String title = "";
	String fabTitle = null;
	String fabKey = null;
	boolean fabVisible = false;
	boolean progress = false;
	boolean dismissed = false;
	Widget2 errorWidget = null;

	private StandInPlatform(MobileScreen screen)
	{
		this.screen = screen;
	}

	/** Installs the stand-in: the navigator's host, the message handler and the drawing paths. */
	public static void install()
	{
		ScreenNavigator.setHost(StandInPlatform::show);
		Messages.setSource(StandInMessages.create());
		TextRenderer.setPathFactory(Path::new);
	}

	/** The host's path (TextRenderer.obtainPath), which the graph's markers and drawings are built on: a java.awt path. */
	static final class Path implements PathBuilder
	{
		final java.awt.geom.Path2D.Float shape = new java.awt.geom.Path2D.Float();

		public void moveTo(PointF p)
		{
			shape.moveTo(p.getX(), p.getY());
		}

		public void lineTo(PointF p)
		{
			shape.lineTo(p.getX(), p.getY());
		}

		public void curveTo(PointF p1, PointF p2, PointF p3)
		{
			shape.curveTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
		}

		public void quadTo(PointF p1, PointF p2)
		{
			shape.quadTo(p1.getX(), p1.getY(), p2.getX(), p2.getY());
		}

		public PathBuilder scaleTo(PxRect from, PxRect to)
		{
			java.awt.geom.AffineTransform t = new java.awt.geom.AffineTransform();
			t.translate(to.getX(), to.getY());
			t.scale(to.getWidth() / from.getWidth(), to.getHeight() / from.getHeight());
			t.translate(-from.getX(), -from.getY());
			Path scaled = new Path();
			scaled.shape.append(shape.getPathIterator(t), false);
			return scaled;
		}
	}

	/** Gives the screen its platform and lays it out, once; returns its platform. */
	public static synchronized StandInPlatform show(MobileScreen screen)
	{
		StandInPlatform platform = shown.get(screen);
		if (platform != null)
			return platform;
		platform = new StandInPlatform(screen);
		shown.put(screen, platform);
		screen.setPlatformImpl(platform);
		platform.title = screen.getTitle();
		screen.initLayout();
		screen.setCreated(true);
		StandInWidget.initialiseCompounds(screen.getLayout());
		StandInWidget.refreshBound(screen);
		// A screen that loads its data does so once it is shown: in the background, then on the UI
		// thread (as refreshInBackground does, but as a task the driver can wait for).
		if (screen.getRefreshable())
			BackgroundTasks.runInBackground(screen::loadData, screen::onDataLoaded, "Loading " + screen.getClass().getSimpleName());
		log("shown " + screen.getClass().getSimpleName() + " \"" + platform.title + "\" from " + caller());
		return platform;
	}

	public static StandInPlatform of(MobileScreen screen)
	{
		return shown.get(screen);
	}

	/** The screen whose layout holds the widget at its root, or null. */
	static synchronized MobileScreen screenWithRoot(Object root)
	{
		for (MobileScreen screen : shown.keySet())
			if (screen.getLayout() == root)
				return screen;
		return null;
	}

	/** What the screen set on a stand-in widget under the name (setX keeps X), or null. */
	public static Object property(Object widget, String name)
	{
		StandInWidget handler = StandInWidget.of(widget);
		return handler == null ? null : handler.props.get(name);
	}

	/** The listeners added to a stand-in widget with add…Listener (the name between), for a driver to fire. */
	public static List<Object> listeners(Object widget, String name)
	{
		StandInWidget handler = StandInWidget.of(widget);
		return handler == null ? new ArrayList<>() : new ArrayList<>(handler.listeners.getOrDefault(name, new ArrayList<>()));
	}

	public MobileScreen getScreen()
	{
		return screen;
	}

	public String getTitle()
	{
		return title;
	}

	/** The untranslated key of the floating action button, when one is shown. */
	public String getFloatingActionKey()
	{
		return fabVisible ? fabKey : null;
	}

	public boolean isDismissed()
	{
		return dismissed;
	}

	public Widget2 getErrorWidget()
	{
		return errorWidget;
	}

	/** The first frame of the client's code that asked for the screen. */
	private static String caller()
	{
		for (StackTraceElement frame : new Throwable().getStackTrace())
		{
			String name = frame.getClassName();
			if (name.startsWith("app.clinical.") && !name.equals("app.clinical.ScreenNavigator") && !name.startsWith("app.clinical.examples"))
				return frame.getClassName().substring(13) + "." + frame.getMethodName() + ":" + frame.getLineNumber();
		}
		return "the driver";
	}

	static void log(String line)
	{
		System.out.println("[platform] " + line);
	}

	@SuppressWarnings("unchecked")
	private <T> T widget(Class<T> type, Object... settings)
	{
		StandInWidget handler = new StandInWidget(this, type);
		T proxy = (T) Proxy.newProxyInstance(StandInPlatform.class.getClassLoader(), new Class<?>[] { type }, handler);
		handler.proxy = proxy;
		for (int i = 0; i + 1 < settings.length; i += 2)
			handler.props.put((String) settings[i], settings[i + 1]);
		return proxy;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public void showProgress()
	{
		progress = true;
	}

	@Override
	public void hideProgress()
	{
		progress = false;
	}

	@Override
	public void refreshScreen()
	{
	}

	@Override
	public void refreshPlatform()
	{
	}

	/** Closes the screen: off the navigator when it is on top, then what runs after it finishes. */
	@Override
	public void dismissPlatform()
	{
		if (dismissed)
			return;
		dismissed = true;
		log("closed " + screen.getClass().getSimpleName());
		if (ScreenNavigator.getCurrentScreen() == screen)
			ScreenNavigator.pop();
		Runnable after = screen.getRunnableToRunAfterFinishScreen();
		if (after != null)
			after.run();
	}

	@Override
	public void clearState()
	{
	}

	@Override
	public boolean isBusy()
	{
		return progress;
	}

	@Override
	public Object getRootObject()
	{
		return this;
	}

	@Override
	public Object closeApp()
	{
		return this;
	}

	@Override
	public void showWidgetError(Widget2 widget)
	{
		errorWidget = widget;
		log("error shown on " + widget + ": " + (widget instanceof ErrorDisplayable ? ((ErrorDisplayable) widget).getError() : ""));
	}

	@Override
	public int indexOfWidget(Widget2 widget)
	{
		List<Widget2> all = new ArrayList<>();
		StandInWidget.collect(screen.getLayout(), all);
		return all.indexOf(widget);
	}

	@Override
	public void setFloatingActionButton(String title, String imageName, String localKey)
	{
		fabTitle = title;
		fabKey = localKey;
	}

	@Override
	public void setFloatingActionButtonVisible(boolean visible)
	{
		fabVisible = visible;
	}

	@Override
	public TextView createTextView()
	{
		return widget(TextView.class);
	}

	@Override
	public TextInput createTextField(boolean obscuringText)
	{
		return widget(TextInput.class, "Obscured", obscuringText);
	}

	@Override
	public TextInputView createTextInput()
	{
		return widget(TextInputView.class);
	}

	@Override
	public TextOutput createTextOutput()
	{
		return widget(TextOutput.class);
	}

	@Override
	public TextItemView createTextItem(boolean isOn)
	{
		return widget(TextItemView.class, "On", isOn);
	}

	@Override
	public ButtonWidget createButton(ButtonEmphasis emphasis)
	{
		return widget(ButtonWidget.class, "Emphasis", emphasis);
	}

	@Override
	public ButtonWidget createButtonWithEmphasis(ButtonEmphasis emphasis)
	{
		return widget(ButtonWidget.class, "Emphasis", emphasis);
	}

	@Override
	public VerticalPanel createBoxLayout()
	{
		return widget(VerticalPanel.class);
	}

	@Override
	public Panel createPanel()
	{
		return widget(Panel.class);
	}

	@Override
	public EditableText createEditableText()
	{
		return widget(EditableText.class);
	}

	@Override
	public EditableText createEditableTextRaw()
	{
		return widget(EditableText.class);
	}

	@Override
	public ListWidget createList(ItemList adapter)
	{
		return widget(ListWidget.class, "Layout", adapter);
	}

	@Override
	public ImagePanel createImage(boolean square)
	{
		return widget(ImagePanel.class, "Square", square);
	}

	@Override
	public TabHost createTabGroup(TabStyle style)
	{
		return widget(TabHost.class, "Style", style);
	}

	@Override
	public LongFieldView createLongField()
	{
		return widget(LongFieldView.class);
	}

	@Override
	public NumericFieldView createNumericField()
	{
		return widget(NumericFieldView.class);
	}

	@Override
	public DateFieldView createDateField(DateInputType inputType)
	{
		return widget(DateFieldView.class, "InputType", inputType);
	}

	@Override
	public DateRangeView createDateRange()
	{
		return widget(DateRangeView.class);
	}

	@Override
	public SelectionView createSelection()
	{
		return widget(SelectionView.class);
	}

	@Override
	public PasswordInput createPasswordInput()
	{
		return widget(PasswordInput.class);
	}

	@Override
	public TextFieldView createEmbeddedBrowser()
	{
		return widget(TextFieldView.class);
	}

	@Override
	public DisplayPanel createBoundWidget(Class sourceObjectClass, Class fieldValueClass)
	{
		return widget(DisplayPanel.class, "SourceClass", sourceObjectClass, "FieldClass", fieldValueClass);
	}

	@Override
	public Chart createChart()
	{
		return widget(Chart.class);
	}

	@Override
	public CheckBoxWidget createCheckBox()
	{
		return widget(CheckBoxWidget.class);
	}

	@Override
	public BarcodeWidget createBarcode()
	{
		return widget(BarcodeWidget.class);
	}

	@Override
	public ScheduleWidget createSchedule()
	{
		return widget(ScheduleWidget.class);
	}

	@Override
	public ItemsLoader createItemsLoader()
	{
		return widget(ItemsLoader.class);
	}

	@Override
	public EmbeddedWidget createEmbeddedWidget()
	{
		return widget(EmbeddedWidget.class);
	}

	@Override
	public ThreeFieldInput createThreeFieldInput()
	{
		return widget(ThreeFieldInput.class);
	}

	@Override
	public Stepper createStepper()
	{
		return widget(Stepper.class);
	}

	@Override
	public RowLayout createRowLayout()
	{
		return widget(RowLayout.class);
	}

	/** Nothing is drawn: every widget measures one pixel per character of its text. */
	@Override
	public int measureWidth(Widget2 widget)
	{
		return String.valueOf(StandInWidget.text(widget)).length();
	}
}
