/*
 * Blood pressure entry screen. The layout binds a date field and a reading widget to this screen's
 * Date and Bp properties, and binds the position and arm toggles straight to the
 * BloodPressureReading object. Save validates the fields, then creates an event at the chosen date
 * for the current patient, stores the reading on it and finishes the patient;
 * BloodPressureSaveAction closes the screen after that. loadData returns null and onDataLoaded is
 * empty, so no data load feeds this screen.
 */
package app.clinical;

/**
 * Allows a blood pressure reading to be entered.
 */
public final class BloodPressureScreen extends MobileScreen
	{
	private FuzzyDate date = FuzzyDate.now();
	private BloodPressureReading bloodPressure = new BloodPressureReading();

	public BloodPressureScreen()
		{
		setTitleTx2("Add Blood Pressure");
		}

	@Override
	public Toggleable createLayout()
		{
		BoxLayout2 parent = newFlexRow(Orientation.VERTICAL);
		DelegatingLayout section = parent.add(newSectionLayout(Orientation.VERTICAL));
		DateFieldView df = section.add(newChoiceTx(DateInputType.DATE_TIME, "Date"));
		// The name Date matches the getDate/setDate pair below, just as Bp matches getBp/setBp.
		df.setSourceProperty("Date");

		BloodPressureWidget bp = section.add(new BloodPressureWidget(this));
		bp.setHintTextTx("BP reading, e.g. 120 / 80");
		bp.setSourceProperty("Bp");
		bp.setMandatory(true);

		TextItemView t = section.add(newToggleTx("What position are you in?", false));
		t.setOptions(createPositionOptions());
		t.setSourceProperty("Type");
		// Unlike the date and Bp fields, these toggles bind to the reading object itself, so the
		// chosen position is stored as the reading's Type property.
		t.setSourceObject(this.bloodPressure);

		t = section.add(newToggleTx("Left or right arm?", false));
		t.setOptions(BloodPressureReading.getLateralityList());
		t.setSourceProperty("Laterality");
		t.setSourceObject(this.bloodPressure);

		RecordEntryScreen.addDisclaimer(this, parent);
		setFloatingActionButtonLabel("Save", "fab_save");
		return parent;
		}

	private AnswerMap createPositionOptions()
		{
		AnswerMap typeOptions = new AnswerMap();
		// An UNSPECIFIED entry with an empty label comes first, so the position can be left blank.
		typeOptions.addLabelled(BloodPressureType.UNSPECIFIED, "");
		typeOptions.addLabelled(BloodPressureType.SITTING, BloodPressureType.SITTING.getDescription());
		typeOptions.addLabelled(BloodPressureType.STANDING, BloodPressureType.STANDING.getDescription());
		typeOptions.addLabelled(BloodPressureType.LYING, BloodPressureType.LYING.getDescription());
		return typeOptions;
		}

	@Override
	public void onShown()
		{
		super.onShown();
		}

	@Override
	public void onResume()
		{
		super.onResume();
		}

	@Override
	public void onPause()
		{
		super.onPause();
		}

	@Override
	public boolean getRefreshable()
		{
		return false;
		}

	@Override
	public Object loadData()
		{
		return null;
		}

	@Override
	public void onDataLoaded(Object result)
		{
		}

	@Override
	public boolean handleCustomButton(String key)
		{
		// Save returns true even when validation fails, so the key counts as handled either way;
		// any other key returns false.
		if (key.equals("Save"))
			{
			if (validateAndShowErrors())
				{
				save();
				}
			return true;
			}
		return false;
		}

	private void save()
		{
		Patient pat = PatientCache.getPatientForSwitch();
		Event pe = Event.createWithDate(pat, null, this.date);
		this.bloodPressure.saveReading(pat, pe);
		// The save action finishes this screen only when finishPatientWithCallback invokes it.
		PatientCache.finishPatientWithCallback(pat, true, new BloodPressureSaveAction(this));
		}

	public FuzzyDate getDate()
		{
		return this.date;
		}

	public void setDate(FuzzyDate d)
		{
		this.date = d;
		}

	public BloodPressureReading getBp()
		{
		return this.bloodPressure;
		}

	public void setBp(BloodPressureReading bp)
		{
		this.bloodPressure = bp;
		}

	/**
	 * Push the screen onto the stack
	 */
	public static void open()
		{
		ScreenNavigator.push(new BloodPressureScreen());
		}

	/** Same as open. */
	public static void isReady()
		{
		open();
		}

	}
