package app.clinical;

/**
 * Prescriber details
 */
public class PrescriberDetails extends UniqueEntity {

	/**
	 * Attribute names read by readFields. The tag must use exactly these keys.
	 */
	public static final String NAME_KEY = "Name";
	public static final String SHORT_NAME_KEY = "ShortName";
	public static final String NATIONAL_PRESCRIBING_CODE_KEY = "NationalPrescribingCode";

	/**
	 * Fields start empty, so getters return "" until readFields or a setter runs.
	 */
	private String name="";
	private String shortName="";
	private String nationalPrescribingCode="";

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return shortName
	 */
	public String getLocationName() {
		return shortName;
	}

	/**
	 * @param shortName shortName
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return nationalPrescribingCode
	 */
	public String getNationalPrescribingCode() {
		return nationalPrescribingCode;
	}

	/**
	 * @param nationalPrescribingCode nationalPrescribingCode
	 */
	public void setNationalPrescribingCode(String nationalPrescribingCode) {
		this.nationalPrescribingCode = nationalPrescribingCode;
	}

	/**
	 * Writes to tag
	 * @param tag tag
	 * @param isSync ignored
	 */
	@Override
	public void writeFields(XmlTag tag, boolean isSync) {
		DiagnosticLog.logErrorMessage("Not Implemented");
	}

	/**
	 * Load data from tag
	 * @param tag tag
	 */
	@Override
	public void readFields(XmlTag tag) {
		// No fallback is passed here, so each field takes whatever getAttribute returns and the
		// empty initial value is replaced.
		name = tag.getAttribute(NAME_KEY);
		shortName = tag.getAttribute(SHORT_NAME_KEY);
		nationalPrescribingCode = tag.getAttribute(NATIONAL_PRESCRIBING_CODE_KEY);
	}

	@Override
	public String getTagName() {
		return null;
	}

	@Override
	public UniqueEntity newInstance() {
		return new PrescriberDetails();
	}
}
