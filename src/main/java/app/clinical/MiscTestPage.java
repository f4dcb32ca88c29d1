/*
 * Builds a developer test screen and runs a diagnostic action for each button, chosen by name in
 * handleCustomButton. The layout holds a read-only drawing, an icon toggle group bound to the Mode
 * property, a set of buttons and an HTML label that two updater classes rewrite.
 * ForegroundHtmlUpdater is posted straight to the UI thread, while BackgroundHtmlUpdater runs in
 * the background and then posts a BackgroundHtmlUpdateTask back to the UI. The page listens to the
 * toggle group only between onResume and onPause. open shows a new page, and startAppointmentTest
 * runs AddTestAppointmentTask as a background task.
 */
package app.clinical;

public class MiscTestPage
extends MobileScreen
implements SelectionListener
{
    public Patient fluidBalanceData = null;
    
    private String text   = "";
    /**
     * count and ratio start at the largest long and double values rather than zero; getL, setL,
     * getD and setD read and write them.
     */
    private long   count  = Long.MAX_VALUE;
    private double ratio  = Double.MAX_VALUE;
    
    private String errorText = "This is an error";
    private String helperText = "This is some helper text";
    
    /**
     * Package-private because ForegroundHtmlUpdater and BackgroundHtmlUpdateTask set its content
     * through the page; it stays null until createLayout runs.
     */
    Choice        htmlLabel       = null;
    private TextInput errorField      = null;
    private TextInput helperField     = null;
    /**
     * Assigned only in createLayout, while onResume and onPause use it, so the layout must exist
     * before the page resumes.
     */
    private ThreeFieldInput    fabGroup        = null;

    private PersonName2 name = new PersonName2();
    /**
     * Starts at 2, the value of the second option added to the toggle group, whose Mode source
     * property reads and writes this field.
     */
    private String mode = "2";
    
    public MiscTestPage()
    {
        super();
        setTitleTx("KDW");
    }
    
    @Override
    public Toggleable createLayout()
    {
        BoxLayout2 main = newFlexRow(Orientation.VERTICAL);
        
        main.setPaddingStart(Spacing.WIDE);
        main.setPaddingEnd(Spacing.WIDE);
        main.setGap(Spacing.NORMAL);
        
        // The drawing is given an empty list of points.
        PatientSignatureEntry data = new PatientSignatureEntry();
        data.setPoints(new DataList());
        
        main.add(DrawingWidget.createReadOnly(this, data, false));
        
        BoxLayout2 test2Group = newFlexRow(Orientation.HORIZONTAL);
        main.add(test2Group);
        
        fabGroup = newIconToggleGroup();
        fabGroup.addOption("fab_save", "Save", "1");
        fabGroup.addOption("fab_cross", "Cross", "2");
        fabGroup.addOption("fab_plus_no_padding", "Add", "3");
        // Mode names getMode and setMode; onSelect logs the value getMode returns after each
        // change.
        fabGroup.setSourceProperty("Mode");
        test2Group.add(fabGroup);
        
        ButtonWidget fmcButton = test2Group.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Close screen"));
        fmcButton.setTooltip("fab_cross");

        main.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Stack Trace"));
        
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Dialogs"));
        
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Send Key Presses"));
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Create Push Notifications"));
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Load Number Validators"));
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Sleep 4"));
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Dump entities"));
        
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Update HTML label foreground"));
        main.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Update HTML label background"));
        
        // Kept in htmlLabel so that the two update buttons can replace its content later.
        htmlLabel = (Choice)main.add(newAlertWithSpec(RichText.fromText("HTML LABEL")));

        // The floating button's text is the same Do Test name that handleCustomButton matches to
        // start the appointment test.
        setFloatingActionButtonLabel("Do Test", "fab_plus_no_padding");

        return main;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Registered here and removed in onPause, so selection changes reach onSelect only while
        // the page is resumed.
        fabGroup.addListener(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        fabGroup.removeListener(this);
    }
    
    @Override
    public boolean handleCustomButton(String name)
    {
        if (name.equals("Close screen"))
        {
            finish();
        }
        else if (name.equals("Do Test"))
        {
            startAppointmentTest();
        }
        else if (name.equals("Stack Trace"))
        {
            Log.debug("KDW Stack Trace");
        }
        else if (name.equals("Dialogs"))
        {
            ScreenNavigator.showDialogScreen(new DialogsScreen());
        }
        else if (name.equals("Load Number Validators"))
        {
            loadNumberValidators();
        }
        else if (name.equals("Send Key Presses"))
        {
            JobQueue.getInstance().enqueue(new KeyPressSaveTask(false));
        }
        else if (name.equals("Create Push Notifications"))
        {
            createAppointmentNotification();
        }
        else if (name.startsWith("Sleep"))
        {
            // Any name starting with Sleep is passed on, and sleepFor parses the rest of it as
            // seconds.
            sleepFor(name);
        }
        else if (name.equals("Update Text Box Labels"))
        {
            updateTextBoxLabels();
        }
        else if (name.equals("Dump entities"))
        {
            dumpEntities();
        }
        else if (name.equals("Update HTML label foreground"))
        {
            ThreadUtils.runOnUi(new ForegroundHtmlUpdater(this));
        }
        else if (name.equals("Update HTML label background"))
        {
            // runInBackground keeps the text lookup off the UI thread; the updater then hands the
            // label change back through runOnUi.
            ThreadUtils.runInBackground(new BackgroundHtmlUpdater(this));
        }
        else
        {
            Messages.showToast(name + " pressed");
        }

        return true;
    }

    private void updateTextBoxLabels()
    {
        errorField.setErrorText(errorText);
        helperField.setHelperText(helperText);
    }

    private void sleepFor(String name)
    {
        // Button name is "Sleep <seconds>"
        name = name.substring(6);
        
        try
        {
            // For Sleep 4, the six characters of "Sleep " are dropped, leaving "4", so the sleep
            // lasts 4000 ms; a non-numeric remainder is caught below and logged.
            int seconds = Integer.parseInt(name);
            
            Log.info("Sleeping for " + seconds + " seconds");
            
            // The long literal makes the multiplication use long arithmetic, so a large second
            // count cannot overflow int.
            ThreadUtils.sleep(seconds * 1000L);

            Log.info("Finished sleep");
        }
        catch (NumberFormatException e)
        {
            Log.error(e);
        }
    }

    private void createAppointmentNotification()
    {
    	// This first notification, with an empty payload and a fixed prompt, is shown whether or
    	// not an appointment exists.
    	DataList payload = new DataList();
        NotificationDispatcher.showNotification(0, payload, "Log in please", -1);
    	
    	Patient patient = PatientCache.getBackgroundPatient();
    	
    	// The first open scheduled record of the background patient is cast to Appointment5, and
    	// the second notification is shown only when that record is non-null.
    	Appointment5 appt = (Appointment5)patient.getOpenScheduledRecords().getFirst();
    	
    	if (appt != null)
    	{
    		String tuid = appt.getUniqueId();
    		String title = "You have an appointment at " + appt.getStart().toTimeString();
    		
    		// The payload holds only the appointment's unique id, and the title ends with its
    		// start time string.
    		NotificationDispatcher.showNotification(2, DataList.singleton(tuid), title, -1);
    	}
    }

    private void loadNumberValidators()
    {
        // Refreshes the coded item cache, then fetches the background patient's current records
        // without using the returned value, and logs Done.
        CodedItem.refreshCache();
        
        PatientCache.getBackgroundPatient().getCurrentRecords();
        
        Log.info("Done");
    }

    @Override
    public boolean getRefreshable()
    {
        // Reports the page as not refreshable; loadData returns null and onDataLoaded does
        // nothing.
        return false;
    }
    
    @Override
    public Object loadData()
    {
        return null;
    }

    @Override
    public void onDataLoaded(Object data)
    {
    }

    @Override
    public void onSelect(DataConnect connect)
    {
        // Logs the changed connection, its source property and the current mode on each selection
        // event.
        Log.info("Data changed: " + connect + " - Source property: " + connect.getSourceProperty() + " - " + getMode());
    }

    @Override
    public DataList getToolbarButtonsImpl()
    {
        return null;
    }

    public String getError()
    {
        return errorText;
    }

    public void setError(String error)
    {
        this.errorText = error;
    }
    
    public String getHelperText()
    {
        return helperText;
    }

    public void setHelperText(String helperText)
    {
        this.helperText = helperText;
    }
    
    /**
     * The S, L and D accessor pairs read and write text, count and ratio.
     */
    public String getS()
    {
        return text;
    }
    
    public void setS(String value)
    {
        this.text = value;
    }
    
    public long getL()
    {
        return count;
    }
    
    public void setL(long value)
    {
        this.count = value;
    }

    public double getD()
    {
        return ratio;
    }

    public void setD(double value)
    {
        this.ratio = value;
    }
    
    public PersonName2 getName()
    {
        return name;
    }
    
    public void setName(PersonName2 name)
    {
        this.name = name;
    }
    
    /**
     * First name and surname delegate to the PersonName2 held in name, so replacing it through
     * setName changes what these return.
     */
    public String getFirstName()
    {
        return name.getFirstName();
    }
    
    public void setFirstName(String value)
    {
        this.name.setFirstName(value);
    }
    
    public String getSurname()
    {
        return name.getSurname();
    }
    
    public void setSurname(String value)
    {
        this.name.setSurname(value);
    }
    
    public String getMode()
    {
        return mode;
    }
    
    public void setMode(String value)
    {
        this.mode = value;
    }

    private void dumpEntities()
    {
        // Uses the current patient, not the background patient used elsewhere on this page, and
        // logs its fluid balance entries and targets under two headers.
        Patient patient = PatientCache.getCurrentPatient();

        UniqueEntity.dumpEntities("*** Fluid Balance Entries ***", patient.getFluidBalanceEntries());
        UniqueEntity.dumpEntities("*** Fluid Balance Targets ***", patient.getFluidBalanceTargets());
    }
    
    public static void open()
    {
        ScreenNavigator.showScreen(new MiscTestPage());
    }
    
    /**
     * Runs command the given number of times and logs the elapsed wall-clock time; a start of 1000
     * and an end of 1250 logs 250 millis. A count of zero or less skips the loop and logs only the
     * time of the two clock reads.
     */
    public static void measureRepeated(String description,
                                       int numberOfTimes,
                                       Runnable command)
    {
        long t1 = System.currentTimeMillis();
        
        for (int i = 0; i < numberOfTimes; i++)
        {
            command.run();
        }
        
        long t2 = System.currentTimeMillis();
        
        long timeTaken = t2 - t1;
        
        Log.info(description + " - " + timeTaken + " millis");
    }
    
    public static void startAppointmentTest()
    {
       // Runs the appointment task through BackgroundTasks with no callback.
       BackgroundTasks.runWithCallbacks(new AddTestAppointmentTask(), null, "");
    }
}
