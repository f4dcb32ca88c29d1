package app.clinical;

/**
 * Lets the user narrow sessions by specialty, clinician and session type. It edits a copy of the
 * filter, and the result reaches the caller only through the callback on Done.
 */
public class FilterDialog extends MobileScreen implements SelectionListener {


	private TextItemView specialtyFilter=null;
	private TextItemView clinicianFilter=null;
	private TextItemView sessionTypeFilter=null;
	private SpecialtyFilter filterState=null;
	private DataList tasks=null;
	private Callback resultCallback=null;

	/** creates the view
	*/
	private FilterDialog() { setTitleTx2("Filters"); }

	/** creates the content of the view
	@return root widget
	*/
	protected Toggleable createLayout() {
		BoxLayout2 q=newFlexRow(Orientation.VERTICAL);
		specialtyFilter=newToggleWithLabel(TranslationCalls.translate("Specialty"),true);
		specialtyFilter.setSourceProperty("SpecialtyId");
		q.add(specialtyFilter);
		clinicianFilter=newToggleWithLabel(TranslationCalls.translate("Clinician"),true);
		clinicianFilter.setSourceProperty("ClinicianId");
		q.add(clinicianFilter);
		sessionTypeFilter=newToggleWithLabel(TranslationCalls.translate("Session type"),true);
		sessionTypeFilter.setSourceProperty("Type");
		q.add(sessionTypeFilter);
		// Must run after the three toggles exist, because it fills their items. It also reads
		// tasks and filterState, which show assigns before the screen is shown.
		isReady();
		q.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Clear Filters"));
		addTo(q,filterState);
		setFloatingActionButtonTx("Done");
		return q;
	}

	/** Binds every data field in the layout to the source, which holds the properties they name. */
	private void addTo(BoxLayout2 layout, SourceObject source) {
		DataList children=layout.getChildren();
		for (int i=0; i<children.size(); i++) {
			Object child=children.get(i);
			if (child instanceof DataConnect) ((DataConnect)child).setSourceObject(source);
		}
	}

	public void onShown() {
		refreshValidation();
	}

	public void onResume() {
		super.onResume();
		// Listeners are added here and removed in onPause, so choices only trigger a rebuild while
		// the dialog is in front. Keep the two lists of calls matching.
		specialtyFilter.addListener(this);
		clinicianFilter.addListener(this);
		sessionTypeFilter.addListener(this);
	}

	public void onPause() {
		super.onPause();
		specialtyFilter.removeListener(this);
		clinicianFilter.removeListener(this);
		sessionTypeFilter.removeListener(this);
	}

	/** updates the options presented to the user */	
	private void isReady() {
		ListBuilder specialtyBuilder=new ListBuilder();
		ListBuilder clinicianBuilder=new ListBuilder();
		ListBuilder typeBuilder=new ListBuilder();
		for (int k=0; k<tasks.size(); k++) {
			Session4 ses=(Session4)tasks.get(k);
			String thisSpecialtyId=ses.getSpecialtyId();
			StaffRole substantive=ses.getStaffMember();
			String thisClinician=substantive.getUserUniqueIdValue();
			String thisType=ses.getType();
			boolean possibleSpeciality=filterState.matchesSpecialty(thisSpecialtyId);
			boolean possibleClinician=filterState.matchesClinician(thisClinician);
			boolean possibleType=filterState.matchesType(thisType);
			if (possibleClinician&&possibleType) {
				String thisSpecialityName=PrunitChoice.getNameById(thisSpecialtyId);
				// Sessions whose specialty id has no name add nothing to the specialty list, but
				// they can still supply clinician and type options.
				if (thisSpecialityName!=null) specialtyBuilder.add(new ChoiceEntry(thisSpecialtyId,thisSpecialityName));
			}
			if (possibleSpeciality&&possibleType) {
				String thisClinicianName=substantive.getDisplayName();
				clinicianBuilder.add(new ChoiceEntry(thisClinician,thisClinicianName));
			}
			if (possibleSpeciality&&possibleClinician) {
				typeBuilder.add(thisType);
			}
		}
		DataList specialtyOptions=specialtyBuilder.toList();
		DataList clinicianOptions=clinicianBuilder.toList();
		DataList typeOptions=typeBuilder.toList();
		specialtyFilter.setItems(AnswerMap.withBlankFirst(specialtyOptions));
		clinicianFilter.setItems(AnswerMap.withBlankFirst(clinicianOptions));
		// Type options are plain strings rather than ChoiceEntry, hence the Raw variant.
		sessionTypeFilter.setItems(AnswerMap.withBlankFirstRaw(typeOptions));
	}

	private void applyFilters() {
		resultCallback.accept(filterState);
		finish();
	}

	private void clearFilters() {
		// The option lists depend on filterState, so they are rebuilt after clearing.
		filterState.clear();
		isReady();
		refreshValidation();
	}

	/** responds to custom actions */
	public boolean handleCustomButton(String c) {
		if (c.equals("Done")) {applyFilters(); return true;}
		if (c.equals("Clear Filters")) {clearFilters(); return true;}
		// Commands other than Done and Clear Filters are passed to super.handleAction.
		return super.handleAction(c);
	}

	/** responds to the user choosing value
	@param jt the component on which a value has been set
	*/
	public void onSelect(DataConnect jt) {
		// A choice in any one list narrows the other two, so every branch rebuilds all three
		// lists.
		if (jt==specialtyFilter) { 
			isReady();
		}	else if (jt==clinicianFilter) {
			isReady();
		} else if (jt==sessionTypeFilter) {
			isReady();
		} else DataConnectAdapter.reportUnrecognised(jt);
	}

	/** displays the dialog
	@param tasks the sessions to offer filter options for
	@param filterState the current filter, which is copied
	@param onClose receives the chosen filter
	*/
	public static void show(DataList tasks,SpecialtyFilter filterState,Callback onClose) {
		FilterDialog screen=new FilterDialog();
		screen.tasks=tasks;
		// The dialog works on the result of copy(); its changes reach the caller only through
		// onClose.
		screen.filterState=filterState.copy();
		screen.resultCallback=onClose;
		ScreenNavigator.show(screen);
	}

}
