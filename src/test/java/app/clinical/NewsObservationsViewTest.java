/*
 * Builds NEWS scoring entities and a patient from XML, behind an in-memory store stub, and checks
 * the observations grid that ObservationUtil.summaryFor builds from them. Proxy-backed Renderer
 * stubs record drawText, fillRect and drawRect calls, so the label and band drawing of
 * TextRenderer and BandChart can be checked without a screen. Further tests cover a perform's
 * stored time of day, the upper end of the date range set by preference 49, and reading matching
 * by code. Each test that installs a store or session state relies on restoreServices to put the
 * defaults back afterwards.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The NEWS observations grid (ObservationUtil.summaryFor, through observationsWithDates)
 * of a record that also holds a family relationship (not a coded entry) shows a perform's
 * recorded reading and, for its item left out, the reason it was not recorded (the reason list
 * names it; the organisation's abbreviation is shown).
 */
class NewsObservationsViewTest
{
	@BeforeAll
	static void installServices()
	{
		// Installed once for the whole class, before any entity or chart code runs.
		MainWindow.installPlatform();
	}

	@AfterEach
	void restoreServices()
	{
		// Each reset undoes one piece of shared static state a test may set, so that tests stay
		// independent of their order.
		EntityDatabase.setInstance(new LocalDataStore());
		PrunitChoice.resetCacheLoaded();
		PatientCache.setCurrentPatient(null);
		Session2.setCurrentUser(null);
	}

	/**
	 * Returns the same entity it was given, so a typed entity can be read from XML in one
	 * expression.
	 */
	private static <T extends RefreshableEntity> T read(T entity, String xml)
	{
		entity.fromData(XmlTag.parse(xml));
		return entity;
	}

