/*
 * Shows one medication as a photo card. The icon marks repeat medication, the title is the status
 * text, and the subtitle lines give quantity and dosage, the last issue and, when present, the
 * reason the item cannot be requested.
 */
package app.clinical;

import static app.clinical.StringHelper.isBlank;

class MedicationRequestItem extends CompoundWidgetBase
{
	public MedicationRequestItem(MobileScreen context)
	{
		super(context);
		prepareLayout();
	}

	private PhotoCard medicationRow = null;

	@Override
	protected ActionableLayout buildContent(MobileScreen context)
	{
		medicationRow = new PhotoCard(context, true, false, false);
		medicationRow.setImage("pat_add_medication");
		return medicationRow;
	}

	public void bindMedication(AbstractMedicationItem item)
	{
		if (item.isRepeat())
			medicationRow.setImage("medication_template");
		else
			medicationRow.setImage("pat_add_medication");

		String statusStr = item.getStatusText();
		medicationRow.setTitle(statusStr);

		DataList lines = DataList.singleton(item.getQuantityAndDosageText());
		lines.add(item.getLastIssuedText());

		String requestMessage = item.getReasonCannotRequest();
		// A blank reason adds no line, so the card has two or three subtitle lines.
		if (isBlank(requestMessage) == false)
			lines.add(requestMessage);

		medicationRow.setSubtitleLines(lines);
	}
}
