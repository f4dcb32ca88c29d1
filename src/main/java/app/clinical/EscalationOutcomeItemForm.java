/*
 * Card that shows one escalation step as a text item filled from the given text, with a hint label
 * above it that lists the description of each ShiftDetail in the supplied list. The constructor
 * stores its inputs and keys the card by outcome and step before the layout is built. initialise
 * then pushes the text and the summary into the widgets, because setText and setEscalations only
 * store their values.
 */
package app.clinical;

public class EscalationOutcomeItemForm
		extends BaseCard {

	public EscalationOutcomeItemForm(MobileScreen parent, ScoringGroupOutcome outcome,
			EscalationStep step, String text, DataList escalationItems, boolean countersignRequired){
		super(parent);

		this.text = text;
		this.escalations = escalationItems;
		// Holds the step's unique id, not the outcome's.
		this.outcomeKey = BaseRecord2.getUniqueIdOf(step);
		this.countersignRequired = countersignRequired;

		setShadowMapKey(buildShadowKey(outcome, step));

		prepareLayout();
	}

	private String text = null;
	private DataList escalations = null;
	private String outcomeKey = null;
	private boolean countersignRequired = false;

	private String buildShadowKey(ScoringGroupOutcome outcome, EscalationStep step){
		String outcomeKey = BaseRecord2.getUniqueIdOf(outcome);
		String stepKey = BaseRecord2.getUniqueIdOf(step);
		// For example, outcome id "A" and step id "B" give the key "A;B".
		return TempBuffers.concatAll(outcomeKey, ";", stepKey);
	}

	/**
	 * Builds a summary label above an item holding the text.
	 * @param screen
	 */
	@Override
	protected Widget buildLayout(MobileScreen screen){
		DelegatingLayout vLayout = screen.newSectionLayout(Orientation.VERTICAL);
		vLayout.add(Colours.OFF_WHITE);

		summaryLabel = screen.newStyledBodyLabel(0);

		vLayout.add(summaryLabel);
		textField = screen.newValidatedItem("", "", vLayout, false);

		return textField;
	}

	private TextView summaryLabel = null;
	private ExpandableView textField = null;

	@Override
	public void initialise(){
		super.initialise();
		// Both widgets exist only after buildLayout has run, so they are filled here rather than
		// in the constructor.
		applyText();
		updateSummary();
	}

	private void updateSummary(){
		StringBuilder warning = TempBuffers.borrowBuilder();
		// sizeSafe turns a null list into an empty hint. Each item must be a ShiftDetail, and the
		// descriptions are joined with CRLF, one per line.
		for(int i = 0; i < DataList.sizeSafe(escalations); i++){
			ShiftDetail note = (ShiftDetail) escalations.get(i);
			StringUtils.appendWithSeparator(warning, note.getDescription(), "\r\n");
		}
		summaryLabel.setHint(TempBuffers.finishBuilder(warning));
	}

	private void applyText(){
		textField.setText(text);
	}

	public String getText(){
		return text;
	}

	public void setText(String val){
		text = val;
	}

	public DataList getEscalations(){
		return escalations;
	}

	public void setEscalations(DataList val){
		escalations = val;
	}

	/**
	 * The users on shift for the step (ShiftDetail items), as getEscalations.
	 */
	public DataList getUsers(){
		return getEscalations();
	}

	public String getOutcomeKey(){
		return outcomeKey;
	}

	public void setOutcomeKey(String val){
		outcomeKey = val;
	}

	public boolean isCountersignRequired(){
		return countersignRequired;
	}

	public void setCountersignRequired(boolean val){
		countersignRequired = val;
	}

}
