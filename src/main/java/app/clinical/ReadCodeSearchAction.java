/*
 * Opens a read code picker over the codes a subclass supplies. When a code is chosen, it creates a
 * BasicPayableItem request for the patient and context, hides the picker, and marks the action
 * selected.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import app.ui.windows.screen.widget.ReadCodePicker;
import app.ui.windows.screen.widget.WidgetUtils;

public abstract class ReadCodeSearchAction extends FlaggedAction implements ReadCodeSelectionListener
{
	private Patient patient = null;
	private ReadCodePicker dialog = null;
	private TemplateComponent context = null;

	public ReadCodeSearchAction(Patient patient, TemplateComponent context)
	{
		super();
		this.patient = patient;
		this.context = context;
	}

	/**
	 * The read codes offered in the picker.
	 * @return the read codes to offer.
	 */

	public abstract DataList getReadCodes();


	/*
	 * @see StatusBarAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	public void performAction(ActionEvent ae)
	{
		// The picker is kept so setSelectedReadCode can hide it. A selection is therefore expected
		// only after performAction has run.
		this.dialog = ReadCodePicker.create(getReadCodes(), this);
	}

	/* (non-Javadoc)
	 * @see ReadCodeSelectionListener#setSelectedReadCode(ReadCode)
	 */
	@Override
	public void setSelectedReadCode(ReadCode readCode)
	{
		String codeId = readCode.getCode();
		// The record is created before the dialog is hidden and the flag is set.
		RecordHelper.createFromRequest(new BasicPayableItem(this.context, this.patient, codeId));

		WidgetUtils.hidePanel(this.dialog);
		// Sets only the FlaggedAction flag, which nothing in this class clears.
		setSelected(true);
	}
}
