// Stand-in for the widgets of the mobile platform that shows the MobileScreen screens, not part of
// the product: one dynamic proxy per widget keeping what the screen sets and giving it back.
package platform;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.clinical.*;

/**
 * The widget behind every type the stand-in platform's factory returns: setX(v) keeps v under X
 * and getX()/isX() give it back; add…(widget)/insert…(index, widget) keep children (getChildren);
 * add…Listener keeps listeners for a driver to fire; a DataConnect widget reads and writes its
 * source property through a DataConnectAdapter whose default source is the nearest compound widget
 * that is a SourceObject, else the screen; a tab host keeps its pages and lays each out on its
 * own platform; an items loader keeps what it loads (getItems); a compound widget added to a
 * screen already shown is initialised; a mandatory field left blank fails check(). Default methods
 * run as written.
 */
final class StandInWidget implements InvocationHandler
{
	/** The parent of each widget added to a container. */
	private static final Map<Object, Object> parents = new IdentityHashMap<>();
	/** Each compound widget's root layout, to the compound. */
	private static final Map<Object, CompoundWidgetBase> compounds = new IdentityHashMap<>();

	final StandInPlatform platform;
	final Class<?> type;
	final Map<String, Object> props = new LinkedHashMap<>();
	final DataList children = new DataList();
	final Map<String, List<Object>> listeners = new LinkedHashMap<>();
	final List<MobileScreen> tabs = new ArrayList<>();
	final List<Refreshable> tabListeners = new ArrayList<>();
	int currentTab = -1;
	Object proxy;
	private DataConnectAdapter adapter;

	StandInWidget(StandInPlatform platform, Class<?> type)
	{
		this.platform = platform;
		this.type = type;
		props.put("Visible", Boolean.TRUE);
		props.put("PxEnabled", Boolean.TRUE);
		props.put("Enabled", Boolean.TRUE);
	}

	/** The handler behind a stand-in widget, or null for anything else. */
	static StandInWidget of(Object widget)
	{
		if (widget != null && java.lang.reflect.Proxy.isProxyClass(widget.getClass()))
		{
			InvocationHandler handler = java.lang.reflect.Proxy.getInvocationHandler(widget);
			if (handler instanceof StandInWidget)
				return (StandInWidget) handler;
		}
		return null;
	}

	/** Every widget below (and including) the root, depth first, through compounds and tab pages. */
	static void collect(Object root, List<Widget2> out)
	{
		if (!(root instanceof Widget2))
			return;
		out.add((Widget2) root);
		if (root instanceof CompoundWidgetBase)
		{
			collect(((CompoundWidgetBase) root).getLayout(), out);
			return;
		}
		StandInWidget widget = of(root);
		if (widget == null)
			return;
		for (Object child : widget.children)
			collect(child, out);
		for (MobileScreen page : widget.tabs)
			collect(page.getLayout(), out);
	}

	/** Initialises the compound widgets of a layout just made, as the platform does when it shows them. */
	static void initialiseCompounds(Object root)
	{
		List<Widget2> all = new ArrayList<>();
		collect(root, all);
		for (Widget2 widget : all)
			if (widget instanceof CompoundWidgetBase && !((CompoundWidgetBase) widget).isInitialised())
				((CompoundWidgetBase) widget).initialise();
	}

	/** Shows each bound widget's value from its source (DataConnect.refresh), as the platform does when it shows a screen. */
	static void refreshBound(MobileScreen screen)
	{
		List<Widget2> all = new ArrayList<>();
		collect(screen.getLayout(), all);
		for (Widget2 widget : all)
			if (widget instanceof DataConnect && !(widget instanceof MobileScreen))
				try
				{
					DataConnect bound = (DataConnect) widget;
					// A compound widget bound to a property binds to what holds it, as the platform's own widgets do.
					if (of(widget) == null && bound.getSourceObject() == null)
						bound.setSourceObject(sourceAbove(widget, screen));
					bound.refresh();
				}
				catch (RuntimeException e)
				{
					StandInPlatform.log("could not show " + widget + ": " + e);
				}
	}

	/** The widget's text: its bound value, else its Text or Value. */
	static Object text(Object widget)
	{
		StandInWidget w = of(widget);
		if (w == null)
			return "";
		Object value = w.value();
		return value == null ? "" : value;
	}

