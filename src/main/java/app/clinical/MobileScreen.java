package app.clinical;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Represents a screen whose user interface is shown through a {@link PlatformImpl}.
 * Subclasses create their layout in {@link #createLayout()}, and the widgets in it are made
 * with the factory methods of this class, which delegate to the platform implementation.
 */
public abstract class MobileScreen implements Renderable, SourceObject, ActionHandler, EmptyMarkerInterface2 {
	public static final String FAB_PLUS_NO_PADDING = "fab_plus_no_padding";
	public static final String FAB_SAVE = "fab_save";
	public static final String FAB_EDIT = "fab_edit";
	public static final String FAB_TICK = "fab_tick";
	public static final String FAB_CROSS = "fab_cross";
	/**
	 * Maximum number of characters newTextField allows in any text input it creates.
	 */
	private static final int MAX_TEXT_LENGTH = 6000;
	/** Cyclic link back to the PlatformImpl. */
	private WeakReference platformImplRef = null;
	/** The untranslated title of this screen. */
	private String title = "";
	/** The translated version of the {@link #title} field. */
	private String translatedTitle = "";
	private boolean rootScreen = false;
	/** Allows you to name sub-parts of the screens data in a map and access them from event listeners. */
	private KeyValueMap valueMaps = new KeyValueMap();
	/** Space to store showcase items that have been defined during creation of this screen. */
	private DataList showcaseItems = new DataList();
	/** Link to the parent screen, if there is one. */
	private WeakReference parentScreenRef = null;
	/** The root widget of this screen's layout. */
	private Widget2 layout = null;
	private boolean resumed = false;
	private boolean created = false;
	/** The default patient to bind to actions from this screen. */
	private String patientId = "";
	/**
	 * Read and cleared by showSaveDialog when the screen finishes.
	 */
	private boolean savePatientWhenFinished = false;
	/**
	 * Read and cleared by showSaveDialog together with savePatientWhenFinished.
	 */
	private boolean patientNeedsDiscarding = false;
	/** Used to log a warning if the patient id is changed after the screen has launched. */
	private boolean screenLaunched = false;
	private boolean isCurrentTab = false;

	public MobileScreen() {
	}

	final public PlatformImpl getPlatformImpl() {
		// Returns null when no platform was attached, or when the platform has been collected
		// because only a weak reference is held. Most factory and platform methods here call
		// through it without a null check, so they need an attached platform.
		return platformImplRef == null ? null : (PlatformImpl) platformImplRef.get();
	}

	public final void setPlatformImpl(PlatformImpl platformImpl) {
		// A weak reference keeps this screen from holding the platform in memory, which breaks the
		// screen–platform cycle.
		this.platformImplRef = new WeakReference(platformImpl);
	}

	protected abstract Widget2 createLayout();

	/**
	 * Creates the layout for this screen.
	 *
	 * @return the layout node created.
	 */
	public final Widget2 initLayout() {
		// getLayout() returns null until this has run. Tree walks such as isLayoutValid and
		// findWidgets then treat the screen as empty.
		layout = createLayout();
		return layout;
	}

	final public Widget2 getLayout() {
		return layout;
	}

	/**
	 * Sets the title by passing in a string which will be passed through the translation mechanism, and formatted
	 * with the specified arguments.
	 *
	 * @param title the raw English title.
	 * @param args  optional arguments to insert into the title.
	 */
	public final void setTitleTx2(String title, Object... args) {
		if (getPlatformImpl() != null && StringUtils.isBlank(this.title)) {
			Log.debug("Setting title too late on " + getClass() + " - should call setTitleTx(String, Object...) within the constructor.");
		}
		// An empty varargs array is turned into null before formatting. With null arguments,
		// MessageFormat leaves each placeholder as literal text, for example "{0}". The title is
		// still parsed as a pattern, so single quotes act as quoting.
		if (args.length == 0) {
			args = null;
		}
		// title keeps the formatted English text, so getUntranslatedTitle returns it with the
		// arguments already inserted.
		this.title = MessageFormat.format(title, args);
		this.translatedTitle = Messages.translateWithArgs2(title, args);
		// Pushes the new translated title to the platform at once; this does nothing when no
		// platform is attached yet.
		isReady();
	}

	/** Same as setTitleTx2: translates the title and formats it with the arguments. */
	public final void setTitleTx(String title, Object... args) {
		setTitleTx2(title, args);
	}

	/** With arguments the title is translated and formatted, as setTitleTx2 does. */
	public final void setTitle(String title, Object... args) {
		setTitleTx2(title, args);
	}

	/**
	 * Sets the title to the specified string. This title will not be translated.
	 *
	 * @param title the title to use.
	 */
	public final void setTitle(String title) {
		if (getPlatformImpl() != null && StringUtils.isBlank(this.title)) {
			Log.debug("Setting title too late on " + getClass() + " - should call setTitleTx(String, Object...) within the constructor.");
		}
		this.title = title;
		this.translatedTitle = title;
		isReady();
	}

	public final String getUntranslatedTitle() {
		if (StringUtils.isBlank(title)) {
			Log.debug("Unset title on screen class " + getClass() + " - should call setTitleTx(String, Object...) within the constructor.");
		}
		return title;
	}

	/**
	 * @return the title of the screen.
	 */
	public final String getTitle() {
		if (StringUtils.isBlank(title)) {
			Log.debug("Unset title on screen class " + getClass() + " - should call setTitleTx(String, Object...) within the constructor.");
		}
		return translatedTitle;
	}

	private void isReady() {
		// Only sends translatedTitle to an attached platform; without one it does nothing.
		PlatformImpl platformImpl = this.getPlatformImpl();
		if (platformImpl != null) {
			platformImpl.setTitle(this.translatedTitle);
		}
	}

	public void onShown() {
	}

	/**
	 * Called when the screen becomes active.
	 */
	public void onResume() {
		// re-apply the current value of each date field.
		DataList dateFields = findWidgets(DateFieldView.class);
		for (int i = 0; i < dateFields.size(); i++) {
			DateFieldView dateFieldView = (DateFieldView) dateFields.get(i);
			dateFieldView.setValue(dateFieldView.getValue());
		}
		// resumed is set only after the date fields have been re-applied.
		resumed = true;
	}

	/**
	 * Called when this screen is no longer active.
	 */
	public void onPause() {
		// isResumed() reports false from here until the next onResume.
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public boolean allowsBack() {
		return true;
	}

	public boolean canNavigateAway() {
		return true;
	}

	/**
	 * Indicates if this screen can be refreshed. The default is that it can't.
	 *
	 * @return true if refreshing is supported.
	 */
	public boolean getRefreshable() {
		return false;
	}

	/**
	 * Refreshes the screen in the background.
	 */
	public final void refreshInBackground() {
		// The task is built with this screen, so the screen stays reachable until the task has
		// run.
		BackgroundExecutor.runInBackground(new ScreenDataLoadTask(this));
	}

	public Object loadData() {
		return null;
	}

	public void onDataLoaded(Object data) {
	}

	public final void showOnPlatform() {
		PlatformImpl platformImpl = this.getPlatformImpl();
		if (platformImpl != null) {
			// This only hides the platform's progress indicator, and does nothing when no platform
			// is attached.
			platformImpl.hideProgress();
		}
	}

	public final void hideOnPlatform() {
		PlatformImpl platformImpl = this.getPlatformImpl();
		if (platformImpl != null) {
			// This only refreshes the platform screen, and does nothing when no platform is
			// attached.
			platformImpl.refreshScreen();
		}
	}

	/**
	 * Refreshes the platform screen and then refreshes this screen in the background.
	 */
	protected void finishScreen() {
		// The platform is refreshed first and then the background refresh is queued. An attached
		// platform is needed, since getPlatformImpl() is not checked for null here.
		this.getPlatformImpl().refreshScreen();
		refreshInBackground();
	}

	/**
	 * Asks the platform screen to show its progress.
	 */
	public void closePlatformScreen() {
		this.getPlatformImpl().showProgress();
	}

	/**
	 * Collects the buttons to show in the toolbar.
	 *
	 * @return the buttons to include in the toolbar.
	 */
	final public DataList getToolbarButtons() {
		// The order of the result is the order of the buttons: unsaved data and notifications
		// first, then search, this screen's own buttons, the current tab screens' buttons, and
		// finally Help and Send Key Presses.
		DataList result = new DataList();
		// Unsaved Data appears only when database id 2 is open, the role check passes and entity
		// list 0 is not empty. The notifications button is also added only inside this check.
		if (CodeRepository.getInstance().isOpenDatabaseId(2)) {
			if (Session2.isRoleSubCodeThree() && CodeRepository.getInstance().getEntities(0).size() > 0) {
				result.add(SearchToolbarButton.create("unsaved_data", "Unsaved Data", ToolbarVisibility.ALWAYS, false));
			}
			result.addNonNull(getUnreadNotificationsButton());
		}
		result.addNonNull(getSearchToolbarButton());
		result.addAll(getToolbarButtonsImpl());
		// Only getToolbarButtonsImpl() of nested tab screens is gathered here. Their search and
		// notification buttons are not added.
		addToolbarButtons(this.layout, result);
		if (Session2.isOfflineMode()) {
			result.add(SearchToolbarButton.create("", "Help", ToolbarVisibility.OVERFLOW_ONLY, false));
		}
		if (Session2.isDebugDeviceId()) {
			result.add(SearchToolbarButton.create("", "Send Key Presses", "Send Key Presses", ToolbarVisibility.OVERFLOW_ONLY, false));
		}
		return result;
	}

	/**
	 * Goes through the widget tree and adds the toolbar buttons of the current screen of each tab host.
	 *
	 * @param widget    the current widget to scan for buttons.
	 * @param pageItems the list to add the buttons into.
	 */
	private void addToolbarButtons(Widget2 widget, DataList pageItems) {
		// TabHost is tested before Widget, so a tab host's own children are never walked. Only its
		// current tab's screen is followed, recursing into that screen's layout for nested tab
		// hosts.
		if (widget instanceof TabHost) {
			TabHost tabHost = (TabHost) widget;
			MobileScreen currentScreen = tabHost.getTabScreen(tabHost.getCurrentTabIndex());
			if (currentScreen != null) {
				pageItems.addAll(currentScreen.getToolbarButtonsImpl());
				addToolbarButtons(currentScreen.layout, pageItems);
			}
		} else if (widget instanceof Widget) {
			DataList list = ((Widget) widget).getChildren();
			for (int i = 0; i < list.size(); i++) {
				addToolbarButtons((Widget2) list.get(i), pageItems);
			}
		}
	}

	protected SearchToolbarButton getUnreadNotificationsButton() {
		if (Session2.isRoleSubCodeThree()) {
			if (Notification.getUserErrors().size() > 0) {
				return SearchToolbarButton.create("notification", "Unread Notifications", ToolbarVisibility.ALWAYS, false);
			}
		}
		return null;
	}

	protected SearchToolbarButton getSearchToolbarButton() {
		return null;
	}

	protected DataList getToolbarButtonsImpl() {
		return new DataList();
	}

	/**
	 * Handles the named item on this screen, or else on the current screens of the tab hosts in the layout.
	 *
	 * @param itemName the name of the item.
	 * @return true if the item was handled.
	 */
	public final boolean containsItem(String itemName) {
		// This screen handles the item before any tab screen does, so its handler wins. The search
		// stops at the first screen that returns true, going depth first through the current tab
		// of each nested tab host.
		if (handleAction(itemName)) {
			return true;
		}
		return containsItemIn(itemName, layout);
	}

	/**
	 * Recursively passes the item name to the current screen of each tab host in the widget tree.
	 *
	 * @param itemName the name to handle.
	 * @param widget   the parent widget to descend below.
	 * @return true if a tab screen handled the item.
	 */
	private static boolean containsItemIn(String itemName, Widget2 widget) {
		if (widget instanceof TabHost) {
			TabHost tabHost = (TabHost) widget;
			int tabIndex = tabHost.getCurrentTabIndex();
			MobileScreen tabPageScreen = tabHost.getTabScreen(tabIndex);
			if (tabPageScreen.containsItem(itemName)) {
				return true;
			}
		} else if (widget instanceof Widget) {
			DataList items = ((Widget) widget).getChildren();
			for (int i = 0; i < items.size(); i++) {
				Widget2 child = (Widget2) items.get(i);
				if (containsItemIn(itemName, child)) {
					return true;
				}
			}
		}
		return false;
	}


	public final Object getFloatingActionButton() {
		return getPlatformImpl().getRootObject();
	}

	public final Object getDrawerButton() {
		return getPlatformImpl().closeApp();
	}

	/**
	 * Handles the standard toolbar commands and passes any others to {@link #handleCustomButton(String)}.
	 *
	 * @param commandText the command string.
	 * @return true to indicate that the command was handled (no further handling is performed).
	 */
	@Override
	public boolean handleAction(String commandText) {
		// commandText must not be null, since equals is called on it. These four strings match the
		// command text of the buttons built in getToolbarButtons, so the two places must change
		// together. Standard commands are matched before handleCustomButton, so a subclass cannot
		// take them over there.
		if (commandText.equals("Help")) {
			HelpItem.openHelp();
		} else if (commandText.equals("Unread Notifications")) {
			PatientListScreen2.applyNotificationsList();
		} else if (commandText.equals("Unsaved Data")) {
			MessageDialog.showWarning("Patient records have not been uploaded to SystmOne");
		} else if (commandText.equals("Send Key Presses")) {
			// enqueueFront puts this task ahead of anything already queued.
			TaskQueue.getInstance().enqueueFront(new KeyPressSaveTask(true));
		} else {
			return handleCustomButton(commandText);
		}
		return true;
	}

	/**
	 * Allows child objects to add extra commands to the standard set (see {@link #handleAction(String)}).
	 *
	 * @param commandText the command string.
	 * @return true to indicate that the command was handled (no further handling is performed).
	 */
	public boolean handleCustomButton(String commandText) {
		/** The default implementation ignores unhandled events. */
		return false;
	}

	/**
	 * Checks that all validator widgets in the layout report as valid. If they do not,
	 * this method shows the first error.
	 *
	 * @return true if all validators respond positively to the check message.
	 */
	final protected boolean validateAndShowErrors() {
		if (isLayoutValid(layout)) {
			return true;
		}
		showFirstError(layout);
		return false;
	}

	/**
	 * Descends recursively through the tree from the specified widget, and returns true if all the
	 * {@link Validator} instances in the widget structure are valid. Invalid expandable views are expanded.
	 *
	 * @param widget the node at the top of the branch to descend.
	 * @return true if all the widgets report as valid.
	 */
	protected static boolean isLayoutValid(Widget2 widget) {
		if (widget == null) {
			return true;
		}
		// Hidden widgets and their whole subtree count as valid, so a hidden required field never
		// blocks saving.
		if (!widget.getVisible()) {
			return true;
		}
		boolean valid = true;
		if (widget instanceof Widget) {
			DataList items = ((Widget) widget).getChildren();
			for (int i = 0; i < items.size(); i++) {
				Widget2 child = (Widget2) items.get(i);
				// The &= keeps the loop going after the first failure, so every child is checked,
				// every validator's check() runs, and every invalid ExpandableView gets expanded.
				// Switching to && or an early return would leave later fields unchecked and
				// collapsed.
				valid &= isLayoutValid(child);
			}
		}
		// Disabled validators are not checked, but their children still are, because the child
		// loop above does not look at getPxEnabled().
		if (widget instanceof Validator && widget.getPxEnabled()) {
			valid &= ((Validator) widget).check();
		}
		if (widget instanceof TabHost) {
			TabHost tabHost = (TabHost) widget;
			if (!tabHost.isAllTabsInitted()) {
				Log.debug("Trying to validate tabs but they aren't all in memory. " +
					"Only the current tab will be validated. " +
					"You should set KeepAllTabsInitted when creating the screen group.");
			}
			// Every tab is validated, not only the current one. If the tabs are not all kept in
			// memory, only the current tab will be validated, as the message above warns; newGroup
			// turns keeping them on.
			for (int i = 0; i < tabHost.getTabCount(); i++) {
				MobileScreen child = tabHost.getTabScreen(i);
				valid &= isLayoutValid(child == null ? null : child.layout);
			}
		}
		// This runs after all children and tabs have been checked, so one invalid field expands
		// every ExpandableView on its path up to the root, not only the innermost one.
		if (!valid) {
			if (widget instanceof ExpandableView) {
				((ExpandableView) widget).setExpanded(true);
			}
		}
		return valid;
	}

	/**
	 * Shows the error on the first field to have one.
	 *
	 * @param widget the widget to check for errors, this should usually be the layout widget.
	 * @return true if an error was found and shown to the user.
	 */
	protected boolean showFirstError(Widget2 widget) {
		if (widget == null) {
			return false;
		}
		if (!widget.getVisible()) {
			return false;
		}
		// Search order is the widget itself, then its children in order, then each tab's screen.
		// The first widget with an error wins, and its tab is brought to the front before the
		// method returns.
		if (widget instanceof ErrorDisplayable) {
			ErrorDisplayable widgetWithErrorDisplay = (ErrorDisplayable) widget;
			// This relies on the error text that Validator.check() left on the widget, so
			// isLayoutValid must run first; validateAndShowErrors keeps that order.
			if (!StringUtils.isEmpty(widgetWithErrorDisplay.getError())) {
				scrollToControl(widget);
				return true;
			}
		}
		if (widget instanceof Widget) {
			DataList items = ((Widget) widget).getChildren();
			for (int i = 0; i < items.size(); i++) {
				Widget2 child = (Widget2) items.get(i);
				if (showFirstError(child)) {
					return true;
				}
			}
		}
		if (widget instanceof TabHost) {
			TabHost tabHost = (TabHost) widget;
			for (int i = 0; i < tabHost.getTabCount(); i++) {
				MobileScreen child = tabHost.getTabScreen(i);
				if (child != null && showFirstError(child.layout)) {
					tabHost.showTab(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks the platform to show the error of the given widget.
	 *
	 * @param widget the control to show.
	 */
	public void scrollToControl(Widget2 widget) {
		getPlatformImpl().showWidgetError(widget);
	}

	/**
	 * Validates the screen, showing the first error if it is not valid.
	 *
	 * @return true if the screen is valid.
	 */
	protected boolean validateScreen() {
		return validateAndShowErrors();
	}

	/**
	 * Finds the first ListWidget below the given widget.
	 *
	 * @param widget the node to descend in and check for children.
	 * @return a list or null if one could not be found.
	 */
	public Widget2 findFirstList(Widget widget) {
		DataList children = widget.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Widget2 child = (Widget2) children.get(i);
			// Depth first in child order: the first ListWidget found in a child's branch wins over
			// later siblings. The starting widget itself is never tested, and a list's own
			// children are not searched.
			if (child instanceof ListWidget) {
				return child;
			} else if (child instanceof Widget) {
				Widget2 childList = findFirstList((Widget) child);
				if (childList != null) {
					return childList;
				}
			}
		}
		return null;
	}

	public boolean isSimpleScreen(Widget2 widget) {
		// Any list, tab host, enabled DisplayPanel, TextFieldView or ItemsLoader anywhere in the
		// tree makes the screen not simple. A disabled DisplayPanel does not count. Null counts as
		// simple.
		if (widget instanceof ListWidget) {
			return false;
		}
		if (widget instanceof TabHost) {
			return false;
		}
		if (widget instanceof DisplayPanel && widget.getPxEnabled()) {
			return false;
		}
		if (widget instanceof TextFieldView) {
			return false;
		}
		if (widget instanceof ItemsLoader) {
			return false;
		}
		if (widget instanceof Widget) {
			DataList children = ((Widget) widget).getChildren();
			for (int i = 0; i < children.size(); i++) {
				Widget2 child = (Widget2) children.get(i);
				if (!isSimpleScreen(child)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks that the widget tree contains no tab hosts, lists or embedded browsers.
	 *
	 * @param widget the widget to descend from.
	 * @return true if none of those widgets were found.
	 */
	public boolean isSavable(Widget2 widget) {
		// A TextFieldView is what factoryEmbeddedBrowserWidget creates, so this is the
		// embedded-browser check in the Javadoc. Null counts as savable.
		if (widget instanceof TabHost) {
			return false;
		}
		if (widget instanceof ListWidget) {
			return false;
		}
		if (widget instanceof TextFieldView) {
			return false;
		}
		if (widget instanceof Widget) {
			DataList children = ((Widget) widget).getChildren();
			for (int i = 0; i < children.size(); i++) {
				Widget2 child = (Widget2) children.get(i);
				if (!isSavable(child)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Picks the colour for a widget depending on whether its hierarchy can hold items.
	 *
	 * @param widget the widget to check.
	 * @return off-white if the hierarchy has items, white otherwise.
	 */
	public Colours getListState(Widget2 widget) {
		if (this.hasItemsInHierarchy(widget)) {
			return Colours.OFF_WHITE;
		}
		return Colours.WHITE;
	}

	/** The checks above for a screen's own layout; screens override these to answer for it. */
	public boolean isSimpleScreen(Toggleable layout) {
		return isSimpleScreen((Widget2) layout);
	}

	public boolean isSavable(Toggleable layout) {
		return isSavable((Widget2) layout);
	}

	public Colours getListState(Toggleable layout) {
		return getBackgroundColour(layout);
	}

	/** Background colour for the screen's own layout; getListState(Toggleable) answers with it. */
	public Colours getBackgroundColour(Toggleable layout) {
		return getListState((Widget2) layout);
	}

	/**
	 * Determines whether the supplied widget has any items in its hierarchy.
	 *
	 * @param widget the widget to check.
	 * @return whether the supplied widget has any items in its hierarchy.
	 */
	private boolean hasItemsInHierarchy(Widget2 widget) {
		return hasItemTypes(this, widget);
	}

	/**
	 * Determines whether the supplied widget has had any item types set in its hierarchy.
	 *
	 * @param contextScreen the screen used to create item widgets for the check.
	 * @param widget        the widget to check.
	 * @return whether the supplied widget has any items in its hierarchy.
	 */
	static public boolean hasItemTypes(MobileScreen contextScreen, Widget2 widget) {
		// Any Panel, such as the one from newVerticalBox, counts as holding items straight away,
		// without looking inside it.
		if (widget instanceof Panel) {
			return true;
		}
		if (widget instanceof ListWidget) {
			ItemList layout = ((ListWidget) widget).getLayout();
			int[] itemTypes = layout.getItemTypes();
			for (int i = 0; i < itemTypes.length; i++) {
				// Create an item widget of this type and check its hierarchy.
				Widget2 itemInstance = layout.createItemWidget(contextScreen, itemTypes[i]);
				if (hasItemTypes(contextScreen, itemInstance)) {
					return true;
				}
			}
		}
		// A ChipView is never searched, even when it has children. This check must stay before the
		// Widget branch.
		if (widget instanceof ChipView) {
			return false;
		}
		if (widget instanceof Widget) {
			DataList widgetList = ((Widget) widget).getChildren();
			for (int i = 0; i < widgetList.size(); i++) {
				Widget2 item = (Widget2) widgetList.get(i);
				if (hasItemTypes(contextScreen, item)) {
					return true;
				}
			}
		}
		return false;
    }

	/**
	 * Returns a reference to the requested map. If the map does not exist, it is created.
	 *
	 * @param mapName the name of the map to access.
	 * @return the map of requested value.
	 */
	public KeyValueMap getOrCreateMap(String mapName) {
		// The map is created on first use and the same instance is returned afterwards, so every
		// listener asking for the same name shares it.
		KeyValueMap result = (KeyValueMap) valueMaps.get(mapName);
		if (result == null) {
			result = new KeyValueMap();
			this.valueMaps.put(mapName, result);
		}
		return result;
	}

	/**
	 * Finishes the task without saving changes.
	 */
	public final void finish() {
		finishWithAction(false);
	}

	/** Same as finish: closes the screen without saving changes. */
	public final void close() {
		finish();
	}

	/** Same as finishWithAction. */
	public final void close(boolean saveChanges) {
		finishWithAction(saveChanges);
	}

	/**
	 * Concludes this screen, navigating back to the caller.
	 *
	 * @param saveChanges used if the locked patient needs to be saved.
	 */
	public final void finishWithAction(boolean saveChanges) {
		if (parentScreenRef != null) {
			MobileScreen parentScreen = (MobileScreen) parentScreenRef.get();
			// A wizard parent owns closing. The method returns here without the save dialog or
			// dismissing the platform. With saveChanges the wizard only re-applies its own title
			// through isReady(); otherwise it advances. If the parent has been collected, the
			// normal finish path below is used.
			if (parentScreen != null && parentScreen instanceof WizardScreen) {
				/** If a screen has a parent wizard screen, then it is the parent that closes the screen. */
				WizardScreen wizardScreen = (WizardScreen) parentScreen;
				if (saveChanges) {
					((MobileScreen) wizardScreen).isReady();
				} else {
					wizardScreen.advance();
				}
				return;
			}
		}
		if (showSaveDialog(saveChanges)) {
			return;
		}
		final PlatformImpl platformImpl = this.getPlatformImpl();
		if (platformImpl != null) {
			platformImpl.dismissPlatform();
		}
	}

	public boolean showSaveDialog(boolean saveChanges) {
		// This returns true once a patient save, reload or discard has been started. The finish
		// runnable or callback passed along then closes the screen, so finishWithAction must not
		// also dismiss the platform. Without either flag it returns false and the caller dismisses
		// directly.
		if (savePatientWhenFinished || patientNeedsDiscarding) {
			// Finishing without saving on a screen marked to save: a patient that also needs
			// discarding goes through finishPatientWithCallback with a UiThreadTask. That path
			// does not use createFinishRunnable, so overriding it has no effect here. Otherwise
			// the patient is reloaded with true.
			if (!saveChanges && savePatientWhenFinished) {
				Patient thisPatient = PatientCache.getPatientForSwitch();
				if (patientNeedsDiscarding) {
					PatientCache.finishPatientWithCallback(thisPatient, true, new UiThreadTask(this));
				} else {
					ObservationUtil.reloadPatientThen(true, createFinishRunnable());
				}
			} else {
				// This is reached when saving, or when only patientNeedsDiscarding is set. It
				// works on the active patient rather than the switch patient.
				Patient thisPatient = PatientCache.getActivePatient();
				if (patientNeedsDiscarding) {
					PatientCache.finishPatientInBackground(thisPatient, false, createFinishRunnable(), null);
				} else {
					ObservationUtil.reloadPatientThen(false, createFinishRunnable());
				}
			}

			// Both flags are cleared as soon as the work is started, so a second finish call does
			// not start the same save or discard again.
			savePatientWhenFinished = false;
			patientNeedsDiscarding = false;
			return true;
		}
		return false;
	}

	protected Runnable createFinishRunnable() {
		return new PlatformDisposeTask(this);
	}

	protected void showErrorMessage(String title, String message) {
		MessageDialog.showDialog(
			Messages.translate(title),
			Messages.translate(message),
			"px.mw.core.message_util.generic_dialog",
			new RetryLayoutTask(this));
	}

	protected void showMessage(String title, String message) {
		MessageDialog.showDialog(
			title,
			message,
			"px.mw.core.message_util.generic_dialog",
			new RedrawTask(this));
	}

	/** How often each keyed hint has been shown while the program runs. */
	private static final java.util.HashMap<String, Integer> shownHints = new java.util.HashMap<String, Integer>();

	/**
	 * Shows the translated message as a snackbar, at most maxTimes times for the key while the
	 * program runs.
	 */
	protected void showMessage(String key, String message, int maxTimes) {
		Integer shown = shownHints.get(key);
		int count = (shown == null) ? 0 : shown.intValue();
		if (count >= maxTimes) {
			return;
		}
		shownHints.put(key, Integer.valueOf(count + 1));
		Messages.showSnackbar(TranslationCalls.translate(message));
	}

	public Runnable getRunnableToRunAfterFinishScreen() {
		return null;
	}

	protected void addShowcaseItem(Object control, String title, String description, boolean showDismissButton) {
		ShowcaseSpec intention = new ShowcaseSpec(control, title, description, showDismissButton);
		showcaseItems.add(intention);
	}

	/**
	 * Only the description is translated; the title is passed through as given.
	 */
	protected void addShowcaseItemTx(Object widget, String title, String description, boolean dismiss) {
		this.addShowcaseItem(widget, title, Messages.translateText(description), dismiss);
	}

	/**
	 * This call is used to add a showcase item to the first row.
	 *
	 * @param list        the list to add the showcase call-out to.
	 * @param title       the showcase title.
	 * @param description the showcase description.
	 */
	protected void addShowcaseList(ListWidget list, String title, String description) {
		this.addShowcaseListAt(list, title, description, 0);
	}

	/**
	 * This call is used to add a showcase item to the row at the required index in the list.
	 *
	 * @param list        the list to add the showcase call-out to.
	 * @param title       the showcase title.
	 * @param description the showcase description.
	 * @param rowIndex    the row to add the callout to.
	 */
	protected void addShowcaseListAt(ListWidget list, String title, String description, int rowIndex) {
		// The description is translated and the title is not. The dismiss button is always off for
		// list showcases.
		ShowcaseSpec intention = new ShowcaseSpec(list, title, Messages.translate(description), false, rowIndex);
		showcaseItems.add(intention);
	}

	/**
	 * This is the screen's own list, not a copy, so changes made by the caller change the screen's
	 * showcase items.
	 */
	public DataList getShowcaseItemIntentions() {
		return showcaseItems;
	}

	public boolean isPlatformReady() {
		return getPlatformImpl().isBusy();
	}

	////////////////////////////////////////////////////////////
	///// UI FACTORY METHODS ///////////////////////////////////
	//	These delegate down to the current PlatformImpl.
	////////////////////////////////////////////////////////////

	/**
	 * Factory that creates a single line body text label.
	 *
	 * @return the text label widget created.
	 */
	public final TextView newBodyLabel() {
		return this.newStyledBodyLabel(1);
	}

	/**
	 * Factory that creates a body text label.
	 *
	 * @param maxLinecount the number of lines to limit the text to.
	 * @return the text label widget created.
	 */
	public final TextView newStyledBodyLabel(int maxLinecount) {
		TextView label = getPlatformImpl().createTextView();
		label.setStyle(TextStyle.BODY);
		label.setMaxLines(maxLinecount);
		return label;
	}

	/**
	 * Factory that creates a single line text label.
	 *
	 * @param text the text to set.
	 * @return the text label widget created.
	 */
	public final TextView newLabelTx(String text) {
		return this.newLabel(text, 1);
	}

	/**
	 * Factory that creates a text label.
	 *
	 * @param text         the text to set.
	 * @param maxLinecount the number of lines to limit the text to.
	 * @return the text label widget created.
	 */
	public final TextView newLabel(String text, int maxLinecount) {
		TextView itemLabel = this.newStyledBodyLabel(maxLinecount);
		itemLabel.setText(text);
		return itemLabel;
	}

	/**
	 * Factory that creates a single line text label.
	 *
	 * @param text the text in English to both translate and set.
	 * @return the label newly created.
	 */
	public final TextView newLabelTranslated(String text) {
		return this.newLabelTx(Messages.translateText(text));
	}

	/**
	 * Factory that creates a text label.
	 *
	 * @param text         the text in English to both translate and set.
	 * @param maxLinecount the number of lines to limit the text to.
	 * @return the label newly created.
	 */
	public final TextView newLabelTranslatedStyled(String text, int maxLinecount) {
		return this.newLabel(Messages.translateText(text), maxLinecount);
	}

	/** Factory that creates a single line heading label with the text translated. */
	public final TextView newHeading(String text) {
		TextView heading = newLabelTranslated(text);
		heading.setStyle(TextStyle.HEADING);
		return heading;
	}

	/**
	 * Factory that creates a text input widget.
	 *
	 * @param obscuringText the obscuringText option.
	 * @return the text input widget.
	 */
	public TextInput newTextField(boolean obscuringText) {
		final TextInput textInput = getPlatformImpl().createTextField(obscuringText);
		// Every text field from this factory, including the hint and translated-hint variants, is
		// capped at MAX_TEXT_LENGTH characters.
		textInput.setMaximumLength(MAX_TEXT_LENGTH);
		return textInput;
	}

	/**
	 * Factory that creates a TextField with a hint.
	 *
	 * @param obscuringText the obscuringText option.
	 * @param placeholder   the hint to display.
	 * @return the input widget.
	 */
	public TextInput newTextFieldWithHint(boolean obscuringText, String placeholder) {
		TextInput inputText = newTextField(obscuringText);
		inputText.setHintText(placeholder);
		return inputText;
	}

	/**
	 * Factory that creates a TextField with a translated hint.
	 *
	 * @param obscuringText the obscuringText option.
	 * @param placeholder   the hint to translate and display.
	 * @return the input widget.
	 */
	public final TextInput newTextFieldTx(boolean obscuringText, String placeholder) {
		return this.newTextFieldWithHint(obscuringText, Messages.translateText(placeholder));
	}

	/**
	 * Factory that creates a plain button.
	 *
	 * @param textStyle the style to use for the button.
	 * @return the newly created button.
	 */
	private ButtonWidget newButtonImpl(ButtonEmphasis textStyle) {
		return getPlatformImpl().createButton(textStyle);
	}

	/**
	 * Factory that creates a button with the given text and command.
	 *
	 * @param style   the style of the button to use.
	 * @param textKey the pre-translated text to set on the button.
	 * @param command the action keyword for the button.
	 * @return the created button.
	 */
	public final ButtonWidget newButton(ButtonEmphasis style, String textKey, String command) {
		ButtonWidget button = newButtonImpl(style);
		button.setText(textKey);
		button.setIconResource(1);
		button.setActionCommand(command);
		return button;
	}

	/**
	 * Factory that creates a button whose command is also translated for the button.
	 *
	 * @param style        the style of the button to use.
	 * @param englishLabel the first text to set on the button.
	 * @param command      the action keyword for the button, which is also translated.
	 * @return the button created with the specified properties.
	 */
	public final ButtonWidget newButtonTx(ButtonEmphasis style, String englishLabel, String command) {
		// englishLabel becomes the tooltip, the translated command becomes the long-press command,
		// and the untranslated command stays the action command.
		return this.newButtonFull(style, englishLabel, Messages.translate(command), command);
	}

	/**
	 * Factory that creates a button with a text label.
	 *
	 * @param style        the style of the button to use.
	 * @param englishLabel text to set as the tooltip.
	 * @param tooltip      text to set as the long press command.
	 * @param command      symbolic action name for the button.
	 * @return the button newly created.
	 */
	public final ButtonWidget newButtonFull(ButtonEmphasis style, String englishLabel, String tooltip, String command) {
		ButtonWidget button = getPlatformImpl().createButtonWithEmphasis(style);
		// The parameters are applied by position as the Javadoc above lists them: englishLabel as
		// the tooltip and tooltip as the long-press command.
		button.setTooltip(englishLabel);
		button.setIconResource(1);
		button.setLongPressCommand(tooltip);
		button.setActionCommand(command);
		return button;
	}

	/**
	 * Factory method that creates a button with a translated label, using the English label as the command.
	 *
	 * @param style   the style of button to create.
	 * @param englishLabel the text label and command name for the button, in English.
	 * @return the button newly created.
	 */
	public final ButtonWidget newButtonWithLabel(ButtonEmphasis style, String englishLabel) {
		// The button shows the translated text but keeps the English label as its action command,
		// so handleCustomButton sees the same string in every language.
		return this.newButton(style, Messages.translateText(englishLabel), englishLabel);
	}

	/**
	 * Factory that creates a row which typically comprises of a text label and an icon.
	 *
	 * @param textKey  the text for the label in the row.
	 * @param icon selects the icon to use.
	 * @param overlay the optional overlay image, may be null.
	 * @return the new row that can be added to by the calling code.
	 */
	public final VerticalPanel newLabelledRow(String textKey, String icon, String overlay) {
		VerticalPanel verticalBox = newFlexRow(Orientation.HORIZONTAL);
		verticalBox.add(newLabelTx(textKey));
		verticalBox.setMargins(Spacing.MEDIUM, Spacing.SMALL, Spacing.MEDIUM, Spacing.SMALL);

		if (overlay != null) {
			// The overlay icon goes between the label and the main icon.
			verticalBox.add(newIconWithSize(24, overlay));
		}

		// The 24 goes through newIconWithSize, which applies it as the border width.
		ImagePanel imagePanel = newIconWithSize(24, icon);
		verticalBox.addItem(imagePanel, Alignment.CENTRED, 1);
		return verticalBox;
	}

	/**
	 * Creates a new row with no margins except a small right margin.
	 *
	 * @param aFlow Orientation.HORIZONTAL to draw left to right, or Orientation.VERTICAL, to draw top to bottom.
	 * @return the newly created row widget which you should add items into.
	 */
	public final VerticalPanel newFlexRow(Orientation aFlow) {
		VerticalPanel widget = getPlatformImpl().createBoxLayout();
		// All margins are set to none except a small right margin, and the inner margin is none
		// too.
		widget.setMarginTop(Spacing.NONE);
		widget.setMarginRight(Spacing.SMALL);
		widget.setMarginBottom(Spacing.NONE);
		widget.setMarginLeft(Spacing.NONE);
		widget.setInnerMargin(Spacing.NONE);
		widget.setOrientation(aFlow);
		return widget;
	}

	/**
	 * Factory that creates a panel with small margins and 10 columns.
	 *
	 * @return the vertical panel newly created.
	 */
	public final Panel newVerticalBox() {
		Panel verticalPanel = getPlatformImpl().createPanel();
		verticalPanel.setMargins(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.SMALL);
		verticalPanel.setColumns(10);
		return verticalPanel;
	}

	/** A flex row or column in the given orientation, as newFlexRow makes it. */
	public final VerticalPanel newVerticalBox(Orientation aFlow) {
		return newFlexRow(aFlow);
	}

	/** A section laid out in the given orientation, as newSectionLayout makes it. */
	public final DelegatingLayout newWidgetLayout(Orientation aFlow) {
		return newSectionLayout(aFlow);
	}

	/** A table cell: a section laid out in the given orientation. */
	public final DelegatingLayout createCellLayout(Orientation aFlow) {
		return newSectionLayout(aFlow);
	}

	/** A table row in the given orientation, made by the platform. */
	public final RowLayout createRowLayout(Orientation aFlow) {
		RowLayout row = getPlatformImpl().createRowLayout();
		row.setOrientation(aFlow);
		return row;
	}

	/** A bare text view from the platform, with no style or line limit set. */
	public final TextView createTextView() {
		return getPlatformImpl().createTextView();
	}

	/** Same as newLabelTx: a single line text label. */
	public final TextView newTextLabel(String text) {
		return newLabelTx(text);
	}

	/**
	 * An empty cell of the given width and a height of 1, to pad a short row of a grid.
	 *
	 * @param cellWidth the width of the cell in pixels.
	 */
	public final ImagePanel newBlankCell(int cellWidth) {
		return newImageIconSized(cellWidth, 1, "transparent");
	}

	/** The width in pixels that the row takes as it is now laid out. */
	public final int measureWidth(BoxLayout2 row) {
		return getPlatformImpl().measureWidth(row);
	}

	/** Redraws the platform screen, so widgets show their current values. */
	public final void refreshLayout() {
		getPlatformImpl().refreshScreen();
	}

	/** Redraws the screen the widget belongs to, after its item or state changed. */
	public static void refreshWidget(CompoundWidgetBase widget) {
		widget.getScreen().refreshLayout();
	}

	/**
	 * Factory that creates a section with a translated title.
	 *
	 * @param aFlow  the requested flow; only vertical is supported.
	 * @param aTitle the title to translate.
	 * @return the section created.
	 */
	public final DelegatingLayout newSectionTitled(Orientation aFlow, String aTitle) {
		return newSectionHeader(aFlow, Messages.translate(aTitle));
	}

	/**
	 * Factory that creates a vertical section with a title label as the first item.
	 *
	 * @param aFlow    the requested flow; horizontal is reverted to vertical.
	 * @param addressKey the title to set on the section.
	 * @return the section created.
	 */
	public final DelegatingLayout newSectionHeader(Orientation aFlow, String addressKey) {
		// Horizontal is logged as an error and ignored; the section is always laid out vertically.
		if (aFlow == Orientation.HORIZONTAL) {
			Log.logErrorMessage("Reverting back to vertical as it doesn't work with horizontal");
		}
		DelegatingLayout table = newSectionLayout(Orientation.VERTICAL);
		TextView label = newLabelTx(addressKey);
		label.setStyle(TextStyle.TITLE);
		// The title label is single line and is always the first item in the section.
		table.addItem(label);
		return table;
	}

	/**
	 * Factory that creates a DelegatingLayout with the given flow.
	 *
	 * @param aFlow the flow within which items are laid out.
	 * @return the layout created.
	 */
	public final DelegatingLayout newSectionLayout(Orientation aFlow) {
		return new DelegatingLayout(this, aFlow);
	}

	/**
	 * Factory that creates a Validated Item.
	 *
	 * @param title               the title for the item.
	 * @param summary             the subheading of the item.
	 * @param contentPanel       the panel that this item is to contain.
	 * @param expandedWhenVisible controls whether the item shows up initially expanded
	 * @return the ExpandableSectionRow widget created.
	 */
	public final ExpandableView newValidatedItem(String title, String summary, Widget2 contentPanel, boolean expandedWhenVisible) {
		ExpandableView validatedItem = new ExpandableSectionRow(this);
		validatedItem.setLeadingIcon(title);
		validatedItem.setSummary(summary);
		validatedItem.setChildView(contentPanel);
		// isLayoutValid may later force this open when its content is invalid, whatever the
		// initial state was.
		validatedItem.setExpanded(expandedWhenVisible);
		return validatedItem;
	}

	/**
	 * Creates an editable text widget with the given text.
	 *
	 * @param text the text to set.
	 * @return the widget created.
	 */
	public final EditableText newDataSource(String text) {
		EditableText stringBox = getPlatformImpl().createEditableText();
		stringBox.setText(text);
		return stringBox;
	}

	/**
	 * Creates an editable text widget with the given text translated.
	 *
	 * @param text the text to translate and set.
	 * @return the widget created.
	 */
	public final EditableText newDataSourceTx(String text) {
		EditableText readOnlyBox = getPlatformImpl().createEditableText();
		readOnlyBox.setText(Messages.translate(text));
		return readOnlyBox;
	}

	/**
	 * Creates a text widget holding the translated and formatted text.
	 *
	 * @param text the English text to translate and format.
	 * @param args the arguments to format into the text.
	 * @return the widget containing the text.
	 */
	public final EditableText newDataSourceFormat(String text, Object... args) {
		return newDataSourceById(Messages.translateWithArgs(text, args));
	}

	/**
	 * Creates a text widget holding the supplied text.
	 *
	 * @param translatedText the text to set. Should already be translated.
	 * @return the widget created.
	 */
	public final EditableText newDataSourceById(String translatedText) {
		EditableText stringBox = getPlatformImpl().createEditableTextRaw();
		stringBox.setText(translatedText);
		return stringBox;
	}

	/**
	 * Creates a list that shows the items of the supplied {@link ItemList}.
	 *
	 * @param layout the adapter handling the items.
	 * @return the ListWidget instance created.
	 */
	public final ListWidget newList(ItemList layout) {
		ListWidget listWidget = getPlatformImpl().createList(layout);
		layout.setList(listWidget);
		// The ghost text is copied from the adapter when the list is created. The adapter is given
		// its list before this, which wires both directions.
		listWidget.setGhostText(layout.getGhostText());
		return listWidget;
	}

	/**
	 * Factory that creates an icon with the specified size and image.
	 *
	 * @param iconSize the size of the icon.
	 * @param resourceKey the name of the image.
	 * @return the icon newly created.
	 */
	public final ImagePanel newIconButtonWithImage(IconSize iconSize, String resourceKey) {
		return this.newImageIconSized(iconSize.getWidth(), iconSize.getHeight(), resourceKey);
	}

	/**
	 * Creates an icon of the given size without an image. Use {@link #newIconButtonWithImage(IconSize, String)}
	 * to set an image as well.
	 *
	 * @param iconSize the size of the icon.
	 * @return the icon newly created.
	 */
	public final ImagePanel newIconButton(IconSize iconSize) {
		return this.newIconSized(iconSize.getWidth(), iconSize.getHeight());
	}

	/**
	 * Factory that creates a tinted icon with the required IconSize.
	 *
	 * @param iconSize the size of icon
	 * @param colour   the tint of the icon
	 * @return the newly created icon.
	 */
	public final ImagePanel newIconButtonStyled(IconSize iconSize, IconTint colour) {
		ImagePanel imagePanel = this.newIconButton(iconSize);
		imagePanel.setTint(colour.getColour());
		return imagePanel;
	}

	/**
	 * Factory that creates an image with the size explicitly specified.
	 *
	 * @param w        sets the width of the image.
	 * @param h        sets the height of the image.
	 * @param resourceKey the name of the image.
	 * @return the image created.
	 */
	public final ImagePanel newImageIconSized(int w, int h, String resourceKey) {
		ImagePanel imagePanel = this.newIconSized(w, h);
		imagePanel.setImage(resourceKey);
		return imagePanel;
	}

	/**
	 * Creates an image of the specified size. Use {@link #newImageIconSized(int, int, String)} to set an image as well.
	 *
	 * @param w the width of the icon.
	 * @param h the height of the icon.
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconSized(int w, int h) {
		ImagePanel imagePanel = getPlatformImpl().createImage(false);
		imagePanel.setSize(w, h);
		return imagePanel;
	}

	/**
	 * Creates a square image showing the given resource.
	 *
	 * @param radius       the size of the icon both horizontally and vertically.
	 * @param resourceKey  the name of the image.
	 * @return the icon widget created.
	 */
	public final ImagePanel newImageIconById(int radius, String resourceKey) {
		ImagePanel imageResult = this.newIconSquare(radius);
		imageResult.setImage(resourceKey);
		return imageResult;
	}

	/**
	 * Creates a square image.
	 *
	 * @param radius   the size of the icon both horizontally and vertically.
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconSquare(int radius) {
		// Only the square variant passes true to createImage; every other image factory here
		// passes false.
		ImagePanel imagePanel = getPlatformImpl().createImage(true);
		imagePanel.setSize(radius, radius);
		return imagePanel;
	}

	/**
	 * Creates an image with the given elevation showing the given resource.
	 *
	 * @param radius        the elevation of the image.
	 * @param resourceKey the name of the image.
	 * @return the image created.
	 */
	public final ImagePanel newImageIconDefault(int radius, String resourceKey) {
		ImagePanel imagePanel = this.newIconFixed(radius);
		imagePanel.setImage(resourceKey);
		return imagePanel;
	}

	/**
	 * Creates an image with the given elevation and no image set.
	 *
	 * @param radius the elevation of the image.
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconFixed(int radius) {
		ImagePanel imagePanel = getPlatformImpl().createImage(false);
		imagePanel.setElevation(radius);
		return imagePanel;
	}

	/**
	 * Creates an image showing the given resource.
	 *
	 * @param resourceKey the name of the image.
	 * @return the image created.
	 */
	public final ImagePanel newImageIconNamed(String resourceKey) {
		ImagePanel imagePanel = this.newIconAuto();
		imagePanel.setImage(resourceKey);
		return imagePanel;
	}

	/**
	 * Creates an icon with its image cleared. Use {@link #newImageIconNamed(String)} to set an image as well.
	 *
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconAuto() {
		ImagePanel imagePanel = getPlatformImpl().createImage(false);
		imagePanel.clearImage();
		return imagePanel;
	}

	/**
	 * Creates an icon with the given border width showing the given resource.
	 *
	 * @param radius       the border width of the icon.
	 * @param resourceKey the name of the image.
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconWithSize(int radius, String resourceKey) {
		ImagePanel imagePanel = this.newIconBySize(radius);
		imagePanel.setImage(resourceKey);
		return imagePanel;
	}

	/**
	 * Creates an icon with the given border width and no image set.
	 *
	 * @param radius the border width of the icon.
	 * @return the icon widget created.
	 */
	public final ImagePanel newIconBySize(int radius) {
		ImagePanel imagePanel = getPlatformImpl().createImage(false);
		imagePanel.setBorderWidth(radius);
		return imagePanel;
	}

	/**
	 * Factory that creates a toggle item.
	 *
	 * @param isOn the initial state of the toggle
	 * @return the item created.
	 */
	public final TextItemView newToggle(boolean isOn) {
		return getPlatformImpl().createTextItem(isOn);
	}

	/**
	 * Factory that creates a toggle item with a text.
	 *
	 * @param labelKey pre-translated text for the item.
	 * @param isOn  the initial state of the toggle
	 * @return the item created.
	 */
	public final TextItemView newToggleWithLabel(String labelKey, boolean isOn) {
		TextItemView textItemView = this.newToggle(isOn);
		textItemView.setText(labelKey);
		return textItemView;
	}

	/**
	 * Factory that creates a toggle item with a translated text.
	 *
	 * @param labelKey the text to translate.
	 * @param isOn the initial state of the toggle.
	 * @return the item created.
	 */
	public final TextItemView newToggleTx(String labelKey, boolean isOn) {
		return newToggleWithLabel(Messages.translateText(labelKey), isOn);
	}

	/**
	 * Creates a tinted icon with the given image and size.
	 *
	 * @param resourceKey the name of the image.
	 * @param radius     the size of the icon.
	 * @param tint       the tint to apply.
	 * @return the ImagePanel to use
	 */
	public final ImagePanel newStyledIconButton(String resourceKey, IconSize radius, IconTint tint) {
		ImagePanel iconButton = this.newIconSized(radius.getWidth(), radius.getHeight());
		iconButton.setImage(resourceKey);
		iconButton.setTint(tint.getColour());
		return iconButton;
	}

	/** Same as newStyledIconButton. */
	public final ImagePanel newIconButton(String resourceKey, IconSize size, IconTint tint) {
		return newStyledIconButton(resourceKey, size, tint);
	}

	/**
	 * Factory that creates a tab host that keeps all tabs initialised.
	 *
	 * @param aGroupStyle the style to use to create the tabs.
	 * @return the TabHost instance created.
	 */
	public TabHost newGroup(TabStyle aGroupStyle) {
		TabHost tabHost = getPlatformImpl().createTabGroup(aGroupStyle);
		// Keeping all tabs in memory lets isLayoutValid and showFirstError reach every tab and not
		// only the current one.
		tabHost.setKeepAllTabsInitted(true);
		return tabHost;
	}

	/**
	 * Creates a field for whole numbers from zero up.
	 *
	 * @return the input box for entering whole numbers
	 */
	public LongFieldView newCounter() {
		LongFieldView counter = getPlatformImpl().createLongField();
		// The counter starts at 0 with an upper limit of Long.MAX_VALUE.
		counter.setValue(0L);
		counter.setLimit(Long.MAX_VALUE);
		return counter;
	}

	/**
	 * Creates a field for whole numbers with a text.
	 *
	 * @param labelKey the text for the field.
	 * @return the field created.
	 */
	public LongFieldView newCounterWithValue(String labelKey) {
		LongFieldView counter = newCounter();
		counter.setText(labelKey);
		return counter;
	}

	/**
	 * Creates a field for whole numbers with a translated text.
	 *
	 * @param placeholder the text to translate.
	 * @return the field created.
	 */
	public LongFieldView newCounterTx(String placeholder) {
		return newCounterWithValue(Messages.translateText(placeholder));
	}

	/**
	 * Creates a field for decimal numbers from zero up with two decimal places.
	 *
	 * @return the field created.
	 */
	public NumericFieldView newDecimal() {
		NumericFieldView counter = getPlatformImpl().createNumericField();
		counter.setValue(0.0D);
		counter.setLimit(Double.MAX_VALUE);
		// Two decimal places, so for example 3.456 is held to a scale of 2. The field starts at
		// 0.0 with no upper limit below Double.MAX_VALUE.
		counter.setScale(2);
		return counter;
	}

	/**
	 * Creates a field for decimal numbers with a text.
	 *
	 * @param labelKey the text for the field.
	 * @return the field created.
	 */
	public NumericFieldView newDecimalWithValue(String labelKey) {
		NumericFieldView counter = newDecimal();
		counter.setText(labelKey);
		return counter;
	}

	/**
	 * Creates a field for decimal numbers with a translated text.
	 *
	 * @param placeholder the text to translate.
	 * @return the field created.
	 */
	public NumericFieldView newDecimalTx(String placeholder) {
		return newDecimalWithValue(Messages.translateText(placeholder));
	}

	/**
	 * Creates a date field that shows the date but not the time.
	 *
	 * @param textInputType the kind of date field to create.
	 * @return the date field newly created.
	 */
	public DateFieldView newChoice(DateInputType textInputType) {
		final DateFieldView dateField = getPlatformImpl().createDateField(textInputType);
		// Date only: the time part is switched off and the date part on.
		dateField.setShowTime(false);
		dateField.setShowDate(true);
		return dateField;
	}

	/**
	 * Creates a date field with the given value.
	 *
	 * @param textInputType the kind of date field to create, see {@link #newChoice(DateInputType)}.
	 * @param labelKey     the value to set.
	 * @return the date field newly created.
	 */
	public DateFieldView newChoiceWithLabel(DateInputType textInputType, String labelKey) {
		DateFieldView dateTimeFieldImpl = this.newChoice(textInputType);
		dateTimeFieldImpl.setValue(labelKey);
		return dateTimeFieldImpl;
	}

	/**
	 * Creates a date field with the given value translated.
	 *
	 * @param textInputType the kind of date field to create, see {@link #newChoice(DateInputType)}.
	 * @param labelKey a text value to be translated and set.
	 * @return the date field newly created.
	 */
	public DateFieldView newChoiceTx(DateInputType textInputType, String labelKey) {
		return newChoiceWithLabel(textInputType, Messages.translateText(labelKey));
	}

	/**
	 * Factory for a date range widget.
	 */
	public DateRangeView newDate() {
		return getPlatformImpl().createDateRange();
	}

	/**
	 * Factory for a selection widget.
	 *
	 * @return the selection widget created
	 */
	public SelectionView newTime() {
		return getPlatformImpl().createSelection();
	}

	/**
	 * Factory for a selection widget with a label.
	 *
	 * @param labelKey text value to set with no translation
	 * @return the selection widget created
	 */
	public SelectionView newTimeWithValue(String labelKey) {
		SelectionView createdInstance = newTime();
		createdInstance.setHint(labelKey);
		return createdInstance;
	}

	/**
	 * Factory for a selection widget with a translated label.
	 *
	 * @param placeholder text value to translate then set as the label
	 * @return the selection widget created
	 */
	public SelectionView newTimeTx(String placeholder) {
		return newTimeWithValue(Messages.translateText(placeholder));
	}

	/**
	 * Creates a transparent spacer of the given width and a height of 1.
	 *
	 * @param blockWidth the requested width of the spacer
	 * @return the spacer widget
	 */
	public Widget2 newSpacerX(int blockWidth) {
		return newSpacer(blockWidth, 1);
	}

	/**
	 * Creates a transparent spacer of the given height and a width of 1.
	 *
	 * @param blockHeight the requested height of the spacer
	 * @return the spacer widget
	 */
	public Widget2 newSpacerY(int blockHeight) {
		return newSpacer(1, blockHeight);
	}

	/** A spacer of medium height between the items of a vertical section, as newSpacerY makes it. */
	public Widget2 newSpacer() {
		return newSpacerY(Spacing.MEDIUM.getDp());
	}

	private Widget2 newSpacer(int width, int height) {
		// The spacer is a sized image of the "transparent" resource. newSpacerX and newSpacerY fix
		// the other dimension at 1.
		return newImageIconSized(width, height, "transparent");
	}

	/**
	 * Creates a password input holding the translated text.
	 *
	 * @param password the text to translate and set
	 * @return the created widget
	 */
	public PasswordInput newBrowserTx(String password) {
		return newBrowser(Messages.translate(password));
	}

	/**
	 * Creates a masked password input holding the given text.
	 *
	 * @param password the text to set
	 * @return the newly created widget
	 */
	public PasswordInput newBrowser(String password) {
		PasswordInput input = getPlatformImpl().createPasswordInput();
		input.setPassword(password);
		input.setMasked(true);
		return input;
	}

	/**
	 * Creates a widget that acts as a browser window.
	 *
	 * @return the widget to use
	 */
	public TextFieldView factoryEmbeddedBrowserWidget() {
		return getPlatformImpl().createEmbeddedBrowser();
	}

	public TextView addSectionLabel(BoxLayout2 vbox, String icon) {
		return addSectionLabelFull(vbox, icon, "");
	}

	public TextView addSectionLabelFull(BoxLayout2 vbox, String icon, String title) {
		VerticalPanel row = newFlexRow(Orientation.HORIZONTAL);
		row.setMarginTop(Spacing.LARGE);
		row.setMarginBottom(Spacing.LARGE);
		row.setCellSpacing(2);
		// The row is added to vbox before its icon and label are filled in.
		vbox.addWidget(row);
		IconSize iconSize = IconSize.MEDIUM;
		ImagePanel icon1 = this.newImageIconSized(iconSize.getWidth(), iconSize.getHeight(), icon);
		icon1.setTint(Colours.SLATE_BLUE);
		row.addItem(icon1, Alignment.CENTRED);
		// addSectionLabel passes an empty title here, which gives an empty label the caller can
		// fill in later.
		TextView label = newLabel(title, 0);
		row.addItem(label, Alignment.CENTRED);
		return label;
	}

	// ************************************************************************************************
	// ****  WIDGET MODIFIERS *****
	// ************************************************************************************************

	public CompositeCalculatedEntry newDialogWidget(CalculatedEntryDefinition metadata) {
		return new CompositeCalculatedEntry(this, metadata);
	}

	/**
	 * Recurses through a layout hierarchy and sets the source object of each change event widget
	 * that doesn't have one yet.
	 *
	 * @param widget the widget to descend to when scanning for renderables.
	 * @param source the source for the events on children. The nearest enclosing renderable becomes
	 *                 the source within its branch.
	 */
	public static void attachSource(Widget2 widget, Renderable source) {
		if (widget instanceof ChangeEvent2) {
			ChangeEvent2 changeEvent2 = (ChangeEvent2) widget;
			if (changeEvent2.getSourceObject() == null) {
				changeEvent2.setSourceObject(source);
			}
		}
		if (widget instanceof Widget) {
			DataList children = ((Widget) widget).getChildren();
			Renderable childSource = source;
			if (widget instanceof Renderable) {
				childSource = (Renderable) widget;
			}
			// Only widgets that have no source yet are given one, so a source set earlier is never
			// overwritten. A Renderable container is itself given the outer source, but it becomes
			// the source for everything below it, so the nearest Renderable ancestor wins within
			// its branch.
			int childCount = DataList.sizeOf(children);
			for (int i = 0; i < childCount; i++) {
				Widget2 child1 = (Widget2) children.get(i);
				attachSource(child1, childSource);
			}
		}
	}

	public static void detachSource(Widget2 child) {
		// Null is accepted so callers can pass a layout that has not been created yet.
		if (child == null) return;
		if (child instanceof ChangeEvent2) {
			((ChangeEvent2) child).detach();
		}
		if (child instanceof Widget) {
			DataList items = ((Widget) child).getChildren();
			for (int i = 0; i < items.size(); i++) {
				detachSource((Widget2) items.get(i));
			}
		}
	}

	/**
	 * @return the badge number of this screen; -1 by default.
	 */
	public int getBadgeNumber() {
		return -1;
	}

	/**
	 * If I have a parent, then ask my parent to set the badge on my tab.
	 */
	protected void updateParentBadge() {
		MobileScreen parentScreen = this.getParentScreen();
		if (parentScreen != null) {
			parentScreen.setChildBadge(this);
		}
	}

	private void setChildBadge(MobileScreen screen2) {
		DataList tabHosts = findWidgets(TabHost.class);
		// The search stops at the first tab host that reports having the screen. Reaching the log
		// means none of the tab hosts directly in this layout does.
		for (int i = 0; i < tabHosts.size(); i++) {
			TabHost tabs = (TabHost) tabHosts.get(i);
			if (tabs.hasScreen(screen2)) {
				return;
			}
		}
		Log.debug("Failed to set badge number on " + screen2 + " as I couldn't find the screen in any screen groups. Parent screen: " + this);
	}

	public DataList findWidgets(final Class aClass) {
		final DataList root = new DataList();
		collectWidgets(root, getLayout(), aClass);
		return root;
	}

	private void collectWidgets(DataList root, Widget2 layout, Class aClass) {
		// Pre-order, so the root comes before its children in the result. A null layout gives an
		// empty list.
		if (aClass.isInstance(layout)) {
			root.add(layout);
		}
		if (layout instanceof Widget) {
			final DataList children = ((Widget) layout).getChildren();
			for (int i = 0; i < children.size(); i++) {
				Widget2 child = (Widget2) children.get(i);
				collectWidgets(root, child, aClass);
			}
		}
	}

	/**
	 * Updates each tab of the tab host from its screen.
	 */
	protected void refreshTabs(TabHost tabs) {
		int tabCount = tabs.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			tabs.hasScreen(tabs.getTabScreen(i));
		}
	}

	/**
	 * Detaches the sources of all widgets in the layout.
	 */
	public void refreshValidation() {
		detachSource(layout);
	}

	/**
	 * Adds the shadow map keys of the widget tree to the given set and logs duplicate keys.
	 * Also logs a single list in a linear layout that isn't the stretch column.
	 *
	 * @param container the set of keys found so far.
	 * @param node the widget to scan recursively.
	 */
	public static void registerShadowKeys(ShadowKeySet container, Widget2 node) {
		if (node instanceof BaseCard && node instanceof Renderable) {
			BaseCard patientValueContainer = (BaseCard) node;
			String key = patientValueContainer.getSourcePropertyShadowMapKey();
			// add() returns false for a key already in the set, so each shadow map key must be
			// unique across the whole layout, including nested branches.
			boolean isSuccessfullyAdded = container.add(key);
			if (!isSuccessfullyAdded) {
				Log.debug("Have multiple views in my layout with the same shadow map key, this will break on rotation. Key: [" + key + "]");
			}
		}

		if (node instanceof Widget) {
			DataList childList = ((Widget) node).getChildren();
			int size = DataList.sizeOf(childList);

			// This checks only a VerticalPanel with exactly one child that is a ListWidget and
			// whose stretch column is not 1.
			if (node instanceof VerticalPanel && size == 1) {
				if (((VerticalPanel) node).getStretchColumn() != 1 && (Widget2) childList.getSingle() instanceof ListWidget) {
					Log.debug("Found a list that is the only child of a linear layout, but isn't the stretch column. On some platforms this will stretch to fill the space, and on others it will take up more space. You should set the stretch column to fix this.");
				}
			}

			for (int i = 0; i < size; i++) {
				Widget2 child = (Widget2) childList.get(i);
				registerShadowKeys(container, child);
			}
		}
	}

	// ************************************************************************************************
	// ****  OTHER STUFF *****
	// ************************************************************************************************

	/**
	 * Factory method that creates a text output object.
	 *
	 * @return the newly created object.
	 */
	public TextOutput newAsyncList() {
		return getPlatformImpl().createTextOutput();
	}

	/** Same as newAsyncListWithKey: the text is not translated. */
	public TextOutput newAsyncList(String text, String heading) {
		return newAsyncListWithKey(text, heading);
	}

	/**
	 * Creates a text output with translated text and a heading.
	 *
	 * @param language  the text to translate and append.
	 * @param exception the heading to set.
	 * @return the newly created widget
	 */
	public TextOutput newAsyncListTx(String language, String exception) {
		return newAsyncListWithKey(Messages.translate(language), exception);
	}

	/**
	 * See {@link #newAsyncListTx(String, String)}
	 *
	 * @param language  the text to append.
	 * @param exception the heading to set.
	 * @return the widget newly created.
	 */
	public TextOutput newAsyncListWithKey(String language, String exception) {
		TextOutput textOutput = newAsyncList();
		// The text is appended before the heading is set.
		textOutput.appendText(language);
		textOutput.setHeading(exception);
		return textOutput;
	}

	/**
	 * Factory method that creates a text input.
	 *
	 * @return the text input created
	 */
	public TextInputView newTable() {
		return getPlatformImpl().createTextInput();
	}

	/**
	 * Factory method that creates a text input with a placeholder.
	 *
	 * @param placeholder the placeholder to set.
	 * @return the text input created
	 */
	public TextInputView newTableTx(String placeholder) {
		TextInputView textInput = newTable();
		textInput.setPlaceholder(placeholder);
		return textInput;
	}

	/**
	 * Factory method that creates a text input with a translated placeholder.
	 *
	 * @param placeholder the placeholder to translate and set.
	 * @return the text input created
	 */
	public TextInputView newTableTranslated(String placeholder) {
		return newTableTx(Messages.translateText(placeholder));
	}

	/**
	 * Creates a widget bound to the given source and field classes.
	 *
	 * @param sourceObjectClass the class of the source object.
	 * @param fieldValueClass    the class of the field value.
	 * @return the panel constructed.
	 */
	public DisplayPanel newBoundWidget(Class sourceObjectClass, Class fieldValueClass) {
		DisplayPanel field2 = getPlatformImpl().createBoundWidget(sourceObjectClass, fieldValueClass);

		field2.setTint(Colours.BLACK);
		field2.setHighlightColour(Colours.TRANSPARENT);
		field2.setSize(-1, 200);
		// Only DateTime2 sources get a StringMapper as value mapper; other classes keep the
		// platform's default.
		if (sourceObjectClass.equals(FuzzyDate.class)) {
			field2.setConverter(new StringMapper(this));
		}
		return field2;
	}

	/**
	 * Creates a choice field with a translated label.
	 *
	 * @param label  the label to translate.
	 * @param title  the title of the dialog.
	 * @param select the value to set into the dialog prompt.
	 * @param isEnabled    show in the editable state if true
	 * @return the element to include into the panel as an item.
	 */
	public PrunitChoiceField newLink(String label, String title, String select, boolean isEnabled) {
		return newLinkTx(Messages.translate(label), title, select, isEnabled);
	}

	/**
	 * Creates a choice field.
	 *
	 * @param englishLabel the label to use.
	 * @param title        the title of the dialog.
	 * @param select       the value to set into the dialog prompt.
	 * @param isEnabled          show in the editable state if true
	 * @return the element to include into the panel as an item.
	 */
	public PrunitChoiceField newLinkTx(String englishLabel, String title, String select, boolean isEnabled) {
		return new PrunitChoiceField(this, englishLabel, title, select, isEnabled);
	}

	public PrunitChoiceField newLinkSimple(String label, String value) {
		// The value is passed as the dialog title, with no prompt value and the field not
		// editable. The label is translated through newLink.
		return newLink(label, value, null, false);
	}

	/**
	 * Creates a field for the given spacing.
	 *
	 * @param spacing the spacing value.
	 * @return the created item for manipulation.
	 */
	public FileUploadField newGap(int spacing) {
		return new FileUploadField(this, spacing);
	}

	public ImagePanel newDivider() {
		return newImageIconDefault(1, "divider");
	}

	/**
	 * See {@link #newDivider()}. This version draws a white divider.
	 *
	 * @return the widget newly created.
	 */
	public ImagePanel newWhiteDivider() {
		return newImageIconDefault(1, "divider_white");
	}

	/**
	 * Constructs a chart widget.
	 *
	 * @return the newly created widget.
	 */
	public Chart newChartView() {
		return getPlatformImpl().createChart();
	}

	public CheckBoxWidget newAlert() {
		return getPlatformImpl().createCheckBox();
	}

	/**
	 * Creates a check box with a hint.
	 *
	 * @param labelKey the hint text.
	 * @return the check box widget newly created.
	 */
	public CheckBoxWidget newAlertTx(String labelKey) {
		CheckBoxWidget toggleController = newAlert();
		toggleController.setHint(labelKey);
		return toggleController;
	}

	public CheckBoxWidget newAlertWithSpec(RichText spec) {
		CheckBoxWidget toggleController = newAlert();
		toggleController.setOptions(spec);
		return toggleController;
	}

	public BarcodeWidget newProgress() {
		return getPlatformImpl().createBarcode();
	}

	public BarcodeWidget newProgressWithLabel(BarcodeFormat format, String randomText) {
		BarcodeWidget barcode = newProgress();
		barcode.setBarcodeFormat(format);
		barcode.setBarcodeValue(randomText);
		return barcode;
	}

	/**
	 * Creates a schedule widget for the given template and patient.
	 *
	 * @param data    the template to show.
	 * @param careRecord the patient to show.
	 * @return the widget created.
	 */
	public ScheduleWidget newSchedule(Template data, Patient careRecord) {
		ScheduleWidget scheduleGrid = getPlatformImpl().createSchedule();
		scheduleGrid.onSelect(data, careRecord);
		return scheduleGrid;
	}

	/**
	 * Creates an items loader widget.
	 *
	 * @return the widget created.
	 */
	public ItemsLoader newGrid() {
		return getPlatformImpl().createItemsLoader();
	}

	public EmbeddedWidget newPager() {
		return getPlatformImpl().createEmbeddedWidget();
	}

	public ThreeFieldInput newChart() {
		return getPlatformImpl().createThreeFieldInput();
	}

	/** A group of icon toggles, one of which is chosen; made as newChart makes it. */
	public ThreeFieldInput newIconToggleGroup() {
		return newChart();
	}

	/** A chip label whose delete icon raises the command given to setDeleteAction. */
	public DeletableLabel newLabelWithDelete() {
		return new ChipView(this);
	}

	/** A chip showing appended text; its heading is the command its delete icon raises. */
	public TextOutputView newTextOutput() {
		return new ChipView(this);
	}

	/**
	 * Creates the text input used to search for a drug.
	 *
	 * @param placeholder the placeholder to translate and set.
	 * @return the text input created
	 */
	public TextInputView newDrugSelectorTx(String placeholder) {
		return newTableTranslated(placeholder);
	}

	/**
	 * Creates a choice field with a translated label, as newToggleTx makes it.
	 *
	 * @param labelKey the label to translate.
	 * @param isOn     the initial state of the item.
	 * @return the item created.
	 */
	public TextItemView newPickerField(String labelKey, boolean isOn) {
		return newToggleTx(labelKey, isOn);
	}

	/** Same as newPickerField: a choice field with a translated label. */
	public TextItemView newPickerTx(String labelKey, boolean isOn) {
		return newToggleTx(labelKey, isOn);
	}

	public static void logUncaught(Throwable ex, Object o, String methodName) {
		if (ex instanceof RethrowableException) {
			// RethrowableException is ignored entirely: no banner, no log and no screen error.
			return;
		}
		// The banner names the runtime class of o and the method so the log shows where the
		// exception escaped.
		Log.logBanner("UNCAUGHT EXCEPTION calling " + ReflectionUtil.classOf(o) + "." + methodName);
		Log.logException(ex);
		Log.showScreenError();
	}

	public void setParentScreen(MobileScreen screen2) {
		if (screen2 == null) {
			// Null clears the link. Any other screen is held weakly, so a child never keeps its
			// parent alive.
			parentScreenRef = null;
		} else {
			parentScreenRef = new WeakReference(screen2);
		}
	}

	public boolean hasParentScreen() {
		return parentScreenRef != null;
	}

	/**
	 * Returns the parent screen.
	 *
	 * @return the parent screen, or null if there is none.
	 */
	public MobileScreen getParentScreen() {
		if (hasParentScreen()) {
			// This can return null while hasParentScreen() is still true, because the parent is
			// held weakly and may have been collected.
			return (MobileScreen) parentScreenRef.get();
		}
		return null;
	}

	/**
	 * Passes up to the root screen, which clears the platform state.
	 */
	public void closeAllScreens() {
		// This walks up to the topmost reachable screen, and only that screen clears the platform
		// state.
		MobileScreen parent = getParentScreen();
		if (parent != null) {
			parent.closeAllScreens();
		} else {
			getPlatformImpl().clearState();
		}
	}

	/**
	 * Used to finish a page later.
	 */
	public void finishLater() {
		// finishScreen is queued through runLater and does not happen during this call.
		BackgroundExecutor.runLater(new ScreenFinishTask(this));
	}

	/**
	 * Creates a stepper widget.
	 *
	 * @return the newly created widget.
	 */
	public Stepper newFloatingMenu() {
		return getPlatformImpl().createStepper();
	}

	public boolean isRootScreen() {
		return rootScreen;
	}

	public void setRootScreen(boolean rootScreen) {
		this.rootScreen = rootScreen;
	}

	public void setRootScreenLater(boolean aRootScreen) {
		// The root flag changes only when the queued task runs, so isRootScreen() keeps the old
		// value until then.
		BackgroundExecutor.runLater(new RootScreenTask(this, aRootScreen));
	}

	public void setFloatingActionButtonTx(String labelKey) {
		setFloatingActionButtonLabel(labelKey, null);
	}

	/**
	 * Allows subclasses to set the floating action button.
	 */
	public void setFloatingActionButtonLabel(String labelKey, String materialIconName) {
		setFloatingActionButton(Messages.translate(labelKey), materialIconName, labelKey);
	}

	public void setFloatingActionButtonNoText(String labelKey, String materialIconName) {
		// No text is shown, but the untranslated key is still passed so the button can be
		// identified.
		setFloatingActionButton("", materialIconName, labelKey);
	}

	/**
	 * Sets the floating action button and shows it.
	 *
	 * @param title       the title of the button.
	 * @param isImageName the name of the image.
	 * @param localKey    the untranslated key of the button.
	 */
	public void setFloatingActionButton(String title, String isImageName, String localKey) {
		getPlatformImpl().setFloatingActionButton(title, isImageName, localKey);
		this.showFloatingActionButton(true);
	}

	/**
	 * Shows or hides the floating action button.
	 *
	 * @param show instruction to show or hide the button.
	 */
	public void showFloatingActionButton(boolean show) {
		if (getPlatformImpl() == null) {
			Log.info("Not showing floating action button (visible: " + show + ") as getPlatformImpl() is null");
		} else {
			getPlatformImpl().setFloatingActionButtonVisible(show);
		}
	}

	/**
	 * If an active patient exists, a demographics banner is created for
	 * this screen and bound to the patient. Otherwise, nothing is done.
	 *
	 * @return the demographics banner if one was created, null otherwise.
	 */
	public Widget2 createDemographicsBanner() {
		// Checks run in order: offline mode, then sub screen, then active patient. Any of them
		// returns null without creating a banner.
		if (Session2.isOfflineMode()) {
			return null;
		}

		// Don't add to sub screens
		if (hasParentScreen()) {
			return null;
		}

		Patient activePatient = PatientCache.getActivePatient();
		if (activePatient == null) {
			return null;
		}

		PatientBanner myBanner = new PatientBanner(this, getDemographicsBannerStartsExpanded());
		myBanner.bindPatient(activePatient);
		return myBanner;
	}

	public boolean getDemographicsBannerStartsExpanded() {
		return false;
	}

	protected void showDemographicsBanner(Patient careRecord) {
		// The patient is finished with true, and the RefreshLayoutTask built on this screen is
		// passed as the callback.
		PatientCache.finishPatientWithCallback(careRecord, true, new RefreshLayoutTask(this));
	}

	/**
	 * Searches a list for the first item of the given item type.
	 *
	 * @param list             the list to search in.
	 * @param desiredItemType the item type to search for.
	 * @return the index of the item, or -1 if it isn't found.
	 */
	public static int indexOfItem(ListWidget list, int desiredItemType) {
		ItemList adapter = list.getLayout();
		int rowCount = adapter.getItemCount();
		for (int i = 0; i < rowCount; i++) {
			int itemType = adapter.itemTypeOf(adapter.getItemAt(i));
			// Returns the first row of the wanted type. Every row is looked at in order, and -1 is
			// returned when none match.
			if (itemType == desiredItemType) return i;
		}
		return -1;
	}

	public int indexOfWidget(Widget2 widget2) {
		return getPlatformImpl().indexOfWidget(widget2);
	}

	public void refreshPlatform() {
		getPlatformImpl().refreshPlatform();
	}

	public void onPlatformReady() {
		// can be overridden by sub-classes
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		// The new id is always stored. Logging happens only on a real change, either after launch
		// or when replacing an id that was not blank. Setting the same id again logs nothing.
		if (!StringUtils.areEqual(patientId, this.patientId)) {
			if (screenLaunched) {
				Log.debug("Setting patient after screen launched. Patient won't be retrieved automaticaly. Old patient id: " + this.patientId + ". New patient id: " + patientId);
			} else if (!StringUtils.isBlank(this.patientId)) {
				Log.debug("Screen requires multiple patient ids. I can only automatically retrieve one. Old patient id: " + this.patientId + ". New patient id: " + patientId);
			}
		}
		this.patientId = patientId;
	}

	public boolean getPatientNeedsDiscarding() {
		return patientNeedsDiscarding;
	}

	public void setPatientNeedsDiscarding(boolean patientNeedsDiscarding) {
		this.patientNeedsDiscarding = patientNeedsDiscarding;
	}

	public boolean getSavePatientWhenFinished() {
		return savePatientWhenFinished;
	}

	public void setSavePatientWhenFinished(boolean savePatientWhenFinished) {
		this.savePatientWhenFinished = savePatientWhenFinished;
	}

	public boolean getScreenLaunched() {
		return screenLaunched;
	}

	public void setScreenLaunched(boolean screenLaunched) {
		this.screenLaunched = screenLaunched;
	}

	public boolean getIsCurrentTab() {
		return isCurrentTab;
	}

	public void setIsCurrentTab(boolean isCurrentTab) {
		this.isCurrentTab = isCurrentTab;
	}

}
