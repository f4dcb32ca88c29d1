/*
 * Wraps one pager widget, centred in a vertical flex row, and exposes it through getWidget; the
 * field stays null until createLayout assigns it.
 */
package app.clinical;

public final class EmbeddedWidgetHolder extends CompoundWidgetBase {

	private EmbeddedWidget widget = null;

	public EmbeddedWidgetHolder(MobileScreen parentScreen) {
		super(parentScreen);
		prepareLayout();
	}

	protected ActionableLayout createLayout(MobileScreen screen) {
		BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);

		widget = screen.newPager();
		layout.add(widget, Alignment.CENTRED);

		return layout;
	}

	public EmbeddedWidget getWidget() {
		return widget;
	}

}