	Object value()
	{
		if (adapter != null && !StringUtils.isEmpty(adapter.getSourceProperty()) && adapter.resolveSourceObject() != null)
			return adapter.loadData();
		Object text = props.get("Text");
		return text != null ? text : props.get("Value");
	}

	DataConnectAdapter adapter()
	{
		if (adapter == null)
			adapter = new DataConnectAdapter(proxy instanceof DataConnect ? (DataConnect) proxy : null)
			{
				@Override
				protected SourceObject createDefaultSourceObject()
				{
					return defaultSource();
				}
			};
		return adapter;
	}

	/** The nearest compound widget holding the widget that is a SourceObject, else the screen. */
	static SourceObject sourceAbove(Object widget, MobileScreen screen)
	{
		Object at = parents.get(widget);
		while (at != null)
		{
			CompoundWidgetBase compound = compounds.get(at);
			if (compound instanceof SourceObject)
				return (SourceObject) compound;
			Object up = compound != null ? parents.get(compound) : null;
			at = up != null ? up : parents.get(at);
		}
		return screen;
	}

	/** The nearest compound widget above that is a SourceObject, else the screen shown. */
	SourceObject defaultSource()
	{
		Object at = proxy;
		while (at != null)
		{
			CompoundWidgetBase compound = compounds.get(at);
			if (compound != null)
			{
				if (compound instanceof SourceObject)
					return (SourceObject) compound;
				at = compound;
				if (compounds.containsKey(at))
					continue;
			}
			Object parent = parents.get(at);
			if (parent == null)
			{
				MobileScreen screen = StandInPlatform.screenWithRoot(at);
				return screen != null ? screen : platform.screen;
			}
			at = parent;
		}
		return platform.screen;
	}

	private void addChild(int index, Object child)
	{
		if (index < 0 || index > children.size())
			index = children.size();
		children.add(index, child);
		parents.put(child, proxy);
		// A compound widget's layout may itself be a compound widget (a section): each is known by its layout.
		for (Object at = child; at instanceof CompoundWidgetBase && ((CompoundWidgetBase) at).getLayout() != null; at = ((CompoundWidgetBase) at).getLayout())
			compounds.put(((CompoundWidgetBase) at).getLayout(), (CompoundWidgetBase) at);
		// What is added to a screen already shown is initialised as the platform shows it.
		if (platform != null && platform.screen.isCreated())
			initialiseCompounds(child);
	}

	private void removeChild(Object child)
	{
		children.remove(child);
		parents.remove(child);
	}

