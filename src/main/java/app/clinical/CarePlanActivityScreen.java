package app.clinical;

/**
 * Performs one instruction of a care plan: its perform panel (CarePlanPerformScreen) fills the
 * screen, and a template it opens comes back here when done.
 */
public class CarePlanActivityScreen extends MobileScreen {

	private final CarePlanInstruction instruction;
	private CarePlanPerformScreen performPanel = null;

	public CarePlanActivityScreen(CarePlanInstruction instruction) {
		this.instruction = instruction;
		setTitleTx2("Perform Activity");
	}

	@Override
	protected Widget2 createLayout() {
		performPanel = new CarePlanPerformScreen(this, instruction);
		return performPanel;
	}

	/**
	 * Called when a template opened from the panel is done: redraws the screen and tells whether
	 * the instruction is now performed.
	 */
	public boolean isReady() {
		PlatformImpl platform = getPlatformImpl();
		if (platform != null) {
			platform.refreshScreen();
		}
		return performPanel != null && performPanel.getPerformed();
	}
}
