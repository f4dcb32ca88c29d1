package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import platform.StandInPlatform;

/**
 * The fluid balance summary of a day: an hour row per hour of the day, a cell per input and output
 * category, and a tap on a row listing the entries behind it.
 */
class FluidBalanceSummaryScreenTest
{
	private PrunitChoice oral;
	private PrunitChoice feed;
	private PrunitChoice urine;
	private Patient patient;

	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	private static PrunitChoice choice(String id, String name, String type, String isDefault)
	{
		PrunitChoice choice = new PrunitChoice();
		choice.fromData(XmlTag.parse("<ConfiguredList UniqueId=\"" + id + "\" Name=\"" + name + "\" Type=\"" + type
				+ "\" AvailableOption=\"y\" DefaultOption=\"" + isDefault + "\"/>"));
		return choice;
	}

	@BeforeEach
	void setUp()
	{
		// The organisation's presets are its default options (oral fluids, urine); the feed is offered but not a preset.
		oral = choice("FB-ORAL", "Oral fluids", "327", "y");
		feed = choice("FB-NG", "Nasogastric feed", "327", "n");
		urine = choice("FB-URINE", "Urine", "328", "y");
		ScreenNavigator.setHost(StandInPlatform::show);
		AuditLogger.setInstance(new UserActionLogger());
		Organisation user = new Organisation();
		user.setOdsId("RCH01");
		Session2.setCurrentUser(user);
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 6 ? new DataList(new Object[] { oral, feed, urine }) : new DataList();
			}

			@Override
			public DataList searchEntities(int entityId, String key)
			{
				return getAllEntities(entityId);
			}
		});
		PrunitChoice.resetCacheLoaded();
		patient = new Patient();
		patient.setUniqueId("P1");
		PatientCache.setCurrentPatient(patient);
	}

	@AfterEach
	void tearDown()
	{
		PatientCache.setCurrentPatient(null);
		ScreenNavigator.setHost(null);
		ScreenNavigator.clearStack();
		AuditLogger.setInstance(null);
		Session2.setCurrentUser(null);
		EntityDatabase.setInstance(new LocalDataStore());
		PrunitChoice.resetCacheLoaded();
	}

	private FluidBalanceEntry2 record(PrunitChoice category, FuzzyDate when, long millilitres)
	{
		Event event = new Event(patient);
		event.setUniqueId("E" + patient.getEvents().size());
		event.setDtEvent(when);
		CareEpisode episode = new CareEpisode();
		episode.setOrganisationId("RCH01");
		event.setCareEpisode(episode);
		patient.getEvents().add(event);
		FluidBalanceEntry2 entry = new FluidBalanceEntry2();
		entry.fromData(XmlTag.parse("<FluidBalanceEntry UniqueId=\"F" + patient.getEvents().size() + "\" Type=\"0\" PcFluidBalanceCategoryUid=\""
				+ category.getUniqueId() + "\" QuantityMillilitres=\"" + millilitres + "\"/>"));
		entry.setEvent(event);
		patient.getFluidBalanceEntries().add(entry);
		return entry;
	}

	/** The rows the summary's table shows, as its list widget holds them. */
	private static ItemList rows(Object widget)
	{
		if (widget instanceof ListWidget)
			return ((ListWidget) widget).getLayout();
		if (widget instanceof CompoundWidgetBase)
			return rows(((CompoundWidgetBase) widget).getLayout());
		if (widget instanceof Widget)
			for (Object child : ((Widget) widget).getChildren())
				if (rows(child) != null)
					return rows(child);
		return null;
	}

	/** Today's summary when an entry of today is in a category that is not a preset: its hour shows the amount. */
	@Test
	void aCategoryUsedThatDayGetsItsCellAndCountsInTheTotal()
	{
		FuzzyDate today = FuzzyDate.today();
		record(feed, FuzzyDate.atHour(today, 10, java.util.Calendar.HOUR), 200);
		FluidBalanceSummaryScreen screen = new FluidBalanceSummaryScreen(today, true);
		ScreenNavigator.push(screen);
		screen.onResume();

		TableRow ten = (TableRow) rows(screen.getLayout()).getItemAt(10);
		assertTrue(ten.getCells().contains("200"), ten.getCells().toString());
	}

	/** An entry in a category that is not a preset, recorded while today's summary is open; back on the summary, its hour is tapped. */
	@Test
	void anHourWithANewCategorysEntryListsItsEntriesOnReturn()
	{
		FuzzyDate today = FuzzyDate.today();
		FluidBalanceSummaryScreen screen = new FluidBalanceSummaryScreen(today, true);
		ScreenNavigator.push(screen);
		screen.onResume();

		record(feed, FuzzyDate.atHour(today, 10, java.util.Calendar.HOUR), 200);
		screen.onResume();
		ItemList rows = rows(screen.getLayout());
		rows.handlePress(rows.getItemAt(10), null);

		assertEquals(TitledScreen.class, ScreenNavigator.getCurrentScreen().getClass());
	}

	/** Today's summary with an oral fluid running from 09:15 to 11:15 (200 ml): the 10:00 row shows its hour's share. */
	@Test
	void aFluidRunningThroughAnHourShowsItsShareInThatHour()
	{
		FuzzyDate today = FuzzyDate.today();
		FluidBalanceEntryActive running = new FluidBalanceEntryActive();
		running.setCategoryId(oral.getUniqueId());
		running.setQuantity(200);
		running.setDtStart(FuzzyDate.plusMillis(FuzzyDate.atHour(today, 9, java.util.Calendar.HOUR), 15 * 60_000L));
		running.setEnded(StaffDateValue.ofDate(FuzzyDate.plusMillis(FuzzyDate.atHour(today, 11, java.util.Calendar.HOUR), 15 * 60_000L)));
		patient.getActiveFluidBalanceEntries().add(running);
		FluidBalanceSummaryScreen screen = new FluidBalanceSummaryScreen(today, true);
		ScreenNavigator.push(screen);
		screen.onResume();

		TableRow ten = (TableRow) rows(screen.getLayout()).getItemAt(10);
		assertTrue(ten.getCells().contains("100"), ten.getCells().toString());
	}
}
