/*
 * Parses one Observation written both as JSON and as XML, and checks that the concept, coding and
 * code readers give the same text, code and system from either form. A further case shows that a
 * concept's lookup by system passes over a coding that names no system.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The coding value classes read the same value from JSON and from XML, under either method name. */
class CodingValueReadTest {

	private static final String JSON = "{\"code\":{\"coding\":[{\"system\":\"http://snomed.info/sct\",\"code\":\"22298006\","
			+ "\"display\":\"Heart attack\"}],\"text\":\"MI\"},"
			+ "\"event\":{\"system\":\"http://snomed.info/sct\",\"code\":\"22298006\"},"
			+ "\"status\":{\"valueCode\":\"final\"}}";

	private static final String XML = "<Observation><code><coding><system value=\"http://snomed.info/sct\"/>"
			+ "<code value=\"22298006\"/><display value=\"Heart attack\"/></coding><text value=\"MI\"/></code>"
			+ "<event><system value=\"http://snomed.info/sct\"/><code value=\"22298006\"/></event>"
			+ "<status value=\"final\"/></Observation>";

	/**
	 * Both parse paths are held to the same expectations: the concept's text, and the code and
	 * system of its first coding.
	 */
	private static void assertConcept(CodeableConceptValue concept) {
		assertEquals("MI", concept.getText());
		CodingValue coding = (CodingValue) concept.getCodingList().get(0);
		assertEquals("22298006", coding.getCode());
		assertEquals("http://snomed.info/sct", coding.getSystem());
	}

	@Test
	void codeableConceptReadsJsonAndXml() throws Exception {
		JsonObject json = JsonObject.parse(JSON);
		XmlTag xml = XmlTag.parse(XML);
		assertConcept(CodeableConceptValue.fromJsonChild(json, "code"));
		assertConcept(CodeableConceptValue.fromXmlChild(xml, "code"));
	}

	@Test
	void conceptSkipsACodingWithoutSystem() throws Exception {
		CodeableConcept concept = CodeableConcept.fromNode(JsonObject.parse("{\"coding\":[{\"code\":\"A\"},"
				+ "{\"system\":\"http://snomed.info/sct\",\"code\":\"22298006\"}]}"));
		// The first coding has no system, so the lookup must reach the second coding to find the
		// code.
		assertEquals("22298006", concept.findCode("http://snomed.info/sct"));
	}

	@Test
	void codingAndCodeReadJsonAndXml() throws Exception {
		JsonObject json = JsonObject.parse(JSON);
		XmlTag xml = XmlTag.parse(XML);
		assertEquals("22298006", CodingValue.fromJsonChild(json, "event").getCode());
		assertEquals("22298006", CodingValue.fromXmlChild(xml, "event").getCode());
		// The JSON form keeps the status under valueCode and the XML form in a value attribute;
		// the same method must return final from each.
		assertEquals("final", Stu3CodeType.fromXmlChild(json, "status").getValue());
		assertEquals("final", Stu3CodeType.fromXmlChild(xml, "status").getValue());
	}
}
