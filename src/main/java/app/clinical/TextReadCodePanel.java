/*
 * Shows a single Read code option as one labelled tick box, ticked when the patient already has a
 * matching record. attachTo sets the box text from the CTV3TickBox, loads the patient's matching
 * entries and sets the selected flag from them. The box is bound to the "ReadCodeSelected"
 * property, which getReadCodeSelected and setReadCodeSelected serve. isRequired follows that flag,
 * and recordAudit asks the entity to build its result with the current event date and notes.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;

import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * A panel for selection of a read code by clicking on a label
 ******************************************************************************/
public class TextReadCodePanel extends EntityWidget implements SourceObject
{
	/*************************************************************************
	 * Creates new form
	 ************************************************************************/
	public TextReadCodePanel()
	{ try
		{ initLayout();
			WidgetUtils.setFontSize(readCodeField, 16f);
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));

		// The property name matches the getReadCodeSelected and setReadCodeSelected pair below.
		readCodeField.setSourceProperty("ReadCodeSelected");
		add(readCodeField, BorderLayout.CENTER);
	}

// --------------------------------------------------------------------------

	private final DataCheckBox readCodeField = new DataCheckBox();

// --------------------------------------------------------------------------

	private CTV3TickBox entity = null;
	private boolean readCodeSelected = false;

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3TickBox)element;
		super.setEntity(entity);

		String label = entity.toRecord();
		readCodeField.setText(label);

		HashMap codes = entity.getMatches(patient, true);
		loadEntity(new DataList(codes.values()), patient);

		// isPresent is given the same matches loaded above, so the initial tick agrees with the
		// entries shown.
		readCodeSelected = entity.isPresent(patient, codes);
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{
		return null;
	}

	@Override
	public void recordAudit(Patient patient) {
		// The selected flag is not passed in; the entity builds the result from the patient, event
		// date and notes.
		entity.buildResult(getDEvent(), patient, getNotes());
	}

// --------------------------------------------------------------------------

	public boolean getReadCodeSelected()
	{
		return readCodeSelected;
	}

	public void setReadCodeSelected(boolean readCodeSelected)
	{ this.readCodeSelected = readCodeSelected;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getActions()
	{
		return null;
	}

	public int getMode() {
		// Gives a blank title, since the tick box label already carries the text.
		return EntityWidget.MODE_EMPTY;
	}

	@Override
	public boolean isRequired() {
		// Follows the tick state, so an unticked box is not required.
		return readCodeSelected;
	}
}
