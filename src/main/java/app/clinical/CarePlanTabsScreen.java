/*
 * Shows a care plan's name above two buttons. Each button's command text equals its label, and
 * handleCustomButton compares that text to open the instructions page or the review page for the
 * same plan.
 */
package app.clinical;

/**
 * A care plan opened from an appointment: its name, with buttons to its instructions
 * (CarePlanInstructionsPage) and its review (CarePlanReviewPage).
 */
public class CarePlanTabsScreen extends MobileScreen {

	private static final String INSTRUCTIONS = "Instructions";
	private static final String REVIEW = "Review";

	private final CarePlan carePlan;

	public CarePlanTabsScreen(CarePlan carePlan) {
		this.carePlan = carePlan;
		setTitle(carePlan.getName7());
	}

	public static void show(CarePlan carePlan) {
		ScreenNavigator.push(new CarePlanTabsScreen(carePlan));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		column.add(newLabel(carePlan.getName7(), 2));
		column.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, INSTRUCTIONS, INSTRUCTIONS));
		column.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, REVIEW, REVIEW));
		return column;
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(INSTRUCTIONS)) {
			CarePlanInstructionsPage.open(carePlan);
			return true;
		}
		if (commandText.equals(REVIEW)) {
			CarePlanReviewPage.open(carePlan);
			return true;
		}
		// Any other command text returns false, so it is reported as not handled here.
		return false;
	}
}