	@Override
	public Object invoke(Object self, Method method, Object[] args) throws Throwable
	{
		String name = method.getName();
		int n = args == null ? 0 : args.length;
		Class<?> returns = method.getReturnType();

		if (method.getDeclaringClass() == Object.class)
		{
			if (name.equals("equals"))
				return self == args[0];
			if (name.equals("hashCode"))
				return System.identityHashCode(self);
			return type.getSimpleName() + props.getOrDefault("Text", props.getOrDefault("SourceProperty", ""));
		}

		if (type == TabHost.class || proxy instanceof TabContainer)
		{
			Object[] handled = tab(name, args, n);
			if (handled != null)
				return handled[0];
		}

		switch (name)
		{
			case "getDataConnectAdapter":
				return adapter();
			case "setSourceProperty":
				adapter().setSourceProperty((String) args[0]);
				props.put("SourceProperty", args[0]);
				return null;
			case "getSourceProperty":
				return adapter().getSourceProperty();
			case "setSourceObject":
				adapter().setSourceObject(args[0] instanceof SourceObject ? (SourceObject) args[0] : null);
				return null;
			case "getSourceObject":
				return adapter().resolveSourceObject();
			case "addListener":
			case "removeListener":
				if (n == 1 && args[0] instanceof SelectionListener)
				{
					if (name.startsWith("add"))
						adapter().addListener((SelectionListener) args[0]);
					else
						adapter().removeListener((SelectionListener) args[0]);
					return null;
				}
				break;
			case "refresh":
			case "loadFromSource":
			case "refreshValue":
			case "refreshDisplay":
				if (adapter != null && !StringUtils.isEmpty(adapter.getSourceProperty()))
					props.put("Value", adapter.loadData());
				return null;
			case "bindModel":
				for (Object child : new ArrayList<Object>(children))
					removeChild(child);
				if (args[0] != null)
					addChild(-1, args[0]);
				return null;
			case "getChildren":
				return new DataList(children);
			case "getChildCount":
				return children.size();
			case "remove":
				if (n == 1 && args[0] instanceof Widget2)
				{
					removeChild(args[0]);
					return null;
				}
				break;
			case "removeAt":
				removeChild(children.get((Integer) args[0]));
				return null;
			case "removeAll":
			case "clear":
				for (Object child : new ArrayList<Object>(children))
					removeChild(child);
				props.remove("Text");
				props.remove("Value");
				return null;
			case "setActionHandler":
			case "setAction":
			case "setClickAction":
				props.put("ActionHandler", args[0]);
				props.put("ActionCommand", args[1]);
				return null;
			case "setErrorText":
			case "setErrorMessage":
				props.put("Error", args[0]);
				return null;
			case "getError":
				return props.get("Error");
			case "getPassword":
				Object password = props.getOrDefault("Password", props.get("Text"));
				return password == null ? new char[0] : password.toString().toCharArray();
			case "getText":
			case "getValue":
				if (n == 0)
				{
					Object value = value();
					if (returns == String.class || returns == CharSequence.class)
						return value == null ? "" : value.toString();
					return value;
				}
				break;
			case "load":
				if (n == 1 && args[0] instanceof DataList)
				{
					props.put("Items", args[0]);
					return null;
				}
				break;
			case "check":
				return check();
			case "isValid":
				return Boolean.TRUE;
			case "isAllTabsInitted":
				return Boolean.TRUE;
			default:
				break;
		}

		if ((name.startsWith("add") || name.startsWith("insert")) && !name.endsWith("Listener"))
		{
			for (int i = 0; i < n; i++)
				if (args[i] instanceof Widget2)
				{
					int index = (i > 0 && args[0] instanceof Integer) ? (Integer) args[0] : -1;
					addChild(index, args[i]);
					return returns == void.class ? null : args[i];
				}
		}
		if (name.matches("(add|remove).*Listener") && n == 1 && !method.isDefault())
		{
			String key = name.substring(name.startsWith("add") ? 3 : 6);
			List<Object> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
			list.remove(args[0]);
			if (name.startsWith("add"))
				list.add(args[0]);
			return null;
		}
		if (method.isDefault())
			return InvocationHandler.invokeDefault(self, method, args);
		if (name.startsWith("set") && n == 1)
		{
			props.put(name.substring(3), args[0]);
			return defaultFor(returns);
		}
		if (name.startsWith("set") && n > 1)
		{
			// An image set with the command and handler of its tap (setImageFromCache) acts as a button.
			if (n == 2 && args[0] instanceof String && args[1] instanceof ActionHandler)
			{
				props.put("ActionHandler", args[1]);
				props.put("ActionCommand", args[0]);
			}
			props.put(name.substring(3), args);
			return defaultFor(returns);
		}
		if ((name.startsWith("get") || name.startsWith("is")) && n == 0)
		{
			Object value = props.get(name.substring(name.startsWith("get") ? 3 : 2));
			if (value != null && boxed(returns).isInstance(value))
				return value;
			return defaultFor(returns);
		}
		return defaultFor(returns);
	}

