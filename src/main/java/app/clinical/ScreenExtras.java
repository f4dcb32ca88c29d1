package app.clinical;

/**
 * What the add-entry screens (medication, note) show below their fields: the banner of the
 * patient whose record the entry goes into, when there is one.
 */
public final class ScreenExtras {

	private ScreenExtras() {
	}

	public static void addTo(MobileScreen screen, BoxLayout2 container) {
		Widget2 banner = screen.createDemographicsBanner();
		if (banner != null) {
			container.add(banner);
		}
	}
}
