package app.clinical;

/**
 * Helpers over the patient's CTV3 codes (the ClinicalEvent entries read from "CTV3" nodes).
 */
public final class Ctv3Code
{
	private Ctv3Code()
	{
	}

	/**
	 * Maps a ClinicalEvent to its ReadCode.
	 */
	public static final Transformer CODE_MAPPER = new Transformer()
	{
		@Override
		public Object transform(Object item)
		{
			return ((ClinicalEvent) item).getReadCodeObject();
		}
	};

	/**
	 * The codes of the list under the code group's parent code.
	 */
	public static DataList filterByCodeGroup(DataList codes, String codeGroup)
	{
		return ClinicalEvent.filterByGroup(codes, codeGroup);
	}

	/**
	 * The patient's codes equal to the given code, in record order.
	 */
	public static DataList findForPatient(Patient patient, String code)
	{
		DataList retval = new DataList();
		DataList codes = patient.getReadCodes();
		for (int i = 0; i < codes.size(); i++)
		{
			ClinicalEvent entry = (ClinicalEvent) codes.get(i);
			if (code.equals(entry.getReadCode()))
			{
				retval.add(entry);
			}
		}
		return retval;
	}
}
