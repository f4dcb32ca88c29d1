/*
 * Lays out a two-row tooth chart of twenty ToothPanels, ten upper teeth above ten lower teeth,
 * each side mirroring the other. These are the same twenty codes that DentalHealthScreen queries.
 * Every panel built by addTooth is also kept in toothPanels, so refreshTeeth can update each one's
 * summary later.
 */
package app.clinical;

/**
 * Displays a visual odontogram that shows the dates on which a patient's teeth appeared, and
 * allows those dates to be set by the user.
 * 
 */
class ToothChartPanel extends CompoundWidgetBase {
	
	/**
	 * Panels are held in the order they were added, indices 0 to 9 for the upper row and 10 to 19
	 * for the lower row.
	 */
	private DataList toothPanels = new DataList();
	
	/**
	 * Sole constructor
	 */
	public ToothChartPanel(MobileScreen parent) {
		super(parent);
		prepareLayout();
	}

	@Override
	public ActionableLayout buildLayout(MobileScreen holder) {
		BoxLayout2 outerBox = holder.newFlexRow(Orientation.VERTICAL);

		BoxLayout2 row1 = holder.newFlexRow(Orientation.HORIZONTAL);
		row1.setSpacing(Spacing.SMALL);
		row1.setPaddingLeft(Spacing.MEDIUM);
		row1.setPaddingTop(Spacing.MEDIUM);

		// The last argument runs 0 to 4 from second molar to central incisor and back from 4 to 0
		// on the other side, so each pair of mirrored teeth shares the same value. Only canines
		// pass true for aligned.
		addTooth(row1, "UPPER_LEFT_SECOND_MOLAR", false, "tooth_upper_molar", false, 0);
		addTooth(row1, "UPPER_LEFT_FIRST_MOLAR", false, "tooth_upper_molar", false, 1);
		addTooth(row1, "UPPER_LEFT_CANINE", false, "tooth_upper_canine", true,2);			
		addTooth(row1, "UPPER_LEFT_LATERAL_INCISOR", false, "tooth_upper_incisor", false, 3);
		addTooth(row1, "UPPER_LEFT_CENTRAL_INCISOR", false, "tooth_upper_incisor", false, 4);
		
		addTooth(row1, "UPPER_RIGHT_CENTRAL_INCISOR", false, "tooth_upper_incisor", false, 4);
		addTooth(row1, "UPPER_RIGHT_LATERAL_INCISOR", false, "tooth_upper_incisor", false, 3);
		addTooth(row1, "UPPER_RIGHT_CANINE", false, "tooth_upper_canine", true, 2);			
		addTooth(row1, "UPPER_RIGHT_FIRST_MOLAR", false, "tooth_upper_molar", false, 1);
		addTooth(row1, "UPPER_RIGHT_SECOND_MOLAR", false, "tooth_upper_molar", false,0);
		
		outerBox.add(row1,1);
		
		BoxLayout2 row2 = holder.newFlexRow(Orientation.HORIZONTAL);
		row2.setSpacing(Spacing.SMALL);
		row2.setPaddingLeft(Spacing.MEDIUM);
		row2.setPaddingTop(Spacing.MEDIUM);
		
		// Lower teeth pass true for rotate, and their second molars use a separate molar2 image.
		addTooth(row2, "LOWER_LEFT_SECOND_MOLAR", true, "tooth_lower_molar2", false, 0);
		addTooth(row2, "LOWER_LEFT_FIRST_MOLAR", true, "tooth_lower_molar", false, 1);
		addTooth(row2, "LOWER_LEFT_CANINE", true, "tooth_lower_canine", true, 2);
		addTooth(row2, "LOWER_LEFT_LATERAL_INCISOR", true, "tooth_lower_incisor", false, 3);		
		addTooth(row2, "LOWER_LEFT_CENTRAL_INCISOR", true, "tooth_lower_incisor", false, 4);		
					
		addTooth(row2, "LOWER_RIGHT_CENTRAL_INCISOR", true, "tooth_lower_incisor", false, 4);				
		addTooth(row2, "LOWER_RIGHT_LATERAL_INCISOR", true, "tooth_lower_incisor", false, 3);		
		addTooth(row2, "LOWER_RIGHT_CANINE", true, "tooth_lower_canine", true,2);
		addTooth(row2, "LOWER_RIGHT_FIRST_MOLAR", true, "tooth_lower_molar", false, 1);
		addTooth(row2, "LOWER_RIGHT_SECOND_MOLAR", true, "tooth_lower_molar2", false, 0);
		
		outerBox.add(row2, 1);
		
		return outerBox;
	}

	/**
	 * Adds a tooth panel to the specified row, aligned to the start for lower teeth
	 * and to the end for upper teeth
	 */
	private void addTooth(BoxLayout2 row, String code, boolean rotate, String imagePath, boolean aligned, int idx) {
		ToothPanel toothPanel = new ToothPanel(getScreen(), code, imagePath, rotate, idx);

		Alignment alignment = Alignment.END;
		
		if (rotate)
			alignment = Alignment.START;
		
		// Canines get a flex of 3 and every other tooth gets 4. For example, UPPER_LEFT_CANINE is
		// aligned to END with flex 3, and LOWER_LEFT_FIRST_MOLAR is aligned to START with flex 4.
		int flex = 4;
		
		if (aligned)
			flex = 3;
		
		row.add(toothPanel, alignment, flex);
		// A panel left out of this list would be drawn but never refreshed by refreshTeeth.
		toothPanels.add(toothPanel);
	}

	/**
	 * Updates the summary labels on all of the tooth panels
	 */
	public void refreshTeeth() {
		for (int i = 0; i < toothPanels.size(); i++) {
			ToothPanel panel = (ToothPanel) toothPanels.get(i);
			panel.refreshSummary();
		}
	}
}
