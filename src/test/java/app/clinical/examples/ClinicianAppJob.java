package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import app.clinical.*;
import platform.StandInHost;

/**
 * The clinician and eObs app (role code and sub-code 0.3), from its start
 * (ClinicianAppExample: demo's logon at role 200001 with the second factor, then the terms and
 * privacy pages) against the stand-in server: the home screen's patient list, the records of 1003
 * and 1001 (MedicalRecordScreen, opened as the home screen opens a patient); mass vaccination:
 * check in a recipient by barcode (CheckMassVaccPatientIn; a bad barcode and a second check-in
 * refused), pick them from the recipient queue (only checked-in recipients), start, record the
 * vaccination and finish; then the other screens: the patient list (a patient opened), a referral
 * out and a recall from the record's actions, the scheduled observations and the NEWS chart, tasks
 * (one opened, the status filter), a shift, escalations with their scores, recall types (a filter
 * preset saved under a name, used, and the name refused a second time) and fluid balance. The eObs app keeps a saved record open, so its upload (SavePatient) goes when another
 * record is opened; the store then shows the check-in, the finished appointment, the shift and
 * this run's vaccination in the record. Argument: "vaccination" or "screens" for one half only.
 */
public final class ClinicianAppJob
{
	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			StandInHost.start(false, new String[0]);
			ClinicianAppExample.logOn("demo", "Demo1234!", "200001");
			verify("dana.user@example.org");
			ClinicianAppExample.closingPages();
			awaitRights();
			ClinicianAppExample.home();
			record("1003");
			record("1001");
			Object[] before = vaccinations();
			if (args.length == 0 || args[0].equals("vaccination"))
				massVaccination();
			if (args.length == 0 || args[0].equals("screens"))
				screens();
			else
				record("1003");
			// The eObs app keeps a saved record open (PatientCache.canRelease): its upload waits until another record is opened.
			say("store: patient 1001's vaccination saved by this run: " + awaitNew(before));
		});
	}

	/** Patient 1001's vaccinations in the store, each "id: part on date, note". */
	static Object[] vaccinations()
	{
		java.util.List<String> out = new java.util.ArrayList<>();
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				for (Object event : record.getChildrenByName("Event"))
					for (Object vacc : ((XmlTag) event).getChildrenByName("Vacc"))
						out.add(((XmlTag) vacc).getAttribute("UniqueId") + ": part " + ((XmlTag) vacc).getAttribute("VaccPartUniqueId") + " on "
							+ ((XmlTag) event).getAttribute("DtE") + ", note \"" + ((XmlTag) vacc).getChildrenByName("Note").stream().map(n -> ((XmlTag) n).getText()).findFirst().orElse("") + "\"");
		return out.toArray();
	}

	/** The vaccination of 1001 with a server id (not a seed's) that is in the store now and was not before (waits up to 20 s), or null. */
	static String awaitNew(Object[] before)
	{
		for (int wait = 0; wait < 200; wait++)
		{
			for (Object each : vaccinations())
				if (!java.util.Arrays.asList(before).contains(each) && ((String) each).matches("\\d+:.*"))
					return (String) each;
			ThreadUtils.sleep(100);
		}
		return null;
	}

	/** The record of a patient, opened as the home screen's patient list opens one. */
	static void record(String patientId)
	{
		say("--- medical record of " + patientId);
		StandInHost.onUi(() -> PatientCache.retrieveFromHomeScreenById(patientId));
		show();
		if (screen() != null)
			say("screens on the record: " + widgets(screen()).size() + " widgets; title " + screen().getTitle());
	}

	/**
	 * The vaccination form: the first vaccine offered, its part and a comment; Save records it in the recipient's record, which is saved
	 * (SavePatient) once the record is left; the store then shows the vaccination in the record.
	 */
	static void recordVaccination()
	{
		MobileScreen form = page();
		DataList offered = VaccineLookup.getSummaryOptions(true, false, false);
		for (int wait = 0; wait < 900 && (offered.isEmpty() || VaccPartLookup.getAll().isEmpty()); wait++)
		{
			// The pick lists come with the logon's later jobs (VaccinationPickListJob, VaccinationPartPickListJob), after the logon itself.
			ThreadUtils.sleep(100);
			offered = VaccineLookup.getSummaryOptions(true, false, false);
		}
		if (offered.isEmpty())
		{
			say("no vaccine offered: the device holds no vaccine pick list");
			StandInHost.onUi(ScreenNavigator::goBack);
			return;
		}
		ChoiceEntry vaccine = (ChoiceEntry) offered.getFirst();
		enter(form, "Vacc", vaccine.getKey());
		DataList parts = VaccPartLookup.findAllByName((String) vaccine.getKey());
		say("vaccine " + vaccine.getValue() + ", parts " + parts.size());
		if (!parts.isEmpty())
			enter(form, "Part", parts.getFirst());
		enter(form, "Notes", "Left deltoid, no reaction");
		action(form, "Save");
		show();
		if (page() == form)
			StandInHost.onUi(ScreenNavigator::goBack);
	}

	/** Mass vaccination: check in by barcode (a mistake first), identify, start, finish. */
	static void massVaccination()
	{
		say("--- mass vaccination");
		StandInHost.onUi(VaccinationScreen::open);
		show();
		action(screen(), "Check In");
		enter("BarcodeText", "94347X5919");
		tap(page(), "Find");
		say("bad barcode: " + errors(page()) + " " + lastMessage());
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		show();
		say(summary("Slot", "PatientUniqueId", "Status"));
		action(screen(), "Check In");
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		say("checked in twice: " + lastMessage());
		StandInHost.onUi(ScreenNavigator::goBack);
		action(screen(), "Identify & Vaccinate");
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		show();
		StandInHost.onUi(ScreenNavigator::goBack);
		StandInHost.onUi(ScreenNavigator::goBack);
		action(screen(), "Recipient Queue");
		show();
		queue();
	}

	/** The recipient queue: today's checked-in recipients; the first is picked, vaccinated and finished. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void queue()
	{
		ItemList<?, ?> list = (ItemList<?, ?>) ((SearchableDialog) screen()).getToolbar();
		for (int wait = 0; wait < 100 && list.getItemCount() == 0; wait++)
			ThreadUtils.sleep(100);
		say("queue: " + list.getItemCount() + " recipient(s)");
		if (list.getItemCount() == 0)
			return;
		Appointment5 arrived = null;
		for (int i = 0; i < list.getItemCount(); i++)
		{
			Appointment5 each = (Appointment5) list.getItemAt(i);
			say("in the queue: " + each.getUniqueId() + ", status " + each.getStatus());
			if (each.getStatus() != Appointment5.STATUS_ARRIVED)
			{
				StandInHost.onUi(() -> ((ItemList) list).select(each));
				say("picked one not arrived: " + lastMessage());
			}
			else if (arrived == null)
				arrived = each;
		}
		if (arrived == null)
			return;
		Appointment5 picked = arrived;
		StandInHost.onUi(() -> ((ItemList) list).select(picked));
		show();
		tap(page(), "Start Vaccination");
		show();
		recordVaccination();
		tap(page(), "Finished");
		show();
		for (int wait = 0; wait < 100 && records("Slot").stream().noneMatch(slot -> picked.getUniqueId().equals(slot.getAttribute("_Id"))
			&& "4".equals(slot.getAttribute("Status"))); wait++)
			ThreadUtils.sleep(100);
		say(summary("Slot", "PatientUniqueId", "Status", "Seen", "Finished"));
	}

	/** The clinician app's other screens, each opened as its menu or tab opens it, with what it shows. */
	static void screens()
	{
		say("--- patient list");
		patients(ClinicianAppExample.home());
		referral();
		recall();
		observations();
		storedReferral();
		visit("tasks", () -> ScreenNavigator.push(new TasksScreen()));
		tasks();
		visit("shifts", ShiftListScreen::showShiftList);
		shift();
		visit("escalations", () -> ScreenNavigator.push(new EscalationsScreen()));
		escalations();
		visit("recall types", () -> ScreenNavigator.push(new RecallTypesScreen()));
		presets();
		visit("fluid balance", () -> FluidBalanceSummaryScreen.open(FuzzyDate.now(), true));
		if (PatientCache.getActivePatient() != null)
			say("fluid balance entries today: " + DataList.sizeSafe(FluidBalanceView.buildBalanceSeries(PatientCache.getActivePatient()).getList(FuzzyDate.now())));
		action(screen(), "Record Observations");
		show();
		recordFluids();
		visit("fluid balance targets", FluidBalanceTargetsScreen::show);
		// Leaving 1001's record uploads it (SavePatient): the NEWS perform, its escalation and the fluid entry.
		record("1003");
		for (int wait = 0; wait < 200 && fluids().isEmpty(); wait++)
			ThreadUtils.sleep(100);
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
			{
				for (Object each : record.getChildrenByName("ScoringGroupPerform"))
					say("store: NEWS perform " + ((XmlTag) each).getAttribute("UniqueId") + ", score " + ((XmlTag) each).getAttribute("Score")
						+ ", countersigned by " + ((XmlTag) each).getAttribute("ContextIdCountersigned"));
				for (Object each : record.getChildrenByName("Escalation"))
					say("store: escalation " + ((XmlTag) each).getAttribute("UniqueId") + " caused by " + ((XmlTag) each).getAttribute("CauseUid"));
			}
		for (XmlTag each : fluids())
			say("store: " + each.getTag() + " " + each.getAttributes2());
	}

	/** The fluid balance entries of patient 1001's record in the store (its events hold them). */
	static java.util.List<XmlTag> fluids()
	{
		java.util.List<XmlTag> out = new java.util.ArrayList<>();
		for (XmlTag record : records("Patient"))
			if ("1001".equals(record.getAttribute("_Id")))
				for (Object event : record.getChildrenByName("Event"))
					for (Object each : ((XmlTag) event).getChildren2())
						if (((XmlTag) each).getTag().startsWith("FluidBalance"))
							out.add((XmlTag) each);
		return out;
	}

	/**
	 * The Record Fluids form (FluidBalanceForm): the first fluid's row opens its observation (250 ml, recorded as an active fluid
	 * started an hour ago), whose Ok refuses a duration under a minute, then takes two units of its interval (hours); the form is
	 * saved without scheduling the next observation.
	 */
	static void recordFluids()
	{
		MobileScreen form = page();
		if (!(form instanceof FluidBalanceForm))
			return;
		java.util.List<CompoundWidgetBase> rows = all(form, CompoundWidgetBase.class);
		rows.removeIf(row -> !row.getClass().getSimpleName().equals("FluidEntryRow"));
		say("fluids offered: " + rows.size());
		if (rows.isEmpty())
			return;
		StandInHost.onUi(() -> rows.get(0).handleAction("Pressed"));
		show();
		enter("FluidMlsAbs", 250L);
		enter("NewActiveFluid", true);
		enter("DtStart", FuzzyDate.plusMillis(FuzzyDate.now(), -3_600_000L));
		enter("Duration", 0L);
		action(page(), "Ok");
		say("duration 0: " + errors(page()) + " " + lastMessage());
		enter("Duration", 2L);
		action(page(), "Ok");
		show();
		enter(form, "ScheduleNextObsAfterSave", false);
		fab();
		show();
	}

	/** The key of a choice the page's field offers (its index; -1: the last). */
	static Object option(String property, int index)
	{
		DataList options = (DataList) Props.get(find(page(), property), "Options");
		Object choice = options.get(index < 0 ? options.size() - 1 : index);
		return choice instanceof ChoiceEntry ? ((ChoiceEntry) choice).getKey() : choice;
	}

	/**
	 * A recall for the open record: the form the referral's save opened (else the record's recall action), with the first recall
	 * type offered (the date follows its subscription) and a note; Save adds it to the record.
	 */
	static void recall()
	{
		say("--- recall");
		if (!(page() instanceof AddRecallScreen))
			recordAction(MenuItems.reportsItem);
		DataList types = CallRecallType.getAllRecallTypes();
		say("recall types offered: " + types.size());
		if (types.isEmpty())
		{
			StandInHost.onUi(ScreenNavigator::goBack);
			return;
		}
		fab();
		say("no type: " + errors(page()));
		enter("RecallTypeId", ((CallRecallType) types.getFirst()).getUniqueId());
		enter("RecallDate", FuzzyDate.daysFromNow(28));
		enter("Notes", "Review the leg ulcer dressing");
		fab();
		show();
	}

	/**
	 * The eObs observations of patient 1001: the record's scheduled observations, then the NEWS chart (ObservationsView, as the
	 * ward view opens a patient's observations), whose Record Observations starts the scoring group's template.
	 */
	static void observations()
	{
		record("1001");
		Patient patient = PatientCache.getActivePatient();
		for (Object each : ObservationUtil.buildObservations(patient))
			say("scheduled: " + ((AssessmentResult) each).getComments() + " due " + ((AssessmentResult) each).getResultValue());
		visit("NEWS observations", () -> ObservationsView.openScreen(new UniqueTag("SG-NEWS", "ScoringGroup"), "1001", true, true));
		action(screen(), "Record Observations");
		show();
		if (page() instanceof TemplateLauncher)
			recordNews((TemplateLauncher) page());
		// A second perform with the respiration rate left empty: the app asks why it was not recorded.
		visit("NEWS observations, respiration not recorded", () -> ObservationsView.openScreen(new UniqueTag("SG-NEWS", "ScoringGroup"), "1001", true, true));
		action(screen(), "Record Observations");
		show();
		if (page() instanceof TemplateLauncher)
			recordNotRecorded((TemplateLauncher) page());
		newsView();
	}

	/**
	 * The NEWS view of 1001 after the recordings, in each of its modes (its toolbar's View chart, View grid, View graph): what the
	 * chart's bands and the graph draw (each row's label and the texts in its columns), and the grid's rows.
	 */
	static void newsView()
	{
		visit("NEWS view", () -> ObservationsView.openScreen(new UniqueTag("SG-NEWS", "ScoringGroup"), "1001", true, true));
		MobileScreen view = screen();
		// The view's own date filter (Filters, its "1w" chip, Save): with no dates set and no admission the graph's axis runs from the
		// earliest date there is (1800) to tomorrow, so every reading sits at its right edge.
		action(view, "Filters");
		action(page(), "1w");
		fab();
		for (String mode : new String[] { "View chart", "View grid", "View graph" })
		{
			action(view, mode);
			// The view's container shows its first view, the one the mode just put there.
			TabHost container = (TabHost) view.getLayout();
			StandInHost.onUi(() -> container.selectTab(0));
			MobileScreen shown = container.getTabScreen(0);
			// The platform gives the grid's pager its bounds as it lays it out: 500 wide, a title and four columns.
			for (CompoundWidgetBase pager : all(shown, CompoundWidgetBase.class))
				if (pager.getClass().getSimpleName().equals("GridPager"))
					StandInHost.onUi(() -> pager.setBounds(0, 0, 500, 0));
			ThreadUtils.sleep(1500);
			say(mode + ": " + shown.getClass().getSimpleName() + ", " + widgets(shown).size() + " widgets");
			for (Widget2 widget : widgets(shown))
			{
				if (widget instanceof ItemsLoader && Props.get(widget, "Items") != null)
					say("  chart: " + ((DataList) Props.get(widget, "Items")).size() + " bands");
				if (widget instanceof ItemsLoader && Props.get(widget, "Items") != null)
					for (Object band : (DataList) Props.get(widget, "Items"))
						drawn("  chart band", (CrosstabLayout) band);
				// A pinch (the view's onValues) zooms the bands to their tallest, 40 px: at the first 8 a touched point's label does not fit its band.
				if (widget instanceof Chart && Props.get(widget, "Data") != null)
					StandInHost.onUi(() -> ((ScoreGraphView) shown).onValues(800, 0, 5));
				if (widget instanceof Chart && Props.get(widget, "Data") != null)
					drawn("  graph", Props.get(widget, "Data"));
				if (widget instanceof ListWidget && Props.get(widget, "Layout") instanceof ItemList)
				{
					ItemList<?, ?> rows = (ItemList<?, ?>) Props.get(widget, "Layout");
					for (int i = 0; i < count(rows); i++)
					{
						TableRow row = (TableRow) rows.getItemAt(i);
						if (i == 0)
							say("  grid columns " + row.getOwner().getColumns().getTitles());
						say("  grid row " + row.getCells());
					}
				}
			}
		}
		StandInHost.onUi(ScreenNavigator::goBack);
	}

	/** The texts the layout draws, by row (their height on the drawing), as the platform's renderer is asked to draw them. */
	static void drawn(String what, Object layout)
	{
		java.util.TreeMap<Integer, java.util.List<String>> rows = new java.util.TreeMap<>();
		java.util.TreeMap<Float, Float> points = new java.util.TreeMap<>();
		Renderer renderer = (Renderer) java.lang.reflect.Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
			(proxy, method, args) -> {
				if (method.getName().equals("drawText"))
					rows.computeIfAbsent(Math.round(((PointF) args[2]).getY()), y -> new java.util.ArrayList<>()).add((String) args[0]);
				if (method.getName().equals("strokeRect"))
					points.putIfAbsent(((PxRect) args[1]).getCenterX(), ((PxRect) args[1]).getCenterY());
				return method.getReturnType() == int.class ? 8 : null;
			});
		StandInHost.onUi(() -> {
			if (layout instanceof CrosstabLayout)
				((CrosstabLayout) layout).paint(renderer, new PxRect(0, 0, 800, 600));
			else
				((Layout) layout).layout(renderer, new PxRect(0, 0, 800, 600));
		});
		say(what + (layout instanceof CrosstabLayout ? " \"" + ((CrosstabLayout) layout).getTitle() + "\"" : "") + ":");
		for (java.util.List<String> row : rows.values())
			say("    " + row);
		// The graph's points (a marker each): a touch just right of a point (the view's onPoint; on its centre float rounding may
		// put it in the column before) labels that column's value in each band (date, then value), then the total.
		if (layout instanceof CrosstabPanel)
			for (java.util.Map.Entry<Float, Float> point : new java.util.ArrayList<>(points.entrySet()))
			{
				java.util.List<String> before = new java.util.ArrayList<>();
				rows.values().forEach(before::addAll);
				rows.clear();
				StandInHost.onUi(() -> {
					((CrosstabPanel) layout).hitTest(point.getKey() + 1, point.getValue());
					((Layout) layout).layout(renderer, new PxRect(0, 0, 800, 600));
				});
				java.util.List<String> shown = new java.util.ArrayList<>();
				rows.values().forEach(shown::addAll);
				before.forEach(shown::remove);
				String date = shown.isEmpty() ? "" : shown.get(0);
				shown.removeIf(date::equals);
				say("    point at x " + Math.round(point.getKey()) + ": " + date + ": " + shown);
				rows.clear();
				rows.put(0, before);
			}
	}

	/** Types the readings into the form's numeric fields in turn; a null reading leaves its field empty. */
	static void enterReadings(TemplateLauncher form, String... readings)
	{
		java.util.List<NumericFieldView> fields = all(form, NumericFieldView.class);
		for (int i = 0; i < fields.size() && i < readings.length; i++)
		{
			NumericFieldView field = fields.get(i);
			Double value = readings[i] == null ? null : Double.valueOf(readings[i]);
			say("reading " + Props.get(field, "HintText") + " (from the vital observations: " + ((DataConnect) field).getDataConnectAdapter().loadData() + "): " + value);
			StandInHost.onUi(() -> ((DataConnect) field).getDataConnectAdapter().saveData(value));
		}
	}

	/**
	 * The NEWS template: the patient's vital observations fetched into it (Get readings, RetrieveVitalObservations), then a
	 * reading in each field, and Done: the app scores the readings against the scoring group's bands, records the perform
	 * and raises the escalation its outcome names; the store shows them in the record once it is saved.
	 */
	static void recordNews(TemplateLauncher form)
	{
		action(form, "Get readings");
		show();
		enterReadings(form, "88", "125", "39.5", "90", "23");
		fab();
		show();
		if (!(page() instanceof EscalationOutcomesWithAboutForm || page() instanceof EscalationOutcomesForm))
			return;
		fab();
		say("saved with no countersigner: " + errors(page()));
		enter("Countersigner", option("Countersigner", -1));
		enter("ActionStatus", option("ActionStatus", 0));
		enter("Notes", "Reviewed at the bedside; doctor informed");
		fab();
		show();
	}

	/**
	 * The NEWS template with the last field (respiration rate) left empty: Done lists it as mandatory (MandatoryItemsScreen);
	 * Next with no reason is refused, then the last reason offered is chosen and Next scores the perform.
	 */
	static void recordNotRecorded(TemplateLauncher form)
	{
		enterReadings(form, "128", "86", "37.2", "97", null);
		fab();
		show();
		if (!(page() instanceof MandatoryItemsScreen))
			return;
		fab();
		say("Next with no reason: " + errors(page()));
		say("reasons offered: " + Props.get(find(page(), "ReasonMissingScoreUid"), "Options"));
		enter("ReasonMissingScoreUid", option("ReasonMissingScoreUid", -1));
		fab();
		show();
		say("errors: " + errors(page()));
		if (page() instanceof EscalationOutcomesWithAboutForm || page() instanceof EscalationOutcomesForm)
		{
			enter("Countersigner", option("Countersigner", -1));
			if (page() instanceof EscalationOutcomesWithAboutForm)
				enter("ActionStatus", option("ActionStatus", 0));
			fab();
			show();
		}
	}

	/**
	 * The home screen's patient list: the patients on the device (under headings); 1003 chosen, whose record opens (the screens
	 * after it are that patient's).
	 */
	@SuppressWarnings("rawtypes")
	static void patients(SearchableDialog list)
	{
		ItemList items = list.getToolbar();
		Object chosen = null;
		for (int i = 0; i < count(items); i++)
		{
			Object item = items.getItemAt(i);
			say(item instanceof Patient ? "patient " + ((Patient) item).getUniqueId() + " " + ((Patient) item).getDisplayName() : "heading " + item);
			if (item instanceof Patient && ((Patient) item).getUniqueId().equals("1003"))
				chosen = item;
		}
		if (chosen == null)
		{
			// The eObs app keeps only the records it has data to upload for on the device.
			say("1003 is not on the device: its record is retrieved as the home screen's retrieves one");
			record("1003");
			return;
		}
		Object pressed = chosen;
		String id = ((Patient) chosen).getUniqueId();
		StandInHost.onUi(() -> items.handlePress(pressed, null));
		for (int wait = 0; wait < 100 && !(screen() instanceof MedicalRecordScreen && id.equals(PatientCache.getCurrentPatientId())); wait++)
			ThreadUtils.sleep(100);
		show();
		say("record open: " + PatientCache.getCurrentPatientId() + " " + screen().getTitle());
	}

	/** Picks the item from the open record's actions (its floating button's menu), as the eObs app shows them. */
	static void recordAction(PxAction item)
	{
		ActionMenu actions = ((MedicalRecordScreen) screen()).getAddContentActions();
		for (int i = 0; i < actions.size(); i++)
			if (actions.get(i).getTitle().equals(item.getName()))
			{
				ActionMenu.Entry entry = actions.get(i);
				say("record action \"" + entry.getTitle() + "\" (" + actions.size() + " actions)");
				StandInHost.onUi(entry::run);
				show();
				return;
			}
		throw new IllegalStateException("The record's actions have no " + item.getName());
	}

	/**
	 * A referral out for the open record (the record's referral action): to an organisation for the first reason offered
	 * (none offered: the form is left); the store shows it in the record.
	 */
	static void referral()
	{
		say("--- referral out (the record's actions)");
		recordAction(MenuItems.profileItem);
		DataList reasons = PrunitChoice.getChoicesOfType("6");
		say("reasons offered: " + reasons.size());
		enter("OrganisationName", "Riverside Podiatry");
		if (reasons.isEmpty())
		{
			StandInHost.onUi(ScreenNavigator::goBack);
			return;
		}
		enter("PcReason", reasons.getFirst());
		fab();
		referred = PatientCache.getCurrentPatientId();
		show();
	}

	/** The patient the referral out was saved for (its record is uploaded once another record opens). */
	static String referred = null;

	/** The referral out saved by referral(), as the store holds it once its record was uploaded (waits up to 10 s). */
	static void storedReferral()
	{
		String saved = null;
		for (int wait = 0; wait < 100 && saved == null && referred != null; wait++)
		{
			ThreadUtils.sleep(100);
			for (XmlTag record : records("Patient"))
				if (referred.equals(record.getAttribute("_Id")))
					for (Object event : record.getChildrenByName("Event"))
						for (Object child : ((XmlTag) event).getChildren2())
							if ("Riverside Podiatry".equals(((XmlTag) child).getAttribute("RefTo")))
								saved = ((XmlTag) child).getTag() + " to " + ((XmlTag) child).getAttribute("RefTo") + ", reason " + ((XmlTag) child).getAttribute("Reason");
		}
		say("store: referral of " + referred + ": " + saved);
	}

	/**
	 * Recall-types filter presets: the first recall type ticked and saved as a preset under a name (asked for on a StringEntryDialog
	 * page: a name over 50 characters refused first); with nothing ticked, the preset's chip ticks it again; a second preset of the
	 * same name is refused.
	 */
	@SuppressWarnings("rawtypes")
	static void presets()
	{
		if (!(screen() instanceof RecallTypesScreen))
			return;
		MobileScreen types = screen();
		ItemListAdapter list = (ItemListAdapter) ((SearchableDialog) types).getToolbar();
		if (count(list) == 0)
			return;
		CompoundWidgetBase row = (CompoundWidgetBase) PatientServicesJob.itemView(types, 0);
		StandInHost.onUi(() -> row.handleAction("Selected"));
		say("ticked: " + names(list.getItemCache().toList()));
		tap(types, "SavePreset;");
		enter("Entry", "Leg ulcer reviews".repeat(3));
		fab();
		say("a name of 51 characters: " + errors(page()));
		enter("Entry", "Leg ulcer reviews");
		fab();
		say("presets: " + Session2.getDescriptor(60L).getMap() + "; chips " + all(types, ChipView.class).stream().map(ChipView::getText).toList());
		StandInHost.onUi(() -> row.handleAction("Selected"));
		say("ticked: " + names(list.getItemCache().toList()));
		tap(types, "UsePreset;Leg ulcer reviews");
		say("ticked by the preset: " + names(list.getItemCache().toList()));
		tap(types, "SavePreset;");
		enter("Entry", "Leg ulcer reviews");
		fab();
		say("same name again: " + lastMessage());
	}

	static String names(DataList recallTypes)
	{
		StringBuilder out = new StringBuilder();
		for (Object each : recallTypes)
			out.append(out.length() == 0 ? "" : ", ").append(((CallRecallType) each).getTypeName());
		return "[" + out + "]";
	}

	/** The tasks tabs (TaskListScreen2): my tasks, one opened; then the status filter narrows the list, and is set back. */
	@SuppressWarnings("rawtypes")
	static void tasks()
	{
		MobileScreen tasks = screen();
		TabHost tabs = all(tasks, TabHost.class).get(0);
		ItemList mine = ((SearchableDialog) tabs.getTabScreen(0)).getToolbar();
		for (int i = 0; i < count(mine); i++)
		{
			Task task = (Task) mine.getItemAt(i);
			say("my task " + task.getUniqueId() + ": " + task.getSubject() + " [" + task.getStatus() + "]");
		}
		if (count(mine) > 0)
		{
			Object first = mine.getItemAt(0);
			StandInHost.onUi(() -> mine.handlePress(first, null));
			show();
			if (screen() != tasks)
			{
				say("opened: " + screen().getTitle() + ", " + widgets(page()).size() + " widgets");
				StandInHost.onUi(ScreenNavigator::goBack);
			}
		}
		action(tasks, "Filters");
		show();
		enter("Status", "Not Started");
		backToTab(tabs);
		say("status Not Started: " + lists(tasks));
		action(tasks, "Filters");
		enter("Status", "Any Status");
		backToTab(tabs);
		say("any status: " + lists(tasks));
	}

	/** Back to the tabs, whose first tab the user taps again (its list reloads as it is shown). */
	static void backToTab(TabHost tabs)
	{
		StandInHost.onUi(() -> {
			ScreenNavigator.goBack();
			tabs.pauseTabs();
			tabs.selectTab(0);
		});
	}

	/** The escalations of the All tab: each one's patient, cause and score (the cause's perform, RetrieveScoringGroupPerforms). */
	@SuppressWarnings("rawtypes")
	static void escalations()
	{
		TabHost tabs = all(screen(), TabHost.class).get(0);
		ItemList list = ((SearchableDialog) tabs.getTabScreen(tabs.getTabCount() - 1)).getToolbar();
		for (int i = 0; i < count(list); i++)
		{
			Escalation each = (Escalation) list.getItemAt(i);
			say("escalation " + each.getUniqueId() + " of " + each.getPatientUniqueId() + ": " + each.getEscalationLabel() + ", score " + each.getScoringGroupLabel());
		}
	}

	/** A new shift: Save with no location or specialty (refused), then with the first ward the device holds. */
	static void shift()
	{
		tap(page(), "Add");
		show();
		fab();
		say("no location: " + errors(page()));
		DataList locations = EntityDatabase.getInstance().getAllEntities(Location4.ENTITY_TYPE);
		say("locations on the device: " + locations.size());
		if (locations.isEmpty())
			return;
		enter("Locations", DataList.singleton(locations.getFirst()));
		fab();
		ThreadUtils.sleep(2000);
		show();
		say(lists(page()));
		for (XmlTag shift : records("ShiftDetail"))
			say("store: shift " + shift.getAttribute("_Id") + " at " + shift.getAttribute("PlaceUid") + ", ends " + shift.getAttribute("DtEnded"));
	}

	/** Opens a screen, waits for its load, and says what its lists hold. */
	static void visit(String name, Runnable open)
	{
		say("--- " + name);
		MobileScreen before = screen();
		try
		{
			StandInHost.onUi(open);
		}
		catch (RuntimeException e)
		{
			say(name + " failed: " + e.getMessage());
			return;
		}
		ThreadUtils.sleep(1500);
		show();
		MobileScreen page = page();
		if (page != null && page != before)
			say(page.getClass().getSimpleName() + ": " + widgets(page).size() + " widgets; " + lists(page));
	}

	/** The items a list holds (none before its first load). */
	@SuppressWarnings("rawtypes")
	static int count(ItemList list)
	{
		try
		{
			return list.getItemCount();
		}
		catch (NullPointerException notLoaded)
		{
			return 0;
		}
	}

	/** Each list on the page (its own and its tabs'): its class and item count. */
	@SuppressWarnings("rawtypes")
	static String lists(MobileScreen page)
	{
		StringBuilder out = new StringBuilder();
		if (page instanceof SearchableDialog)
		{
			ItemList list = ((SearchableDialog) page).getToolbar();
			out.append(list.getClass().getSimpleName()).append(' ').append(count(list)).append(" item(s) ");
		}
		for (TabHost tabs : all(page, TabHost.class))
			for (int i = 0; i < tabs.getTabCount(); i++)
				out.append("[tab ").append(i).append(": ").append(lists(tabs.getTabScreen(i))).append("] ");
		return out.toString();
	}
}
