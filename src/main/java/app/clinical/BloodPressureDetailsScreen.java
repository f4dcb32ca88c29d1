/*
 * The static show method pushes a new screen, whose createLayout builds a single vertical column
 * from the reading, and handleCustomButton closes it when the Done command arrives. The notes
 * field takes the reading as its source object with "Notes" as its property. The screen holds only
 * the four values given to its constructor.
 */
package app.clinical;

/**
 * The details of a blood pressure reading: the reading, laterality and body region (unless the
 * template hides them), cuff size, Korotkoff sound, and notes the user can edit. "Done" keeps the
 * notes and runs the refresher so the reading's widget shows them.
 */
public class BloodPressureDetailsScreen extends MobileScreen {

	private static final String DONE = "Done";

	private final BloodPressureReading reading;
	private final boolean hideLaterality;
	private final boolean hideBodyRegion;
	private final Runnable refresher;

	public BloodPressureDetailsScreen(BloodPressureReading reading, boolean hideLaterality, boolean hideBodyRegion, Runnable refresher) {
		this.reading = reading;
		this.hideLaterality = hideLaterality;
		this.hideBodyRegion = hideBodyRegion;
		this.refresher = refresher;
		setTitleTx2("Blood Pressure");
	}

	public static void show(BloodPressureReading reading, boolean hideLaterality, boolean hideBodyRegion, Runnable refresher) {
		ScreenNavigator.push(new BloodPressureDetailsScreen(reading, hideLaterality, hideBodyRegion, refresher));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		// Builds the headline from both values; systolic 120 and diastolic 80 give "120/80 mmHg".
		column.add(newLabel(TranslationCalls.translateWithArgs("{0}/{1} mmHg", Integer.valueOf(reading.getSystolic()), Integer.valueOf(reading.getDiastolic())), 1));
		if (!hideLaterality) {
			addCode(column, "Laterality", reading.getLaterality());
		}
		if (!hideBodyRegion) {
			addCode(column, "Body region", reading.getBodyRegion());
		}
		addCode(column, "Cuff size", reading.getCuffSize());
		addCode(column, "Korotkoff sound", reading.getKorotkoffSound());
		TextInput notesField = newTextFieldTx(false, "Notes");
		notesField.setSourceObject(reading);
		notesField.setSourceProperty("Notes");
		column.add(notesField);
		// DONE is both the button's text and its command, so the equals test in handleCustomButton
		// matches this button.
		column.add(newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, DONE, DONE));
		return column;
	}

	private void addCode(VerticalPanel column, String label, ReadCode code) {
		// A null code adds no line at all, so unset qualifiers leave no empty rows.
		if (code != null) {
			column.add(newLabel(TranslationCalls.translate(label) + ": " + code.getDescription(), 2));
		}
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(DONE)) {
			// The refresher is optional; with null, Done only closes the screen.
			if (refresher != null) {
				refresher.run();
			}
			finish();
			return true;
		}
		// Any other command returns false, marking it as not handled here.
		return false;
	}
}
