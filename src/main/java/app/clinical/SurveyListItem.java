/*
 * One list row showing a survey's name and description on a card. Tapping the card gives the bound
 * survey to the filter, and the owning screen finishes only when the filter returns true.
 */
package app.clinical;

public class SurveyListItem extends CompoundWidgetBase implements SourceObject {

	private PhotoCard selectButton = null;

	private Template survey = null;
	private Transformer2 filter = null;
	
	public SurveyListItem(MobileScreen screen, Transformer2 filter) {
		super(screen);
		this.filter = filter;
		// prepareLayout is expected to call buildLayout, which creates selectButton, so bind works
		// only after construction has finished.
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen) {
		DelegatingLayout layout = screen.newSectionLayout(Orientation.VERTICAL);
		layout.setSpacing(Spacing.DEFAULT);

		selectButton = new PhotoCard(screen, false, true, false);
		selectButton.setActionCommand("Select");
		layout.add(selectButton);
		return layout;
	}

	/**
	 * Binds the data item to the layout elements in the view.
	 */
	public void bind(Template b) {
		this.survey = b;
		String name = b.getName2();
		String description = b.getDescription();
		selectButton.setTitle(name);
		selectButton.setSubtitle(description);
	}

	@Override
	public boolean handleAction(String actionCommand) {
		if (actionCommand.equals("Select")) {
			// The filter's result must be a Boolean, or the cast fails. For example,
			// ClearSurveyFilter returns false, so the screen stays open.
			if ((Boolean) filter.transform(this.survey)) {
				getScreen().finish();
			}
			return true;
		}
		return false;
	}

}
