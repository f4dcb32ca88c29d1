/*
 * Offers a template's Read code options as tick boxes, pre-ticks those already recorded for the
 * patient and records every ticked code on save. attachTo builds one DataCheckBox per option, with
 * the code as its action command. It then loads the patient's existing entries and ticks each box
 * whose code appears in the patient's code map. After that the tick state drives everything:
 * getSelectedCodes reads it back, isRequired is true when any box is ticked, getReadCodes reports
 * a mandatory field left empty, and recordAudit records each ticked code.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;

/*******************************************************************************
 * A panel for multiple selection of a read codes
 ******************************************************************************/
public class MultiReadCodePanel extends EntityWidget
{
	public MultiReadCodePanel()
	{ try
		{ initLayout();
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));
		add(codesPanel, BorderLayout.CENTER);

		ColumnWrapLayout wrapLayout = new ColumnWrapLayout();
		wrapLayout.setHorizontalGap(0);
		codesPanel.setLayout(wrapLayout);
	}

// --------------------------------------------------------------------------

	private final BasePanel codesPanel = new BasePanel();

// --------------------------------------------------------------------------

	private CTV3SelectList entity = null;
	/**
	 * The patient's recorded entries keyed by code; attachTo replaces this map.
	 */
	private HashMap codeMap = new HashMap();

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3SelectList)element;
		super.setEntity(entity);

		DataList options = entity.getOptions(false);
		int n = options.size();
		for (int index = 0; index < n; index++)
		{ ChoiceEntry codeLabel = (ChoiceEntry)options.get(index);
			String code = (String)codeLabel.getKey();
			String label = (String)codeLabel.getValue();

			// The action command carries the code, so later loops can map a box back to its
			// option.
			DataCheckBox check = new DataCheckBox(false);
			check.setActionCommand(code);
			check.setText(label);

			codesPanel.add(check);
		}

		codeMap = entity.getCodeMap(patient, false);
		// Boxes are ticked after loadEntity, from the map keys: a box is ticked only when its
		// exact code is a key.
		loadEntity(new DataList(codeMap.values()), patient);

		Component[] components = codesPanel.getComponents();
		n = components.length;
		for (int index = 0; index < n; index++)
		{ DataCheckBox check = (DataCheckBox)components[index];
			String code = check.getActionCommand();
			boolean selected = codeMap.containsKey(code);
			check.setSelected(selected);
		}
	}

// --------------------------------------------------------------------------

	private DataList getSelectedCodes()
	{
		// Holds the ticked codes in on-screen order; ticking the first and third boxes gives those
		// two codes.
		DataList errors = new DataList();
		Component[] components = codesPanel.getComponents();
		int n = components.length;
		for (int index = 0; index < n; index++)
		{ DataCheckBox check = (DataCheckBox)components[index];
			if (check.isSelected())
			{ String code = check.getActionCommand();
				errors.add(code);
			}
		}

		return errors;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{
		DataList errors = new DataList();
		// Only a mandatory entry with no ticked box yields a message; otherwise the list is empty
		// rather than null.
		if (entity.isMandatory() && !isRequired())
			errors.add("You must select at least one Read code, this field is mandatory.");

		return errors;
	}

	@Override
	public void recordAudit(Patient patient)
	{ DataList selected = getSelectedCodes();
		int n = selected.size();
		for (int index = 0; index < n; index++)
		{ String code = (String)selected.get(index);
			// Makes one record per ticked code, all sharing the same event date and notes.
			entity.recordCode(getDEvent(), patient, code, getNotes());
		}
	}

// --------------------------------------------------------------------------

	public DataList getActions()
	{
		return null;
	}

	@Override
	public boolean isRequired() {
		return !CollectionUtils.isEmpty((Collection)getSelectedCodes());
	}
}
