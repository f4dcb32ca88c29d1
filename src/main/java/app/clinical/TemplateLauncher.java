/*
 * Runs a data-capture template as a screen. The constructor splits the template into section
 * screens and editor widgets, and createLayout hosts the sections in tabs. Save or Done validates,
 * then writes every widget that has a value to the patient. Widgets can be pre-filled from vital
 * observations along one of two paths, chosen by a client flag. When onCompletion is set, the
 * outcome goes to it as a pair of this screen and a saved flag, and nothing is submitted.
 * Otherwise, offline saves complete the template's tasks and finish the patient, and online saves
 * finish the screen.
 */
package app.clinical;

public class TemplateLauncher extends MobileScreen implements ChangeListener2 {

    private Template template = null;
    /**
     * When set, save and back report to it instead of submitting, and the floating button reads
     * Done instead of Save.
     */
    private Callback onCompletion = null;
    /**
     * Set by showNow and showWithoutSaving; false changes the back-warning wording when template
     * progress is enabled.
     */
    private boolean saveOnFinish = true;

    /**
     * One TemplateSectionScreen per PageItem, in template order.
     */
    private DataList sections = new DataList();
    /**
     * Every editor widget across all sections, in template order; used for validation, saving,
     * pre-filling and selection propagation.
     */
    private DataList widgets = new DataList();
    
    public TemplateLauncher(Template template) {
        super();
        this.template = template;
        this.setTitle(template.getName2());
        loadSections(template);
        // Online only: the active patient's id is set and saving on finish is turned on;
        // showWithoutSaving turns the latter off again.
        if (!Session2.isOfflineMode()) {
            setPatientId(PatientCache.getActivePatient().getUniqueId());
            setSavePatientWhenFinished(true);
        }
    }

    
    /**
     * Creates a screen for each section of the given template and collects the widgets of each section.
     * @param template Template
     */
    