	/** A tab host's own methods: null when the method is not one of them, else its result in a one-element array. */
	private Object[] tab(String name, Object[] args, int n)
	{
		switch (name)
		{
			case "addTab":
			case "addScreen":
				addTab(tabs.size(), (MobileScreen) args[0]);
				return new Object[] { null };
			case "insertTab":
				addTab((Integer) args[0], (MobileScreen) args[1]);
				return new Object[] { null };
			case "removeTab":
			{
				int index = (Integer) args[0];
				MobileScreen removed = tabs.remove(index);
				if (index == currentTab && removed.isResumed())
					removed.onPause();
				if (currentTab >= tabs.size())
					currentTab = tabs.size() - 1;
				return new Object[] { null };
			}
			case "clear":
				if (currentTab >= 0 && currentTab < tabs.size() && tabs.get(currentTab).isResumed())
					tabs.get(currentTab).onPause();
				tabs.clear();
				currentTab = -1;
				return new Object[] { null };
			case "selectTab":
			case "showTab":
			case "setCurrentScreen":
				selectTab((Integer) args[0]);
				return new Object[] { null };
			case "getTabScreen":
			case "getTab":
			case "getScreenAt":
			{
				int index = (Integer) args[0];
				return new Object[] { index >= 0 && index < tabs.size() ? tabs.get(index) : null };
			}
			case "getCurrentTabIndex":
			case "getCurrentIndex":
			case "getCurrentScreen":
			case "getSelectedIndex":
				return new Object[] { currentTab };
			case "getTabCount":
			case "getCount":
			case "getScreenCount":
				return new Object[] { tabs.size() };
			case "hasScreen":
				return new Object[] { tabs.contains(args[0]) };
			case "setListener":
			case "setScreenChangeListener":
			case "addRefreshable":
				if (!name.equals("addRefreshable"))
					tabListeners.clear();
				if (args[0] != null)
					tabListeners.add((Refreshable) args[0]);
				return new Object[] { null };
			case "clearScreenChangeListener":
				tabListeners.clear();
				return new Object[] { null };
			case "pauseTabs":
				for (MobileScreen page : tabs)
					if (page.isResumed())
						page.onPause();
				return new Object[] { null };
			default:
				return null;
		}
	}

	private void addTab(int index, MobileScreen page)
	{
		tabs.add(index, page);
		// A tab's screen is a child of the screen holding the group (a wizard has already made its pages its own).
		if (!page.hasParentScreen())
			page.setParentScreen(platform.screen);
		StandInPlatform.show(page);
		page.setIsCurrentTab(false);
		if (currentTab < 0)
			selectTab(index);
		else if (index <= currentTab)
			currentTab++;
	}

	/** Shows the page: the one shown before pauses, this one resumes, and the listeners refresh. */
	void selectTab(int index)
	{
		if (index < 0 || index >= tabs.size())
			return;
		if (currentTab >= 0 && currentTab < tabs.size() && currentTab != index)
		{
			MobileScreen old = tabs.get(currentTab);
			old.setIsCurrentTab(false);
			if (old.isResumed())
				old.onPause();
		}
		currentTab = index;
		MobileScreen page = tabs.get(index);
		page.setIsCurrentTab(true);
		if (!page.isResumed())
			page.onResume();
		for (Refreshable listener : new ArrayList<>(tabListeners))
			listener.refresh();
	}

	/** A visible mandatory or required field must not be blank, and must match its pattern. */
	private boolean check()
	{
		if (!Boolean.TRUE.equals(props.get("Visible")))
			return true;
		Object value = value();
		boolean blank = value == null || value.toString().trim().isEmpty();
		boolean needed = Boolean.TRUE.equals(props.get("Mandatory")) || Boolean.TRUE.equals(props.get("Required"));
		if (needed && blank)
		{
			props.put("Error", "This field is required");
			return false;
		}
		Object pattern = props.get("ValidRegexp");
		if (!blank && pattern instanceof String && !Pattern.matches((String) pattern, value.toString()))
		{
			props.put("Error", "This value is not valid");
			return false;
		}
		props.remove("Error");
		return true;
	}

	static Class<?> boxed(Class<?> type)
	{
		if (!type.isPrimitive())
			return type;
		if (type == boolean.class)
			return Boolean.class;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == char.class)
			return Character.class;
		return Byte.class;
	}

	static Object defaultFor(Class<?> type)
	{
		if (type == void.class)
			return null;
		if (type == boolean.class)
			return Boolean.FALSE;
		if (type == int.class)
			return 0;
		if (type == long.class)
			return 0L;
		if (type == double.class)
			return 0.0;
		if (type == float.class)
			return 0f;
		if (type == short.class)
			return (short) 0;
		if (type == char.class)
			return (char) 0;
		if (type == byte.class)
			return (byte) 0;
		if (type == String.class || type == CharSequence.class)
			return "";
		if (type == DataList.class)
			return new DataList();
		return null;
	}
}
