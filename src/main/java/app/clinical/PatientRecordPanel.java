/*
 * Builds and drives the side menu of a patient record screen. The menu holds Save and Discard
 * buttons, one button per record screen, and an optional panel of the current screen's own buttons
 * that replaces the rest. buildMenu filters the default menu items by session and patient flags,
 * orders them by the user's PatientRecordMenu setting or the default order, and maps each id
 * through a static table to a screen class and icon. onText receives button action commands and
 * either forwards them to the current screen or handles Save, Discard and ChangeScreen~ itself.
 * setHost must come before buildMenu or any press, because both read the patient and screen from
 * the host.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/************************************************************************
 * Side panel of the patient record screen, holding the save and discard
 * buttons and the menu of patient record screens.
 ***********************************************************************/
public class PatientRecordPanel extends BasePanel
implements ActionCommandListener, ProtocolConstants
{

	/**
	 * Null until setHost is called. Building the menu, discarding and handling forwarded commands
	 * all dereference it.
	 */
	private PatientRecordScreen host = null;

	/**
	 * Discard, menu and screen-supplied buttons get exactly this width. The Save button from
	 * createSaveButtons is not resized here.
	 */
	private static final int BUTTON_WIDTH = 140;
	private static final int BUTTON_MIN_HEIGHT = 50;
	
	public PatientRecordPanel()
	{
		setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		try
		{

			// Panels are laid out first, so the buttons added next go into menuButtons inside that
			// tree.
			layoutPanels();
	
			// save and discard
			populateSaveButtons();
	
			configureBorders();
		
			// size the scrollBarSpacer to the scroll bar thumb height:
			int scrollBarWidth = (Integer)UIManager.getDefaults().get("ScrollBar.thumbHeight");
			// The spacer sits east of the menu in southPanel and is as wide as the look and feel's
			// scroll thumb height. If that default is absent, unboxing fails and the catch below
			// only logs it, leaving the spacer unsized.
			scrollBarSpacer.setPreferredSize(new Dimension(scrollBarWidth, 1)); 
		}
		catch (Throwable ex)
		{
			DiagnosticLog.logException(ex);
		}
	}
	
	private void configureBorders()
	{
		scrollPane.setBorder(null);
		menuButtonsPanel.setBorder(null);
		
		// The viewport's opacity is set separately below, because making the scroll pane
		// non-opaque does not change its viewport.
		JViewport vp = scrollPane.getViewport();
		scrollPane.setViewportBorder(null);
		
		// make transparent
		setOpaque(false);
		vp.setOpaque(false);
		menuButtonsPanel.setOpaque(false);
		scrollPane.setOpaque(false);
		patientActionPanel.setOpaque(false);
		discardPanel.setOpaque(false);
	}
	
	private void populateSaveButtons()
	{
		// The returned buttons go into menuButtons ahead of Discard, so Save appears first.
		DataList<ScreenButton> buttons = createSaveButtons();
		for (int i = 0, max=buttons.size(); i < max; ++i)
		{
			AbstractButton button = (AbstractButton)buttons.get(i);
			menuButtons.add(button);
		}
			
		// setLabelText also makes "Discard" the action command, which is the string onText
		// matches.
		ActionButton discardButton = new ActionButton();
		discardButton.setLabelIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\",
																		"discard.png"));
		discardButton.setLabelText("Discard");
		sizeButton(discardButton);
		menuButtons.add(discardButton);
	}

	/**
	 * Static and independent of any panel instance, it reads the current patient from
	 * PatientCache. The button's action command becomes "Save" through setLabelText.
	 */
	public static DataList<ScreenButton> createSaveButtons()
	{
		DataList<ScreenButton> buttons = new DataList<ScreenButton>();
		ActionButton saveButton = null;

		boolean enableSavePxRec = AccessRights.canSavePatientRecords();
		Patient curPerson = PatientCache.getCurrentPatient();
	
		boolean currentSync = (JobQueue.getInstance().isPendingFor(curPerson));
		
			saveButton = new ActionButton();
			WidgetUtils.applyTextStyle(saveButton,
						"res\\windows\\patientRecord\\", "save.png", false, false, IconFactory.okColor, null);

			saveButton.setLabelText("Save");
			// Save is enabled only when the user may save patient records and the job queue has
			// nothing pending for the current patient.
			saveButton.setEnabled(enableSavePxRec && !currentSync);
			buttons.add(saveButton);
			
			return buttons;
	}

	/**
	 * The scroll pane views southPanel, whose centre is menuPanel. menuPanel stacks menuButtons
	 * (Save and Discard), then patientButtonsPanel, then menuButtonsPanel, in the order they are
	 * added.
	 */
	private void layoutPanels()
	{
		this.setLayout(layout);
		add(scrollPane, BorderLayout.CENTER);
		southPanel.setLayout(new BorderLayout(0, 0));
		southPanel.add(menuPanel, BorderLayout.CENTER);
		menuPanel.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));
		southPanel.add(scrollBarSpacer, BorderLayout.EAST);
		menuButtonsPanel.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));
		patientButtonsPanel.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));
		menuButtons.setLayout(new ColumnWrapLayout(0, 0, 5, true, false));
		menuPanel.add(menuButtons);
		menuPanel.add(patientButtonsPanel);
		menuPanel.add(menuButtonsPanel);
	}

	private final BasePanel patientActionPanel = new BasePanel();
	private final BasePanel discardPanel = new BasePanel();
	//All menu is collected here
	private final BasePanel menuPanel = new BasePanel();
	//Content of the scroll pane
	private final BasePanel southPanel = new BasePanel();
	//Buttons that change the screen
	private final BasePanel menuButtonsPanel = new BasePanel();
	/**
	 * Scrolls vertically only, showing a bar when southPanel is taller than the view.
	 */
	private final AnimatedScrollPane scrollPane =
			new AnimatedScrollPane(southPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	private final BorderLayout layout = new BorderLayout(0, 0);
	private final BasePanel patientButtonsPanel = new BasePanel();
	private final BasePanel menuButtons = new BasePanel();
	
	private final BasePanel scrollBarSpacer = new BasePanel();
	
	/**
	 * Build the menu list.
	 */
	public void buildMenu()
	{
		// The host must already be set, because the visibility filter reads the host's patient.
		DataList<MenuItemSpec> menuScreens = getVisibleMenuItems();
		
	 	KeyValueMap availMenuScreens = new KeyValueMap();
			
		DataList<String> defaultMenuList = new DataList<>();
		// One pass fills both the id-to-item map and the default order, which is the definition
		// order.
		collectMenuItems(menuScreens, availMenuScreens, defaultMenuList);
		
		// The setting holds menu ids as strings. If it is null or empty, every visible item is
		// shown in definition order.
		DataList<String> patientMenu = Session2.getSettingList("PatientRecordMenu");
		
		//If no menu items for user, use the default list
		if (DataList.isNullOrEmpty(patientMenu)){
			patientMenu = defaultMenuList;
		}
		
		int max = patientMenu.size();
		for (int i = 0; i < max; ++i)
		{
			String menuIdString = patientMenu.get(i);
			
			// A non-numeric entry in the setting makes parseInt throw a NumberFormatException.
			int menuId = Integer.parseInt(menuIdString);
			
			MenuItemSpec menuItem = 
					((MenuItemSpec)availMenuScreens.get(new Integer(menuId)));
			
			// Null when the id is not among the visible items, so a user setting cannot bring back
			// a hidden screen.
			if (menuItem != null)
			{
				String buttonText = menuItem.getTitle();

				// Every visible menu id must have an entry in the static screen table, because
				// both lookups dereference that entry.
				Class<?> vuClass = getMenuClass(menuItem);	
				String iconFileName = getMenuTitle(menuItem);
				addMenuButton(buttonText, vuClass.getName(), iconFileName);
			}
		}
		
		// The Administer button is appended after the configured items only when two-factor is on
		// and the environment is neither "live" nor "bespoke". The visibility filter is bypassed
		// for it.
		if (Session2.isTwoFactorEnabled() && !Session2.isEnvironment("live") && !Session2.isEnvironment("bespoke"))
		{
			// menu id 21 is the administer medication screen
			Class<?> vuClass = getMenuClass(Integer.valueOf(21));
			String iconFileName = getMenuTitle(Integer.valueOf(21));
			addMenuButton("Administer", vuClass.getName(), iconFileName);
		}
	}
	
	/**
	 * Ids are stored as strings in defaultMenuList so they match the string ids of the user
	 * setting. A duplicate id would appear twice in that list.
	 */
	private void collectMenuItems(
        DataList<MenuItemSpec> menuItems,
        KeyValueMap availMenuScreens,
        DataList<String> defaultMenuList)
    {
        int size = menuItems.size();

        for (int i=0; i<size; i++)
        {
        	MenuItemSpec item = menuItems.get(i);
            int menuId = item.getMenuId();
            defaultMenuList.add(menuId+"");
            
            availMenuScreens.putByIntKey(menuId, item);
        }    
    }
	
	private DataList<MenuItemSpec> getVisibleMenuItems()
	{
	    // The patient's hasWardStays result is passed to the visibility check as its isEnded flag.
	    Patient person = host.getPatient();
	    boolean onlineAccessAllowed = Session2.isOnlineAccessAllowed();
	    boolean notifyAllowed = Session2.isNotifyAllowed();
	    boolean isEnded = person.hasWardStays();
	    boolean usesEnhancedDataSharing = Organisation.usesEnhancedDataSharing();
	    boolean isTwoFactorEnabled = Session2.isTwoFactorEnabled();
	    
	    // Items are kept in the order MenuDefinitions.defaultMenu gives them, and only those
	    // isVisible accepts for the flags gathered once above.
	    DataList<MenuItemSpec> defMenuItems = MenuDefinitions.defaultMenu();
                
        DataList<MenuItemSpec> result = new DataList<MenuItemSpec>();
        
        
        int size = defMenuItems.size();

        for (int i=0; i<size; i++)
        {
        	MenuItemSpec item = defMenuItems.get(i);
            boolean isVisible = MenuDefinitions.isVisible((MenuItem) item, 
                                                    onlineAccessAllowed,
                                                    notifyAllowed,
                                                    isEnded,
                                                    usesEnhancedDataSharing,
                                                    isTwoFactorEnabled);
            if (isVisible)
            {
                result.add(item);
            }
        }
        
        return result;
	}
	
	/**
	 * all available screens
	 */
	private static KeyValueMap menuCache = null;
	/**
	 * Ids 0 to 25 each map to an icon file and a screen class. The table is static, so it is built
	 * on the first call and shared by all panels afterwards.
	 */
	private static KeyValueMap<Integer, MenuScreenEntry> getMenuScreenTypes()
	{
		if (menuCache!= null)
		{
			return menuCache;
		}
		
		KeyValueMap<Integer, MenuScreenEntry> vxMap = new KeyValueMap<Integer, MenuScreenEntry>();

		final String summaryTitle = "Patient.png";
		putMenuEntry(vxMap, 0,  summaryTitle,  PatientSummaryPanel.class); //Summary
		final String summariesTitle = "summaries.png";
		putMenuEntry(vxMap, 1,  summariesTitle,  ItemGridScreen.class); //Summaries
		final String viewTitle = "View.png";
		putMenuEntry(vxMap, 2,        viewTitle,        FavouriteViewsScreen.class);
		final String carePlanTitle = "carePlan.png";
		putMenuEntry(vxMap, 3,   carePlanTitle,    CarePlanTemplatesScreen.class);
		final String contactTitle = "newConsultation.png";
		putMenuEntry(vxMap, 4,      contactTitle,     CurrentConsultationPanel.class);
		final String prescriptionsTitle = "medications.png";
		putMenuEntry(vxMap, 5,prescriptionsTitle,PrescribingScreen.class); //Prescriptions
		final String prescriptionTemplatesTitle = "medicationTemplates.png";
		putMenuEntry(vxMap, 6, prescriptionTemplatesTitle, 
				 RepeatTemplateListScreen.class); //Presc Templates
		final String relationshipTitle = "relationship.png";
		putMenuEntry(vxMap, 7,    relationshipTitle,      RelationshipListPanel.class);
		final String templatesTitle = "templates.png";
		putMenuEntry(vxMap, 8,    templatesTitle,      FavouriteTemplatesScreenDescriptor.class);
		final String questionnaireTitle = "Questionnaire.png";
		putMenuEntry(vxMap, 9, questionnaireTitle, 
				QuestionnaireMenuItem.class);
		final String communicationTitle = "comms.png";
		putMenuEntry(vxMap, 10, communicationTitle , CommunicationListScreen.class);
		final String attachmentTitle = "attachment.png";
		putMenuEntry(vxMap, 11, attachmentTitle , AttachmentsScreen.class);
		final String drawingTitle = "MedicalDrawings.png";
		putMenuEntry(vxMap, 12, drawingTitle , PatientDrawingListScreen.class);
		final String vaccinationTitle = "vaccination.png";
		putMenuEntry(vxMap, 13, vaccinationTitle , VaccinationRecordScreen.class);
		final String tasksTitle = "tasks.png";
		putMenuEntry(vxMap, 14, tasksTitle, TaskListScreen.class);
		final String referralsTitle = "outgoing.png";
		putMenuEntry(vxMap, 15, referralsTitle , ReferralsScreen.class);
		final String sharingTitle = "Sharing.png";
		putMenuEntry(vxMap, 16, sharingTitle , SharingConsentScreen.class);
		final String pathologyTitle = "pathology.png";
		putMenuEntry(vxMap, 17, pathologyTitle , PathologyReportsScreen.class);
		
		final String chartsTitle = "graph.png";
		putMenuEntry(vxMap, 18, chartsTitle , NumericGraphScreen.class);
		
		final String bookingTitle = "visits.png";
		putMenuEntry(vxMap, 19, bookingTitle , BookVisitScreen.class);
		
		final String normalEndTitle = "endCare.png";
		putMenuEntry(vxMap, 20, normalEndTitle , EndCareScreen.class);
		
		final String administerTitle = "administerMedication.png";
		putMenuEntry(vxMap, 21, administerTitle , DueMedicationScreen.class);
       
		final String childSafeguardingAlertTitle = "childProtection.png";
		putMenuEntry(vxMap, 22, childSafeguardingAlertTitle , ChildSafeguardingScreen.class);
       
		final String reminderTitle = "reminder.png";
		putMenuEntry(vxMap, 23, reminderTitle , ReminderEditPanel.class);
		
		final String progressNotesTitle = "progressNote.png";
		putMenuEntry(vxMap, 24, progressNotesTitle , ProgressNotesSection.class);
		
		final String risksTitle = "risks.png";
		putMenuEntry(vxMap, 25, risksTitle, RiskListScreen.class);
		
		// The cache is assigned only after the map is fully filled, so this method never returns a
		// partly built table.
		menuCache = vxMap;
		return vxMap;
	}
	
	private static void putMenuEntry(KeyValueMap<Integer, MenuScreenEntry> vxMap, int key, String title, Class<?> screenClass)
	{
		// Each entry is stored under the same id it carries.
		vxMap.put(new Integer(key),
				
				new MenuScreenEntry(key, title, screenClass));
	}
	
	private String getMenuTitle(MenuItemSpec menuItem)
	{
		return getMenuTitle(new Integer(menuItem.getMenuId()));
	}
	
	/**
	 * @param menuId
	 * @return the name of the menu graphic file
	 */
	private String getMenuTitle(Integer menuId)
	{
		// Returns the icon file name of the entry. The id must be present in the table, or item is
		// null here.
		MenuScreenEntry item = getMenuScreenTypes().get(menuId);
		return item.getIconFileName();
	}
	
	private Class getMenuClass(MenuItemSpec menuItem)
	{
		int menuId = menuItem.getMenuId();
		return getMenuClass(new Integer(menuId));
	}
		
	private Class getMenuClass(Integer menuId)
	{
		MenuScreenEntry item = getMenuScreenTypes().get(menuId);
		return item.getScreenClass();
	}
	
	private void addMenuButton(String buttonText, String vuClassName, String iconFileName)
	{
		ActionButton menuButton = new ActionButton();
		// The action command is set on the next line because setLabelText would otherwise leave
		// the HTML text as the command.
		menuButton.setLabelText("<HTML>"+buttonText+"</HTML>");
		// onText routes any command starting with "ChangeScreen", and changeScreen takes the class
		// name after '~'. For example, class X gives the command "ChangeScreen~X".
		menuButton.setActionCommand("ChangeScreen~"+vuClassName);
		menuButton.setLabelIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", iconFileName));
		sizeButton(menuButton);
		menuButtonsPanel.add(menuButton);
	}

	private void sizeButton(ActionButton menuButton)
	{
		// Width is fixed at 140 and height never drops below 50. For example, a button 36 high
		// becomes 140x50, and one 64 high becomes 140x64.
		int height = Math.max(menuButton.getPreferredSize().height, BUTTON_MIN_HEIGHT);
		menuButton.setPreferredSize(new Dimension(BUTTON_WIDTH, height));
	}
	
	// true <=> override the action buttons to call an event handling method on the current screen,
	//          otherwise behave as normal.
	private boolean overrideActionButtons = false;



	public void onText(String buttonPressed)
	{
		// While the current screen supplies its own buttons, every command goes to that screen if
		// it is a TextListener. Save, Discard and ChangeScreen are then not handled here.
		if (overrideActionButtons)
		{
			RecordScreen currentScreen = host.getCurrentScreen();
			if (currentScreen instanceof TextListener)
			{
				TextListener pxHandler = (TextListener)currentScreen;
				pxHandler.onText(buttonPressed);
				return;
			}
			else
			{				
				DiagnosticLog.logErrorMessage("overrideActionButtons = true, but "+
						"current screen: "+currentScreen+
						" is not instance of PxButtonPressHandlerI");
				return;
			}			
		}
		
		// Save and Discard are matched exactly, and ChangeScreen commands by prefix.
		if (buttonPressed.equals("Save"))
		{
			saveCurrentPatient();
		}
		else if (buttonPressed.equals("Discard"))
		{
			confirmDiscard();
		}
		else if (buttonPressed.startsWith("ChangeScreen"))
		{
			changeScreen(buttonPressed);
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand "+buttonPressed);
		}
	}
	
	/**
	 * Show the screen's own action buttons in place of the menu, if it has any.
	 * @param screen
	 */
	public void setPatientActionButtons(RecordScreen screen)
	{
		DataList<ScreenButton> screenButtons = screen.getPatientActionButtons();
		// A null list keeps the normal menu. Any non-null list, even an empty one, replaces the
		// menu and turns on forwarding in onText.
		overrideActionButtons = (screenButtons != null); 
		
		if (overrideActionButtons)
		{
			// Old screen buttons are cleared only when a new list arrives. With a null list they
			// stay in the panel but are hidden.
			patientButtonsPanel.removeAll();
		
			for (int i = 0, max = screenButtons.size(); i < max; ++i)
			{
				AbstractButton nextBtn = (AbstractButton)screenButtons.get(i);
				if (nextBtn != null)
				{
					// Same sizing rule as sizeButton, applied to buttons the screen supplies.
					int height = 
						Math.max(nextBtn.getPreferredSize().height, BUTTON_MIN_HEIGHT);
					nextBtn.setPreferredSize(
									new Dimension(BUTTON_WIDTH, 
																height));
					patientButtonsPanel.add(nextBtn);
				}
				else
				{
					//a null entry becomes a spacer
					FadePanel divider = new FadePanel();
					divider.setPreferredSize(new Dimension(BUTTON_WIDTH, 20));
					patientButtonsPanel.add(divider);
				}
			}
		}
		
		// show/hide buttons/menu
		patientButtonsPanel.setVisible(overrideActionButtons);
		// The Save and Discard group is hidden along with the screen menu while screen buttons are
		// shown.
		menuButtons.setVisible(!overrideActionButtons);
		menuButtonsPanel.setVisible(!overrideActionButtons);
	}
	
	private void changeScreen(String action)
	{
		// Takes the text after the first '~'. Without a '~', indexOf returns -1 and the whole
		// string is used.
		String vuClassName = action.substring(action.indexOf("~")+1);
		host.showScreenByName(vuClassName);
	}
	
	private void confirmDiscard()
	{

		// If the host refuses to leave the current screen, the discard does nothing.
		if (!host.canLeaveScreen())
		{
			return;
		}

		Patient person = host.getPatient();
		// A confirmation dialog owned by this panel is shown only when the patient has unsaved
		// changes. Otherwise saveRecord runs at once.
		if (person.hasUnsavedChanges())
		{
			String message = 
					"Any unsaved changes will be lost. Are you sure you want to discard the patient record?";
			DiscardConfirmPanel.showDiscardDialog(this,
                    message,
                    "Discard",
                    "Cancel");
		}
		else
		{			
			saveRecord();
		}
	}
	
	public void saveRecord()
	{
		// Passes false, where saveOrFail and saveAndShow pass true. On failure nothing is shown
		// here.
		if (PatientCache.finishPatientSync(host.getPatient(), false))
		{
			ensureLoaded();
		}
	}
	
	public static void ensureLoaded()
	{
		// A new HomeScreen is shown only when createShortcutAction returns null.
		if (MainWindow.createShortcutAction() == null)
		{
 				MainWindow.showScreen(new HomeScreen());			
		}
	}

	private void saveCurrentPatient()
	{		
		saveAndNavigate(host.getPatient());
	}
	
	public void setHost(PatientRecordScreen vx)
	{
		this.host = vx;
	}
	
	/**
	 * Saves patient to DB or navigates to the next post-save screen
	 * @param patient
	 */
	public static void saveAndNavigate(Patient patient)
	{
	    
		// verify that the patient in vx is the same patient as that we are saving:
		PatientRecordScreen vx = MainWindow.getVxScreen();
		
		// A patient mismatch stops the save after verifyPatient has shown the error screen.
		if (!verifyPatient(patient, vx))
		{
			return;
		}

		// find which recording screen is currently being viewed:
		RecordScreen vu = vx.getCurrentScreen();
		
		// The current screen can veto leaving, and then neither navigation nor saving happens.
		if (!vx.canLeaveScreen())
		{
			return;
		}

		// Each Save press moves one step through the post-save screens, and the patient is synced
		// only once none is left.
		Class postSaveClass = findPostSaveScreen(vx, vu);
		
		if (postSaveClass != null)
		{
			vx.showScreenOfClass(postSaveClass);
		}
		else
		{	
			saveOrFail(patient);
		}
	}


	/**
	 * @param vx
	 * @param vu
	 * @return the screen class to show after the current one, or null if there is none
	 */
	private static Class findPostSaveScreen(PatientRecordScreen vx, RecordScreen vu)
	{
		// Worked example with the list [A, B, C]. On A it returns B, and on B it returns C. On C,
		// the last screen, it returns null, so the patient is saved. On a screen not in the list
		// it returns A. With an empty list it returns null.
		DataList<Class> postSaveScreens = vx.getPostSaveScreens();

		Class postSaveClass = null;
		int index = postSaveScreens.indexOf(vu.getClass());
		int lastScreenIndex = postSaveScreens.size()-1;
		if (index > -1 && index < lastScreenIndex)
		{
			// there is a next screen
			postSaveClass = postSaveScreens.get(index+1);
		}
		
		if (index == -1 && !DataList.isNullOrEmpty(postSaveScreens))
		{
			// start of default workflow
			postSaveClass = postSaveScreens.getFirst();
		}
		return postSaveClass;
	}

	/**
	 * @param patient
	 * @param vx
	 * @return true if the screen shows the given patient
	 */
	private static boolean verifyPatient(Patient patient, PatientRecordScreen vx)
	{
		// Compared with Patient.equals. On a mismatch, both patients are logged and a
		// SeriousErrorScreen replaces the record view.
		Patient vxPatient = vx.getPatient();
		if (!patient.equals(vxPatient))
		{
			DiagnosticLog.logErrorMessage("Patient record screen patient does not match "+
					"the patient that we are saving. "+
							"patient="+patient+", "+
							"patientOnScreen="+vxPatient);
			SeriousErrorScreen se = new SeriousErrorScreen();
			se.setMessage("The patient record failed to save.");
			vx.showScreen(se);
			return false;
		}
		return true;
	}

	/**
	 * @param person
	 */
	private static void saveOrFail(Patient person)
	{
		// On success the home check runs. On failure a SeriousErrorScreen is shown in the main
		// window's record screen.
		boolean completed = PatientCache.finishPatientSync(person, true);
		
		if (completed)
		{
			ensureLoaded();
		}
		else
		{
			PatientRecordScreen vx = MainWindow.getVxScreen();
			SeriousErrorScreen se = new SeriousErrorScreen();
			se.setMessage("The patient record failed to save.");
			vx.showScreen(se);
		}
	}
	
	/**
	 * Save patient to DB then show vx as a dialog.
	 * 
	 * @param person
	 * @param dialog
	 */
	public static void saveAndShow(Patient person, Component dialog)
	{
		// On success the record is reopened as a dialog by the patient's unique id. On failure the
		// error goes to the main window's record screen, not to the dialog.
		if (PatientCache.finishPatientSync(person, true))
		{
			PatientRecordScreen.showDialog(person.getUniqueId(), dialog);
		}
		else
		{
			PatientRecordScreen vx = MainWindow.getVxScreen();
			SeriousErrorScreen se = new SeriousErrorScreen();
			se.setMessage("The patient record failed to save.");
			vx.showScreen(se);
		}
	}

}