	@Test
	void theGridShowsARecordedReadingAndTheReasonAnItemWasNotRecorded()
	{
		ScoringGroupItem pulse = read(new ScoringGroupItem(), "<ScoringGroupItem UniqueId=\"SGI-PULSE\" ScoringGroupId=\"SG-NEWS\""
				+ " name=\"Pulse rate\" type=\"1\" Ordinal=\"1\" Flags=\"2\"/>");
		ScoringGroupItem resp = read(new ScoringGroupItem(), "<ScoringGroupItem UniqueId=\"SGI-RESP\" ScoringGroupId=\"SG-NEWS\""
				+ " name=\"Respiration rate\" type=\"1\" Ordinal=\"2\" Flags=\"2\"/>");
		ScoringGroupItemScore pulseBand = read(new ScoringGroupItemScore(), "<ScoringGroupItemScore UniqueId=\"SGI-PULSE-4\""
				+ " ScoringGroupId=\"SG-NEWS\" ScoringGroupItemId=\"SGI-PULSE\" lowerBound=\"91\" upperBound=\"110\" Code=\"Y03..\" Score=\"1\" Ordinal=\"1\"/>");
		ScoringGroupItemScore respBand = read(new ScoringGroupItemScore(), "<ScoringGroupItemScore UniqueId=\"SGI-RESP-3\""
				+ " ScoringGroupId=\"SG-NEWS\" ScoringGroupItemId=\"SGI-RESP\" lowerBound=\"12\" upperBound=\"20\" Code=\"Y06..\" Score=\"0\" Ordinal=\"1\"/>");
		// Its UniqueId 880102 is the reason id that perform item I5 refers to and that the
		// organisation's abbreviation preference keys on.
		PrunitChoice asleep = read(new PrunitChoice(), "<ConfiguredList UniqueId=\"880102\" Name=\"Patient asleep\""
				+ " Type=\"ObservationReasonNotRecorded\" AvailableOption=\"y\"/>");
		// The device store: the group's items (70, searched by group), their score bands (71, by item), the reasons (6).
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList searchEntities(int entityId, String key)
			{
				if (entityId == 70)
					return new DataList(new Object[] { pulse, resp });
				// Any entity id other than 70 is treated as a band lookup: the key "SGI-PULSE"
				// gives the pulse band and every other key gives the respiration band.
				return DataList.singleton(key.equals("SGI-PULSE") ? pulseBand : respBand);
			}

			// Returns those of the four fixed entities whose entity id matches and whose unique id
			// is in the asked list.
			@Override
			public DataList queryEntitiesByIds(int entityId, DataList ids, NodeFilter options)
			{
				DataList found = new DataList();
				for (Object each : new Object[] { pulse, resp, pulseBand, respBand })
					if (((Entity) each).getEntityId() == entityId && ids.contains(((UniqueEntity) each).getUniqueId()))
						found.add(each);
				return found;
			}

			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 6 ? DataList.singleton(asleep) : new DataList();
			}

		});
		// Called after the new store is in place, so the reason list is not held over from an
		// earlier store.
		PrunitChoice.resetCacheLoaded();
		Patient patient = new Patient();
		// Event E1 holds only a relationship, with no coded reading. Event E2 holds the pulse
		// reading (code Y03.., value 95), the entry C0 whose code Y3000 matches the group, and two
		// perform items. I2 scores the pulse, while I5 leaves out respiration with reason 880102.
		patient.fromData(XmlTag.parse("<Patient UniqueId=\"1001\">"
				+ "<Event UniqueId=\"E1\" DtE=\"1795167000000\"><Relationship UniqueId=\"L1\" Relationship=\"Daughter\" NOKin=\"y\">"
				+ "<Name FirstName=\"Susan\" Surname=\"Clarke\"/></Relationship></Event>"
				+ "<Event UniqueId=\"E2\" DtE=\"1795170000000\"><CTV3 UniqueId=\"C2\" Code=\"Y03..\" Value=\"95\" Units=\"bpm\"/>"
				+ "<CTV3 UniqueId=\"C0\" Code=\"Y3000\"/>"
				+ "<DiagnosisScore UniqueId=\"S2\" ScoringGroupItemScoreId=\"SGI-PULSE-4\" Score=\"1\" ScoringGroupPerformItemId=\"I2\">"
				+ "<ScoredEntity EntityId=\"CTV3\" UniqueId=\"C2\"/></DiagnosisScore>"
				+ "<ScoringGroupPerformItem UniqueId=\"I2\" ScoringGroupPerformId=\"862001\" ScoringGroupItemId=\"SGI-PULSE\" Score=\"1\" ObservationReasonNotRecorded=\"\"/>"
				+ "<ScoringGroupPerformItem UniqueId=\"I5\" ScoringGroupPerformId=\"862001\" ScoringGroupItemId=\"SGI-RESP\" ObservationReasonNotRecorded=\"880102\"/>"
				+ "</Event><ScoringGroupPerform UniqueId=\"862001\" patientId=\"1001\" ScoringGroupId=\"SG-NEWS\" diagnosisId=\"C0\""
				+ " DtLastPerformed=\"1795170000000\" Score=\"1\" ScoreRecorded=\"y\"/></Patient>"));
		ScoringGroup news = new ScoringGroup();
		news.readFields(XmlTag.parse("<ScoringGroup name=\"NEWS\" Code=\"Y3000\"/>"));
		// The id is set after readFields, and it matches the ScoringGroupId that every item, band
		// and perform above carries.
		news.setUniqueId("SG-NEWS");
		// The view shows the open record; the logged-on organisation abbreviates the reasons.
		PatientCache.setCurrentPatient(patient);
		Organisation org = new Organisation();
		// The setting pairs reason id 880102 with the abbreviation "Asl", which is the text
		// expected in the respiration cell.
		org.readXml(XmlTag.parse("<Organisation><OrganisationPreferences>"
				+ "<Preference Preference=\"ObsReadsonNotRecordedAbbreviations\" Setting=\"880102;Asl\"/></OrganisationPreferences></Organisation>"));
		Session2.setCurrentUser(org);

		ScoreTable grid = ObservationUtil.summaryFor(patient, news);

		// A single column, for the single perform 862001.
		assertEquals(1, grid.getColumnCount());
		assertEquals("Pulse rate", grid.getRowTitle(0));
		assertEquals("95", grid.getCellText(0, 0));
		assertEquals("Respiration rate", grid.getRowTitle(1));
		// Respiration has no reading, so its cell shows the abbreviated reason rather than a
		// value.
		assertEquals("Asl", grid.getCellText(1, 0));
	}

	/** The NEWS graph labels a touched point with its date, then its value (BandChart's label, two lines): both are drawn. */
	@Test
	void aTouchedGraphPointIsLabelledWithItsDateAndValue()
	{
		java.util.List<Object> drawn = new java.util.ArrayList<>();
		Renderer renderer = (Renderer) java.lang.reflect.Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
			(proxy, method, args) -> {
				if (method.getName().equals("drawText"))
					drawn.add(args[0]);
				// Every int-returning call, such as a text measurement, answers 8, which gives
				// each line a non-zero size.
				return method.getReturnType() == int.class ? 8 : null;
			});

		// The text holds two lines split at the newline; the point lies inside the 665-wide
		// bounds.
		TextRenderer.drawLabel(renderer, "16 Dec 2026\n136", new PxRect(125, 51, 665, 40), 0, 0, 10, false, new PointF(420, 70), 3);

		// Each line reaches drawText separately, in order: the date first, then the value.
		assertEquals(java.util.List.of("16 Dec 2026", "136"), drawn);
	}

	/** A NEWS graph band with a reading shows its colour: the band is drawn over the graph's background, not under it. */
	@Test
	void aBandIsDrawnOverTheGraphsBackground()
	{
		// The value given for getCount is the colour that the band's drawRect call is expected to
		// carry.
		ScoredItem2 pulse = stub(ScoredItem2.class, java.util.Map.of("getCode", "Y03..", "getTitle", "Pulse rate", "getCount", 0xFFFF8000));
		ActionContext perform = stub(ActionContext.class, java.util.Map.of("getDate", FuzzyDate.fromMillis(1795170000000L)));
		SortKeyProvider reading = stub(SortKeyProvider.class, java.util.Map.of("getRecord", perform));
		Annotation value = stub(Annotation.class, java.util.Map.of("getScore", 95f));
		ScoreDefinition news = stub(ScoreDefinition.class, java.util.Map.of("getItems", java.util.List.of(pulse)));
		KeyValueMap itemMap = new KeyValueMap();
		// The three maps link the pulse item to its reading, and the reading to its perform and to
		// its score of 95.
		itemMap.put(pulse, DataList.singleton(reading));
		KeyValueMap keyMap = new KeyValueMap();
		keyMap.put(reading, perform);
		KeyValueMap valueMap = new KeyValueMap();
		valueMap.put(reading, value);
		BandChart chart = BandChart.create(null, news, DataList.singleton(perform), itemMap, new KeyValueMap(), keyMap, valueMap);
		chart.setColumnOffsets(DataList.singleton(0.5f));
		java.util.List<String> painted = new java.util.ArrayList<>();
		Renderer renderer = (Renderer) java.lang.reflect.Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
			(proxy, method, args) -> {
				// Records only rectangle calls, taking their first argument as an int colour and
				// writing it in hex.
				if (method.getName().equals("fillRect") || method.getName().equals("drawRect"))
					painted.add(method.getName() + " " + Integer.toHexString((Integer) args[0]));
				return method.getReturnType() == int.class ? 8 : null;
			});

		chart.layout(renderer, new PxRect(0, 0, 800, 600));

		// The list order shows the mid-grey background fill comes first and the band's outline
		// after it, so the band ends up on top.
		assertEquals(java.util.List.of("fillRect " + Integer.toHexString(Colour.MID_GREY), "drawRect ffff8000"), painted);
	}

	/** An answer for each named method; other methods give their type's default. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, java.util.Map<String, Object> answers)
	{
		return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName())
			{
				// The stubs are used as KeyValueMap keys, so equals, hashCode and toString need
				// identity answers. Without them, equals would fall through to the default branch
				// and answer null.
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				case "toString": return type.getSimpleName();
				default:
			}
			// A named answer takes priority over the type default.
			if (answers.containsKey(method.getName()))
				return answers.get(method.getName());
			Class<?> returns = method.getReturnType();
			if (returns == boolean.class)
				return false;
			if (returns == float.class)
				return 0f;
			if (returns == long.class)
				return 0L;
			// Other primitive return types get an Integer 0; void and object return types get
			// null.
			return returns.isPrimitive() && returns != void.class ? 0 : null;
		});
	}

	/** A point near the graph's right edge whose label fits on neither side of it: the label is moved in from the edge and drawn. */
	@Test
	void aLabelTooWideForEitherSideOfItsPointIsMovedInAndDrawn()
	{
		java.util.List<Object> drawn = new java.util.ArrayList<>();
		Renderer renderer = (Renderer) java.lang.reflect.Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] { Renderer.class },
			(proxy, method, args) -> {
				if (method.getName().equals("drawText"))
					drawn.add(args[0]);
				return method.getReturnType() == int.class ? 8 : null;
			});

		// The bounds are only 20 wide and the point sits 10 inside them, so the label fits wholly
		// on neither side of it.
		TextRenderer.drawLabel(renderer, "136", new PxRect(125, 51, 20, 40), 0, 0, 10, false, new PointF(135, 60), 3);

		// The label is still drawn, exactly once.
		assertEquals(java.util.List.of("136"), drawn);
	}

	/** A stored perform keeps the time it was performed, which places it on the graph's time axis. */
	@Test
	void aStoredPerformKeepsItsTime()
	{
		ScoringGroupPerform perform = new ScoringGroupPerform();
		perform.readFields(XmlTag.parse("<ScoringGroupPerform DtLastPerformed=\"2026-12-15T10:15:00.0Z\"/>"));

		// 10:15 is 615 minutes, or 36,900,000 ms. Taking the remainder by a day in milliseconds
		// keeps only the time of day, so a perform stored at midnight would fail.
		assertEquals((10 * 60 + 15) * 60000L, perform.getDtPerformed().getTimeValue() % 86400000L);
	}

	/** A date filter ending on a day (preference 49) keeps that day's readings in the NEWS view's range. */
	@Test
	void aDateFilterEndingOnADayKeepsThatDaysReadings()
	{
		Preference end = Preference.forId(49L);
		end.setDate(FuzzyDate.fromMillis(1797292800000L));
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				// Entity 11 is answered with the single end-date preference.
				return entityId == 11 ? DataList.singleton(end) : new DataList();
			}
		});

		FuzzyDate upper = (FuzzyDate) ObservationUtil.dateRange(new Patient()).getSecondValue();

		// A moment 10 hours after the stored end must still fall before the upper bound, which
		// shows the range runs past the start of the end day.
		assertTrue(FuzzyDate.fromMillis(1797292800000L + 10 * 3600000L).isBefore(upper));
	}

	@Test
	void getReadingsPicksTheRecordedReadingForAnItem()
	{
		ReadCode pulseCode = new ReadCode();
		pulseCode.setCode("42N..");
		VitalObservation pulse = new VitalObservation();
		pulse.setCode(pulseCode);
		pulse.setValue(88f);
		CTV3NumericalItem item = new CTV3NumericalItem();
		item.readFields(XmlTag.parse("<Item CTV3=\"42N..\"/>"));
		// The item's CTV3 attribute 42N.. matches the observation's code, so findMatch returns
		// that observation.
		assertEquals(pulse, item.findMatch(DataList.singleton(pulse)));
	}
}
