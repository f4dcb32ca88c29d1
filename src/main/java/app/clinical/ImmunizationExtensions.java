/*
 * Adds three optional extensions (parent present, date recorded and vaccination procedure) to an
 * immunization resource. Each reader first lets the base class parse its fields, then hands the
 * extension list from JSON or XML to one shared parser that matches entries by URL. Both writers
 * rebuild that list from the three fields. A field left null is never written out.
 */
package app.clinical;

import java.text.ParseException;

@SuppressWarnings({
	"rawtypes",
	"unchecked"
})
public class ImmunizationExtensions extends Immunization
{
	public static final String PROFILE_URL13 = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Immunization-1";
	private Boolean parentPresent = null;
	private FuzzyDate dateRecorded = null;
	private CodeableConceptValue vaccinationProcedure = null;

	public ImmunizationExtensions() {
	}

	public static ImmunizationExtensions create() {

		ImmunizationExtensions immunizationExtensions = new ImmunizationExtensions();
		// Only create sets the profile URL as tag name; the bare constructor leaves it unset.
		immunizationExtensions.setTagName(PROFILE_URL13);
		return immunizationExtensions;
	}

	public void setParentPresent(boolean inval ) {

		parentPresent = new Boolean(inval);
	}

	public void setParentPresent(Boolean inval ) {

		this.parentPresent = inval;
	}

	public void setDateRecorded(FuzzyDate inval ) {
		this.dateRecorded = inval;
	}

	public void setVaccinationProcedure(CodeableConceptValue inval ) {
		this.vaccinationProcedure = inval;
	}


	@Override
	public void fromJsonTree(JsonObject context) throws ParseException, InvalidResourceException
	{
		super.fromJsonTree(context);
		DataList extensions = Stu3Extension.listFromJson(context);
		this.parseExtensions(extensions);
	}

	private void parseExtensions(DataList extensions) {
		// A null list leaves all three fields as they were.
		if (extensions == null) {
			return;
		}

		// Entries whose URL matches none of the three are skipped. If a URL appears twice, the
		// later entry overwrites the earlier value.
		for (int i = 0; i < extensions.size(); ++i) {
			Stu3Extension extension = (Stu3Extension) extensions.get(i);
			String url = extension.buildTypeRegistry();
			if (StringUtils.equals(url, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ParentPresent-1")) {
				// These casts assume the value type fits the URL; a mismatched value throws
				// ClassCastException.
				BooleanValue tmpVal = (BooleanValue) extension.buildReverseRegistry();
				this.parentPresent = tmpVal.buildReverseRegistry();
			} else {
				if (StringUtils.equals(url, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DateRecorded-1")) {
					Stu3DateTimeType dtVal = (Stu3DateTimeType) extension.buildReverseRegistry();
					this.dateRecorded = dtVal.getValue();
				} else {
					if (StringUtils.equals(url, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-VaccinationProcedure-1")) {
						CodeableConceptValue cVal = (CodeableConceptValue) extension.buildReverseRegistry();
						this.vaccinationProcedure = cVal;

					}
				}
			}
		}
	}

	@Override
	public JsonObject toJsonValue()
	{
		JsonObject result = super.toJsonValue();
		DataList extensions = this.buildExtensions();
		
		// The "extension" key is left out when the list is empty, so a resource with no fields set
		// keeps the base output unchanged.
		if (!(DataList.isNullOrEmpty(extensions))) {
			result.putConvertibleList("extension", extensions);
		}
		return result;
	}
	
	@Override
	public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {
		super.readFromElement(element);

		DataList extensions = Stu3Extension.listFromXml(element);
		
		parseExtensions(extensions);
	}

	@Override
	public void writeSubclassFields(XmlTag element)
	{
		DataList extensions = this.buildExtensions();

		// Each built extension adds its "extension" child to the element, so an empty list adds
		// nothing.
		for (int i = 0; i < extensions.size(); ++i) {
			Stu3Extension tmpVal = (Stu3Extension) extensions.get(i);
			element.addChild(tmpVal.getChild("extension"));
		}
	}

	// Output order is fixed (parent present, date recorded, vaccination procedure) whatever the
	// input order was. For example, with only dateRecorded set, the list holds one entry.
	public DataList buildExtensions() {
		DataList extensions = new DataList();


		if (this.parentPresent != null) {
			extensions.add(Stu3Extension.create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-ParentPresent-1", BooleanValue.fromBoolean(this.parentPresent.booleanValue())));
		}

		if (this.dateRecorded != null) {
			extensions.add(Stu3Extension.create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DateRecorded-1", Stu3DateTimeType.fromDate(this.dateRecorded)));
		}

		if (this.vaccinationProcedure != null) {
			extensions.add(Stu3Extension.create("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-VaccinationProcedure-1", this.vaccinationProcedure));
		} 

		return extensions;
	}

}
