package app.clinical;

public enum ObservationCategory implements CodeValue {

	/**
	 * Underscores in constant names become hyphens in codes, e.g. vital_signs gives "vital-signs".
	 * Look codes up through getCode, because valueOf would fail.
	 */
	social_history("social-history", "Social History"),
	vital_signs("vital-signs", "Vital Signs"),
	imaging("imaging", "Imaging"),
	laboratory("laboratory", "Laboratory"),
	procedure("procedure", "Procedure"),
	survey("survey", "Survey"),
	exam("exam", "Exam"),
	therapy("therapy", "Therapy");
	
	private final String code;
	private final String display;
	
	ObservationCategory(String code, String label) {
		this.code = code;
		this.display = label;
	}

	@Override
	public String getValueSetUrl() {
		return "http://hl7.org/fhir/stu3/valueset-observation-category.html";
	}

	@Override
	public String getCode() {
		return code;
	}
	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getSystem() {
		return "http://hl7.org/fhir/observation-category";
	}
}