    public void loadSections(Template template) {
        // The flattened list must have a PageItem before any component, because each component is
        // added to the most recent section.
        DataList contents = template.getFlattenedItems();
        TemplateSectionScreen section = null;
        for (int i = 0; i < contents.size(); i ++) {
            Entity entity = (Entity)contents.get(i);
            // TemplateBody entries get no editor; save reads the first top-level one through
            // findEventSection.
            if (entity instanceof TemplateBody) {
            	// SKIP IT
            } else if (entity instanceof PageItem) {
                section = new TemplateSectionScreen(this, (PageItem)entity);
                this.sections.add(section);
            } else {
                // Any other entity is cast to TemplateComponent, and its editor goes both into the
                // current section and into widgets.
                Component2 widget = ((TemplateComponent) entity).createEditor();
                section.addWidget(widget);
                this.widgets.add(widget);
            }
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // The observation refresh is queued with runLater only when online and when the
        // refreshable-observations flag is on.
        if (canGetReadings() && ClientProperties.getBoolean(ConfigKey.UseRefreshableVitalObservations)) {
            BackgroundExecutor.runLater(new ObservationRefreshTask(this));
        }
        // Marks the template in progress on the active patient; the PostFinishAction from
        // getRunnableToRunAfterFinishScreen clears the mark.
        if (RegionChecks.isTemplateProgressEnabled()) {
            Patient patient = PatientCache.getActivePatient();
            if (patient != null) {
                patient.markTemplateInProgress(template.getTemplateUniqueId());
            }
        }
    }

    @Override
    public Runnable getRunnableToRunAfterFinishScreen() {
        // Returns a PostFinishAction only when progress tracking is on and a patient is active;
        // otherwise it returns the base runnable.
        if (RegionChecks.isTemplateProgressEnabled()) {
            final String templateId = template.getTemplateUniqueId();
            final Patient patient = PatientCache.getActivePatient();
            if (patient != null) {
                return new PostFinishAction(this, patient, templateId);
            }
        }
        return super.getRunnableToRunAfterFinishScreen();
    }

    @Override
	public Widget2 createLayout() {
        TabStyle tabStyle = TabStyle.NO_TABS;
        // A tab bar appears only with two or more sections; a single section is hosted with
        // NO_TABS.
        if (sections.size() > 1) {
            tabStyle = TabStyle.TABS_TOP;
        }

        TabHost tabs = this.newGroup(tabStyle);
        tabs.setSwipeEnabled(true);

        for (int i = 0; i < sections.size(); i ++) {
            tabs.addTab((TemplateSectionScreen)sections.get(i), null);
        }

        // Save is shown for a standalone template and Done when a caller waits for the result;
        // both codes are handled the same way.
        if (onCompletion == null) {
            setFloatingActionButtonLabel("Save", "fab_save");
        }
        else {
            setFloatingActionButtonTx("Done");
        }
        return tabs;
    }
    
    private boolean canShowEventDetails() {
        return !Session2.isOfflineMode();
    }
    
    private boolean canGetReadings() {
        return !Session2.isOfflineMode();
    }

	public void bindDataConnect(SelectionAware control) {
        SelectionPropagator.updateComponentState(control, widgets);
    }
    
    @Override
    protected DataList getToolbarButtonsImpl() {
        DataList result = super.getToolbarButtonsImpl();
        // Both overflow entries appear only online, since each check is simply the inverse of
        // offline mode.
        if (canShowEventDetails()) {
            result.add(SearchToolbarButton.create("", "Event details", ToolbarVisibility.OVERFLOW_ONLY, false));
        }
        if (canGetReadings()) {
            result.add(SearchToolbarButton.create("", "Get readings", ToolbarVisibility.OVERFLOW_ONLY, false));
        }
        return result;
    }
    
    @Override
    public boolean handleCustomButton(String code) {
        // Save and Done act the same: save runs only when validateScreen passes, and otherwise the
        // screen stays open.
        if ((code.equals("Save")) || (code.equals("Done"))) {
            if (validateScreen()) {
                save();
            }
        } else if (code.equals("Event details")) {
            EventDetailsScreen.show(false);
        } else if (code.equals("Get readings")) {
            // The flag picks the path: the new one loads in the background and asks about older
            // readings, while the old one applies the latest readings through
            // VitalObsPopulateCallback.
            if (ClientProperties.getBoolean(ConfigKey.DO_VITAL_OBS_FILTERING_ON_APP_NEW_WAY)) {
                populateFromExternal(true, true);
            }
            else {
                populateFromVitalObs();
            }
        } else {
            super.handleCustomButton(code);
        }
        // Returns true for every code, including those passed to the base class.
        return true;
    }
    
    /**
     * Retrieves the latest vital observations in the background, then pre-populates the template with the returned
     * measurements.
     */
    private void populateFromVitalObs() {
        String patId = PatientCache.getCurrentPatient().getUniqueId();
        // VitalObsSupplier fetches in the background, and VitalObsPopulateCallback receives its
        // list, showing a warning when it is null.
        BackgroundTasks.runInBackground(new VitalObsSupplier(this, patId),
                                        new VitalObsPopulateCallback(this),
                                        "Populate template from vital obs");
    }
    
    /**
     * Updates the value of each data capture template widget covered by the supplied observations.
     * @param observationList list of observations
     */
    void populateWidgets(DataList observationList) {

        // Tell the selector boxes
        for (int i = 0; i < widgets.size(); i ++) {
            // First pass: every NotesControl is shown the observation list before any selection is
            // updated in the second pass.
            Component2 comp = (Component2)widgets.get(i);
            if (comp instanceof NotesControl) {
                ((NotesControl)comp).showObservationMessage(observationList);
            }
        }

        // Now try selecting in them
        for (int i = 0; i < widgets.size(); i ++) {
            // Second pass: each SelectionAware widget is updated against the whole widget list.
            Component2 comp = (Component2)widgets.get(i);
            if (comp instanceof SelectionAware) {
                SelectionPropagator.updateComponentState((SelectionAware)comp, widgets);
            }
        }

    }
    
    /**
	 * Retrieves the most recent vital observations, then pre-populates the template with them if they are
	 * recent enough or the user confirms their use.
	 * @param background whether to load the observations in the background
	 * @param notifyResult whether to ask before using older readings
	 */
    void populateFromExternal(boolean background, boolean notifyResult) {
    	
        // VitalObsLoader returns a date and readings pair, which RecentObsConfirmCallback applies
        // or offers depending on its date.
        BackgroundTask2 supplier = new VitalObsLoader(this);
        Callback callback = new RecentObsConfirmCallback(this, notifyResult);
                
        // With background false, produce runs on the calling thread and the callback gets its
        // result at once; with notifyResult false, older readings are skipped without a prompt.
        if (background) {
        	BackgroundTasks.runInBackground(supplier, callback, "Populate template from vital obs");
        }
        else {
        	callback.accept(supplier.produce());
        }
    }
    
    /**
     * Checks if the provided observation list contains at least one observation that is compatible with this template.
     * @param observationList list of observations
     * @return boolean
     */
    boolean acceptsObservations(DataList observationList) {

        // Returns true at the first NotesControl that has any of the observations; a template
        // without NotesControl widgets accepts none.
        for (int i = 0; i < widgets.size(); i ++) {
            Component2 comp = (Component2)widgets.get(i);
            if (comp instanceof NotesControl) {
                if ( ((NotesControl)comp).hasObservation(observationList) ) {
                	return true;
                }
            }
        }
        return false;
    }
       
    @Override
    public boolean allowsBack() {
        boolean hasData = false;
        int i = 0;
        // Every widget is checked; any one with a value makes the screen ask before leaving.
        while (i < widgets.size()) {
            Component2 widget = (Component2)widgets.get(i);
            boolean hasValue = widget.hasValue();
            if (hasValue) {
                hasData = true;
            }
            i ++;
        }
        if (hasData) {
            String message = Messages.translate("Going back will discard any unsaved data. Are you sure you want to continue?");
            // Wording: the plain warning by default; with progress enabled, the warning about
            // child templates; and when saveOnFinish is also false, the wording about previously
            // saved data.
            if (RegionChecks.isTemplateProgressEnabled()) {
                message = Messages.translate("Going back will discard any unsaved data, including data recorded on any child templates. Are you sure you want to continue?");
                if (!this.saveOnFinish) {
                    message = Messages.translate("Going back will discard any unsaved data on the current template. Any data previously saved on this template, or on child templates, will still be saved, unless the parent template or care plan is also discarded. Are you sure you want to continue?");
                }
            }
            // The answer arrives later through DiscardConfirmAction, so back is refused for now.
            MessageDialog.showConfirm(new DiscardConfirmAction(this),
            						  "", 
            						  message,
            						  Messages.translate("Yes"), 
            						  Messages.translate("No"), 
            						  0L);
            return false;
        }
        // With no data, back proceeds only when there is no completion callback; if there is one,
        // it is told "not saved" and back returns false.
        return this.completeIfCallback();
    }

    @Override
    public Object loadData() {
        return super.loadData();
    }
    
    /**
     * If a completion callback is set, tells it that the template was not saved and returns false;
     * otherwise returns true.
     */
    
    final boolean completeIfCallback() {
        if (onCompletion != null) {
            Pair pair = new Pair(this, false);
            onCompletion.accept(pair);
            return false;
        }
        return true;
    }

    @Override
    protected boolean validateScreen() {
        // Validation fails as soon as any widget is disabled, showing the first error; base checks
        // run only when every widget is enabled.
        Widget2 screen = this.getLayout();
        for (int i = 0; i < widgets.size(); i ++) {
            Component2 widget = (Component2)widgets.get(i);
            if (!widget.isEnabled()) {
                showFirstError(screen);
                return false;
            }
        }
        return super.validateScreen();
    }
        
    private void save() {
        // Uses the current patient and attaches the template to it; when there is none, it uses
        // the switch patient without attaching the template.
        Patient patient = PatientCache.getCurrentPatient();
        if (patient == null) {
            patient = PatientCache.getPatientForSwitch();
        } else {
            patient.attachTemplate(template);
        }
        // Read codes are snapshotted before writing so the new ones can be found by difference;
        // for example, before {A,B} and after {A,B,C} gives [C].
        DelimitedSet before = new DelimitedSet(patient.getReadCodes());
        for (int i = 0; i < widgets.size(); i ++) {
            Component2 widget = (Component2)widgets.get(i);
            if (widget.hasValue()) {
                widget.addToEvent(patient);
            }
        }
        if (ClientProperties.getBoolean(ConfigKey.SET_KEY_PARENT_SYSTOLIC_DIAGNOSIS_FOR_BPS)) {
            DelimitedSet postRelations = new DelimitedSet(patient.getReadCodes());
            DataList newIds = CollectionUtils.difference(postRelations, before);
            BloodPressurePairer.registerParentDiagnosis(newIds, patient);
        }
        // Codes the event section always includes are added after the widget values, each with
        // setFlagOne(true).
        addStartingEntries(patient);
        patient.clearTemplateCache();
        
        // With a completion callback, the caller gets Pair(this, true) and nothing is submitted
        // here.
        if (this.onCompletion != null) {
            Pair pair = new Pair(this, true);
            this.onCompletion.accept(pair);
        } else {
            submitTemplate(patient);
        }
    }
    
    /**
     * Needs a TemplateBody among the template's top-level contents, since findEventSection returns
     * null when there is none.
     */
    private void addStartingEntries(Patient patient) {
        TemplateBody section = findEventSection();
        DataList starts = section.getCodesToAlwaysInclude();
        for (int i = 0; i < starts.size(); i ++) {
            String clinicalTerm = (String)starts.get(i);
            ClinicalEvent event = ClinicalEvent.createWithEvent(clinicalTerm, "", patient, patient.getCurrentEvent());
            event.setFlagOne(true);
        }
    }
    
    /**
     * Only top-level contents are searched, not the flattened list used by loadSections; the first
     * TemplateBody found is returned.
     */
    private TemplateBody findEventSection() {
        DataList contents = this.template.getContents();
        for (int i = 0; i < contents.size(); i ++) {
            Entity entity = (Entity)contents.get(i);
            if (entity instanceof TemplateBody) {
                return (TemplateBody)entity;
            }
        }
        return null;
    }

    private void submitTemplate(Patient patient) {
        // Offline, this template's tasks are marked seen and then completed before the
        // patient is finished. Success pops the screen; failure shows an error.
        if (Session2.isOfflineMode()) {
            String templateId = this.template.getUniqueId();
            Task.markSeenList(Task.findByTemplate(templateId));
            Task.completeByTemplate(templateId);
            PatientCache.finishPatientWithCallbacks(patient, true, new ReturnToListAction(this), new SaveErrorAlert(this));
        } else {
            finishWithAction(false);
        }
    }

    @Override
	public void onSelect(ChangeEvent2 dci) {
        // Events whose source can't be traced to a widget are logged by findWidgetForConnect and
        // ignored.
        Component2 sender = findWidgetForConnect(dci);
        if (sender == null) {
            return;
        }

        // Every widget, including the sender, gets the chance to react to the sender's selection.
        for (int i = 0; i < this.widgets.size(); i ++) {
            Component2 receiver = (Component2)this.widgets.get(i);
            receiver.propagateSelection(sender, this.widgets);
        }
    }
    
    /**
     * Follows nested change events recursively until it reaches a Component2, or an assessment
     * question's widget.
     */
    private Component2 findWidgetForConnect(ChangeEvent2 dci) {
        Renderable source = dci.getSourceObject();
        if (source instanceof Component2) {
            return (Component2)source;
        } else if (source instanceof ChangeEvent2) {
            return findWidgetForConnect((ChangeEvent2)source);
        } else if (source instanceof AssessmentQuestionState) {
            return ((AssessmentQuestionState)source).getAssessmentWidget();
        }
        Log.debug("Found data connect that doesn't have the template widget as it's source object. dci [" + dci + "]. sourceObject [" + source + "].");
        return null;
    }
        
    public void addNotesToWidget(long uniqueId) {
        // The id is a sequence number parsed from the button code. Only NotesControl widgets show
        // notes; a failed lookup is logged.
        Component2 component = findWidgetBySequence(uniqueId);
        if (component instanceof NotesControl) {
            ((NotesControl)component).showNotesDialog();
        } else {
            Log.debug("Trying to add notes, but my component doesn't have data. Widget: " + component);
        }
    }
    
    /**
     * Linear search by the component's sequence number; widgets without one are skipped, and a
     * miss is logged and returns null.
     */
    private Component2 findWidgetBySequence(long sequenceNo) {
        for (int i = 0; i < widgets.size(); i ++) {
            Component2 widget = (Component2)widgets.get(i);
            Long componentId = ((TemplateComponent) widget.getEntity()).getSequenceNumber();
            if (componentId != null) {
                long longComponentId = componentId.longValue();
                if (sequenceNo == longComponentId) {
                    return widget;
                }
            }
        }
        Log.debug("Failed to find widget for sequence number " + sequenceNo);
        return null;
    }

	public void selectPresetNotes(long uniqueId) {
        Component2 component = findWidgetBySequence(uniqueId);
        // Only NotesWidget components show preset notes; a null from the lookup also falls through
        // to the log branch.
        if (component instanceof NotesWidget) {
            ((NotesWidget)component).showPresetNotes();
        } else {
            Log.debug("Trying to add preset notes, but my component doesn't have data. Widget: " + component);
        }
	}
    
    public static void launch(Template template) {
    	// Default launch: no completion callback, and the patient is saved on finish.
    	show(template, null, true);
    }

    /**
     * Shows the template, first showing the start screen when offline.
     * @param template Template
     * @param onCompletion Callback
     * @param saveOnFinish whether the patient is saved when the template finishes
     */

    public static void show(Template template, Callback onCompletion, boolean saveOnFinish) {
        // Offline, the start screen is shown first, and the launch waits for Start through
        // DeferredTemplateLaunch.
        if (isOfflineMode()) {
            TakeOwnershipStartScreen.show(template, new DeferredTemplateLaunch(template, onCompletion, saveOnFinish));
        } else {
            showNow(template, onCompletion, saveOnFinish);
        }
    }

    static void showNow(Template template, Callback onCompletion, boolean saveOnFinish) {
        TemplateLauncher screen = new TemplateLauncher(template);
        screen.onCompletion = onCompletion;
        screen.saveOnFinish = saveOnFinish;
        // saveOnFinish picks the navigator call: pushScreen for saving screens and
        // pushUnsavedScreen otherwise.
        if (saveOnFinish) {
            ScreenNavigator.pushScreen(screen);
        } else {
            ScreenNavigator.pushUnsavedScreen(screen);
        }                
    }
    
    /**
     * Shows the template without saving the patient when it finishes; the outcome is passed to onCompletion.
     * @param template Template
     * @param onCompletion Callback
     */
    
    public static void showWithoutSaving(Template template, Callback onCompletion) {
        TemplateLauncher screen = new TemplateLauncher(template);
        screen.onCompletion = onCompletion;
        // Overrides the saving that the constructor turns on when online; unlike showNow with
        // false, this still uses pushScreen.
        screen.setSavePatientWhenFinished(false);
        screen.saveOnFinish = false;
        ScreenNavigator.pushScreen(screen);
    }

    private static boolean isOfflineMode() {
        return Session2.isOfflineMode();
    }

	public Callback getOnCompletion() {
		return onCompletion;
	}

	public void setOnCompletion(Callback onCompletion) {
		this.onCompletion = onCompletion;
	}
}
