package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/*******************************************************************************
 * A panel for picking one qualifier of a code (template tag
 * "CTV3QualifierList"); the code is recorded with the picked qualifier
 ******************************************************************************/
public class QualifierSelectionPanel extends EntityWidget
{
	/** The qualifier codes offered; index 0 of the box is "no choice". */
	private DataList qualifiers = new DataList();

	private final JComboBox qualifierBox = new JComboBox();

	private CTV3QualifierList entity = null;

	public QualifierSelectionPanel()
	{ setLayout(new BorderLayout(0, 0));
		add(qualifierBox, BorderLayout.CENTER);
	}

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (CTV3QualifierList) element;
		super.setEntity(entity);

		qualifiers = new DataList(entity.getQualifiers());
		qualifierBox.removeAllItems();
		qualifierBox.addItem("");
		for (int i = 0; i < qualifiers.size(); i++)
		{ String code = (String) qualifiers.get(i);
			ReadCode readCode = ReadCode.getByCode(code);
			qualifierBox.addItem(readCode == null ? code : readCode.getDescription());
		}
		qualifierBox.setSelectedIndex(0);
	}

	/**
	 * @return the picked qualifier code, or null when nothing is picked
	 */
	public String getSelectedQualifier()
	{ int index = qualifierBox.getSelectedIndex();
		return index > 0 ? (String) qualifiers.get(index - 1) : null;
	}

// --------------------------------------------------------------------------

	@Override
	public DataList getReadCodes()
	{
		// Null means no validation messages, so this panel never blocks saving.
		return null;
	}

	/**
	 * Records the component's code with the picked qualifier and the notes.
	 */
	@Override
	public void recordAudit(Patient patient)
	{ String qualifier = getSelectedQualifier();
		if (qualifier != null)
		{ entity.createDiagnosis(getDEvent(), patient, qualifier, getNotes());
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
		return getSelectedQualifier() != null;
	}
}
