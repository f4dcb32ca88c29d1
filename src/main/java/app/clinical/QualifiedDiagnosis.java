/*
 * Attaches a code and a section to one diagnosis, referenced by diagId, and stores them as the
 * Code, Sect and DiagId attributes. create builds an entry and adds it to the patient's qualified
 * diagnoses, the same list getOwningList returns. Summaries show the code and section through
 * their ReadCode descriptions.
 */
package app.clinical;

import java.util.HashMap;

public class QualifiedDiagnosis extends AbstractClinicalEntry
{
	public static final String QUALIFIED_TAG = "Qualified";

	private static final String CODE_KEY = "Code";
	private static final String SECTION_KEY = "Sect";
	public static final String DIAG_ID_KEY = "DiagId";

	private String code = "";
	private String section = "";
	private String diagId = "";

	public static QualifiedDiagnosis create(Patient patient,
											ClinicalEvent clinicalEvent,
											String code,
											String section)
	{
		// The new entry shares the clinical event's event, and its diagId is the clinical event's
		// unique id.
		Event event = clinicalEvent.getEvent();
		String diagId = clinicalEvent.getUniqueId();

		QualifiedDiagnosis qualifiedDiagnosis = new QualifiedDiagnosis();
		qualifiedDiagnosis.initNew();
		qualifiedDiagnosis.setEvent(event);
		qualifiedDiagnosis.setCode(code);
		qualifiedDiagnosis.setSection(section);
		qualifiedDiagnosis.setDiagId(diagId);
		// create adds the entry to the list itself, so a caller that added it again would list it
		// twice.
		patient.getQualifiedDiagnoses().add(qualifiedDiagnosis);
		return qualifiedDiagnosis;
	}

	@Override
	public void writeFields(XmlTag tag, boolean absoluteDatesOnly)
	{
		tag.setAttribute(SECTION_KEY, section);
		tag.setAttribute(CODE_KEY, code);
		tag.setAttribute(DIAG_ID_KEY, diagId);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		code = tag.getAttribute(CODE_KEY);
		section = tag.getAttribute(SECTION_KEY);
		diagId = tag.getAttribute(DIAG_ID_KEY);
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getSection()
	{
		return section;
	}

	public void setSection(String section)
	{
		this.section = section;
	}

	/** The unique id of the diagnosis this qualifies (see getDiagId). */
	public String getCodeId()
	{
		return getDiagId();
	}

	public String getDiagId()
	{
		return diagId;
	}

	public void setDiagId(String diagId)
	{
		this.diagId = diagId;
	}

	/**
	 * Appends one line of parameters, section label first and code label second, together with its
	 * weighting key. The local variable code holds the label, not the field.
	 */
	public void addSummary(Patient patient, DataList lines, DataList keys)
	{
		String code = getCodeLabel();
		String location = getSectionLabel();
		DataList parameters = new DataList();
		parameters.add(location);
		parameters.add(code);

		lines.add(parameters);
		keys.add("%1;%3");
	}

	public String getSectionLabel()
	{
		return ReadCode.lookupDescription(section);
	}

	public String getCodeLabel()
	{
		return ReadCode.lookupDescription(code);
	}

	@Override
	public String getTagName()
	{
		return QUALIFIED_TAG;
	}

	@Override
	public UniqueEntity createEmptyInstance()
	{
		return new QualifiedDiagnosis();
	}

	@Override
	public void remapIds(HashMap mapping)
	{
		super.remapIds(mapping);
		// diagId refers to a CTV3 entity, so it is remapped under that type.
		diagId = remapId("CTV3", diagId, mapping);
	}

	/**
	 * The parameter shadows the field: the stored section is passed first and the argument second.
	 */
	public boolean matchesSection(String section)
	{
		return CodeMapping.containsCode(this.section, section);
	}

	@Override
	public boolean isUnsaved()
	{
		return true;
	}

	@Override
	protected DataList getOwningList()
	{
		return getPatient().getQualifiedDiagnoses();
	}
}
