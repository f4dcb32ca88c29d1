/*
 * Compound widget showing a section under the given title with one required toggle for choosing
 * why a scoring group item has no score. The options come from the ObservationReasonNotRecorded
 * choices. The chosen reason uid is held as a plain string through its getter and setter.
 */
package app.clinical;

class MissingScoreItemWidget extends CompoundWidgetBase implements Renderable
{
	private String title = null;
	private ScoringGroupPerformItem performItem = null;
	/**
	 * Starts as an empty string, not null, until setReasonMissingScoreUid is called.
	 */
	private String reasonMissingScoreUid = "";
	private TextItemView reasonSelect = null;

	public MissingScoreItemWidget(MobileScreen aParent, String aTitle, ScoringGroupPerformItem aPerformItem)
	{
		super(aParent);
		title = aTitle;
		performItem = aPerformItem;
		// The key ends with the perform item's unique id, so each missing item gets its own key.
		// aPerformItem must not be null.
		setShadowMapKey("PxSMissingScoringGroupPerformItems_MissingItemWidget_" + aPerformItem.getUniqueId());
	}

	/*
	 * Nesting methods
	 */

	@Override
	protected ActionableLayout createLayout(MobileScreen parent)
	{
		AnswerMap choices = PrunitChoice.getChoiceOptions("ObservationReasonNotRecorded", true);
		DelegatingLayout panel = parent.newSectionHeader(Orientation.VERTICAL, this.title);
		// reasonSelect is assigned only here, so setErrorText relies on createLayout having
		// already run.
		this.reasonSelect = parent.newToggleTx("Select a reason", false);
		this.reasonSelect.setSourceProperty("ReasonMissingScoreUid");
		// Marked required, so the toggle is expected to hold a reason before the section counts as
		// complete.
		this.reasonSelect.setRequired(true);
		this.reasonSelect.setChoices(choices);
		panel.addWidget(this.reasonSelect);
		return panel;
	}

	/*
	 * Data communication
	 */

	public void setErrorText(String errorText)
	{
		this.reasonSelect.setErrorText(errorText);
	}

	/*
	 * Data access
	 */

	public ScoringGroupPerformItem getPerformItem()
	{
		return this.performItem;
	}

	public String getReasonMissingScoreUid()
	{
		return this.reasonMissingScoreUid;
	}

	public void setReasonMissingScoreUid(String aReason)
	{
		this.reasonMissingScoreUid = aReason;
	}

}
