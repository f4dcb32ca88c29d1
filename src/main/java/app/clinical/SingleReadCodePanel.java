/*
 * Lets the user pick one Read code from a combo box of a template's options, starting from a code
 * already recorded for the patient. attachTo fills the combo, loads the patient's existing entries
 * and takes the first recorded code as the selection. The combo is bound to the
 * "ReadCodeSelection" property, which getReadCodeSelection and setReadCodeSelection serve.
 * isRequired follows whether a code is chosen, and recordAudit records that one code.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;

/*******************************************************************************
 * A panel for selection of a single read code
 ******************************************************************************/
public class SingleReadCodePanel extends EntityWidget implements SourceObject
{
	public SingleReadCodePanel()
	{ try
		{ initLayout();
		}
		catch (Throwable thr)
		{	DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));
		add(codesPanel, BorderLayout.CENTER);

		codesPanel.setLayout(new BorderLayout(0, 0));

		// A width of 1 leaves the width to BorderLayout, which stretches a NORTH component across
		// the panel; 40 fixes its height.
		searchField.setPreferredSize(new Dimension(1, 40));
		codesPanel.add(searchField, BorderLayout.NORTH);

		// The property name matches the getReadCodeSelection and setReadCodeSelection pair below.
		searchField.setSourceProperty("ReadCodeSelection");
	}

// --------------------------------------------------------------------------

	private final DataComboBox searchField = new DataComboBox();
	private final BasePanel codesPanel = new BasePanel();

// --------------------------------------------------------------------------

	private CTV3SelectList entity = null;
	private HashMap codeMap = new HashMap();
	private String readCodeSelection = null;

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3SelectList)element;
		super.setEntity(entity);

		DataList options = entity.getOptions(true);
		searchField.setItems(options);

		codeMap = entity.getCodeMap(patient, true);
		loadEntity(new DataList(codeMap.values()), patient);

		DataList codes = new DataList(codeMap.keySet());
		// With no recorded codes the selection stays null.
		if (!DataList.isNullOrEmpty(codes))
			readCodeSelection = (String)codes.getFirstElement();
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{
		// This panel produces no validation messages.
		return null;
	}

	@Override
	public void recordAudit(Patient patient) {
		entity.recordCode(getDEvent(), patient, this.readCodeSelection, getNotes());
	}

// --------------------------------------------------------------------------

	public String getReadCodeSelection()
	{
		return readCodeSelection;
	}

	public void setReadCodeSelection(String readCodeSelection)
	{ this.readCodeSelection = readCodeSelection;
	}

// --------------------------------------------------------------------------

	public DataList getActions() {
		return null;
	}

	/**
	 * True exactly when a code has been chosen, whether it came from attachTo or from the setter.
	 */
	public boolean isRequired()
	{ if (readCodeSelection != null)
			return true;
		else
			return false;
	}

}
