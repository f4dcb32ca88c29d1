package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/*******************************************************************************
 * A panel for picking one read code out of a limited selection (template tag
 * "CTV3LimitedSelection"); the picked code is recorded as a diagnosis
 ******************************************************************************/
public class ReadCodePanel extends EntityWidget
{
	/** The codes offered, in the template's order; index 0 of the box is "no choice". */
	private DataList codes = new DataList();

	private final JComboBox codeBox = new JComboBox();

	private CTV3LimitedSelection entity = null;

	public ReadCodePanel()
	{ setLayout(new BorderLayout(0, 0));
		add(codeBox, BorderLayout.CENTER);
	}

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3LimitedSelection) element;
		super.setEntity(entity);

		codes = new DataList(entity.getSelections());
		codeBox.removeAllItems();
		codeBox.addItem("");
		for (int i = 0; i < codes.size(); i++)
		{ codeBox.addItem(describe((String) codes.get(i)));
		}
		codeBox.setSelectedIndex(0);
	}

	/** The code's description, or the code itself when it is not known. */
	private static String describe(String code)
	{ ReadCode readCode = ReadCode.getByCode(code);
		return readCode == null ? code : readCode.getDescription();
	}

	/**
	 * @return the picked code, or null when nothing is picked
	 */
	public String getSelectedCode()
	{ int index = codeBox.getSelectedIndex();
		return index > 0 ? (String) codes.get(index - 1) : null;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{
		// Null means no validation messages, so this panel never blocks saving.
		return null;
	}

	@Override
	public void recordAudit(Patient patient)
	{ String code = getSelectedCode();
		if (code != null)
		{ entity.createDiagnosis(getDEvent(), patient, getNotes(), code);
		}
	}

	@Override
	public DataList getActions()
	{
		return null;
	}

	@Override
	public boolean isRequired()
	{
		return getSelectedCode() != null;
	}
}
