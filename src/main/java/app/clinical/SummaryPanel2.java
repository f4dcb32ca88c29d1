package app.clinical;

/**
 * A wrapper for a summary item
 * 
 */
class SummaryPanel2 extends CompoundWidgetBase {
	
	private TextView summaryLabel = null;

	/**
	 * Sole constructor
	 */
	public SummaryPanel2(MobileScreen parent) {
		super(parent);
		prepareLayout();
	}
	
	/**
	 * Builds a single centred summary label
	 */
	@Override
	protected ActionableLayout buildLayout(MobileScreen holder) {
		BoxLayout2 layout = holder.newFlexRow(Orientation.VERTICAL);
		summaryLabel = holder.newStyledBodyLabel(0);
		summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);
		layout.add(summaryLabel, Alignment.CENTRED);
		
		return layout;
	}
	
	/**
	 * Called to set the summary text
	 */
	public void setSummary(String summary) {
		// This relies on buildLayout having already created summaryLabel. Before that the field is
		// still null.
		summaryLabel.setText(summary);
	}
}
