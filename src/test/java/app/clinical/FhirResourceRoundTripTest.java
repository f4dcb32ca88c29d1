/*
 * Round-trips FHIR resources and value types through their JSON, XML and binary forms and checks
 * that selected fields survive. roundTrip loads a resource from JSON text, writes it back as
 * compact JSON and parses that again, so assertions read the output as a tree. Other tests write
 * with toXmlTree and read with readFromElement, or write with writeFields and read with readFields
 * into a fresh instance. Each test builds its own objects. Only
 * compositionSectionKeepsItsTextInXml installs the XML codec.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/** One resource of each FHIR resource base is read from JSON and written back with its fields. */
class FhirResourceRoundTripTest {

	/**
	 * Loads the JSON into the given instance, which keeps the parsed fields for later use, as the
	 * Specimen and allergy tests rely on. The returned tree is a fresh parse of what the resource
	 * wrote.
	 */
	private static JsonObject roundTrip(AbstractFhirResource resource, String json) throws Exception {
		resource.fromJsonTree(JsonObject.parse(json));
		return JsonObject.parse(resource.toJsonValue().toJsonString(false));
	}

	private static String firstProfile(JsonObject json) {
		// Reads the first entry of the meta.profile array, which is where the resources write
		// their profiles.
		return (String) json.getObject("meta").getArray("profile").get(0);
	}

	@Test
	void fhirResourceKeepsMetaAndFieldsInJsonAndBinary() throws Exception {
		Specimen specimen = new Specimen();
		JsonObject out = roundTrip(specimen, "{\"resourceType\":\"Specimen\",\"id\":\"s1\","
				+ "\"meta\":{\"profile\":[\"http://example.org/specimen\"]},\"subject\":{\"reference\":\"Patient/7\"}}");
		assertEquals("s1", out.getString("id"));
		assertEquals("http://example.org/specimen", firstProfile(out));
		assertEquals("Patient/7", out.getObject("subject").getString("reference"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The binary form written by writeFields is read into a fresh Specimen. The two are then
		// compared by their whole JSON text rather than field by field.
		specimen.writeFields(new DataOutputStream(bytes));
		Specimen copy = new Specimen();
		copy.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(specimen.toJsonValue().toJsonString(false), copy.toJsonValue().toJsonString(false));
	}

	@Test
	void contactPointKeepsItsRankInXml() throws Exception {
		// fromXml is given a parsed JSON object here. The rank 2 must come back from the telecom
		// child that the value writes.
		ContactPointValue cp = ContactPointValue.fromXml(JsonObject.parse("{\"system\":\"phone\",\"value\":\"0123\",\"rank\":2}"));
		assertEquals(2, ContactPointValue.fromJson(cp.getChild("telecom")).getRank());
	}

	@Test
	void codeableConceptGivesItsCodingsDisplayForASystem() throws Exception {
		CodeableConceptValue concept = CodeableConceptValue.fromXmlElement(JsonObject.parse("{\"coding\":[{\"system\":"
				+ "\"http://snomed.info/sct\",\"code\":\"91936005\",\"display\":\"Allergy to penicillin\"}]}"));
		// getDisplay must pick the display of the coding whose system is SNOMED CT.
		assertEquals("Allergy to penicillin", concept.getDisplay("http://snomed.info/sct"));
	}

	@Test
	void fhirResource2KeepsIdAndProfile() throws Exception {
		// The input has only a type, an id and meta, so this checks that all three are written
		// again.
		JsonObject out = roundTrip(new ListResource(), "{\"resourceType\":\"List\",\"id\":\"l1\","
				+ "\"meta\":{\"profile\":[\"http://example.org/list\"]}}");
		assertEquals("List", out.getString("resourceType"));
		assertEquals("l1", out.getString("id"));
		assertEquals("http://example.org/list", firstProfile(out));
	}

	@Test
	void fhirResource3KeepsItsFields() throws Exception {
		// The actor array must come back with the reference inside its first element.
		JsonObject out = roundTrip(GpConnectSchedule.create(), "{\"resourceType\":\"Schedule\",\"id\":\"sc1\","
				+ "\"comment\":\"Clinic\",\"actor\":[{\"reference\":\"Practitioner/3\"}]}");
		assertEquals("sc1", out.getString("id"));
		assertEquals("Clinic", out.getString("comment"));
		assertEquals("Practitioner/3", ((JsonObject) out.getArray("actor").get(0)).getString("reference"));
	}

	@Test
	void resourceKeepsItsFields() throws Exception {
		JsonObject out = roundTrip(Device.create(), "{\"resourceType\":\"Device\",\"id\":\"d1\","
				+ "\"manufacturer\":\"Acme\",\"model\":\"X1\"}");
		assertEquals("Device", out.getString("resourceType"));
		assertEquals("d1", out.getString("id"));
		assertEquals("Acme", out.getString("manufacturer"));
		assertEquals("X1", out.getString("model"));
	}

	@Test
	void newAllergyKeepsItsOnsetDate() throws Exception {
		GpcAllergyIntolerance allergy = GpcAllergyIntolerance.create();
		allergy.setOnsetDate(FuzzyDate.ofYmd(2026, 3, 4));
		// The allergy's own JSON is the input, so the onset date is written out and read by a
		// second instance. It must come back as the date only, 2026-03-04.
		JsonObject out = roundTrip(GpcAllergyIntolerance.create(), allergy.toJsonValue().toJsonString(false));
		assertEquals("2026-03-04", out.getString("onsetDateTime"));
	}

	@Test
	void endedAllergyKeepsItsEndDateAndReason() throws Exception {
		GpcAllergyIntolerance allergy = GpcAllergyIntolerance.create();
		allergy.setEndDate(FuzzyDate.ofYmd(2026, 5, 6));
		allergy.setReasonEnded("No longer reacts");
		GpcAllergyIntolerance copy = GpcAllergyIntolerance.create();
		// The copy is loaded in place and read through its getters. The returned tree is not used.
		roundTrip(copy, allergy.toJsonValue().toJsonString(false));
		assertEquals("2026-05-06", FhirDateFormat.formatDate(copy.getEndDate()));
		assertEquals("No longer reacts", copy.getReasonEnded());
	}

	@Test
	void utcDateTimeKeepsItsInstant() throws Exception {
		// The instant is formatted and then parsed again, and both must agree to the millisecond.
		// The formatted text serves as the failure message.
		FuzzyDate noon = FhirDateFormat.parseDateTime("2026-01-15T12:00:00+00:00");
		String text = FhirDateFormat.formatDateTime(noon);
		assertEquals(noon.toMillis(), FhirDateFormat.parseDateTime(text).toMillis(), text);
	}

	@Test
	void basisItemKeepsItsId() throws Exception {
		// A basis item built from JSON must write its id back.
		BasisItem item = BasisItem.fromJsonValue(JsonObject.parse("{\"id\":\"b1\",\"basis\":\"seen\"}"));
		assertEquals("b1", item.toJsonValue().getString("id"));
	}

	@Test
	void requesterKeepsItsExtensions() throws Exception {
		JsonObject out = roundTrip(ProcedureRequest.create(), "{\"resourceType\":\"ProcedureRequest\",\"id\":\"p1\","
				+ "\"requester\":{\"extension\":[{\"url\":\"http://example.org/role\",\"valueString\":\"Nurse\"}],"
				+ "\"agent\":{\"reference\":\"Practitioner/3\"}}}");
		// Both the extension list and the agent reference of the requester must survive the round
		// trip.
		JsonObject requester = out.getObject("requester");
		assertEquals("http://example.org/role", ((JsonObject) requester.getArray("extension").get(0)).getString("url"));
		assertEquals("Practitioner/3", requester.getObject("agent").getString("reference"));
	}

	@Test
	void deviceKeepsItsType() throws Exception {
		JsonObject out = roundTrip(Stu3Device.create(), "{\"resourceType\":\"Device\",\"id\":\"d2\","
				+ "\"model\":\"X2\",\"type\":{\"text\":\"Syringe driver\"}}");
		// The device type, given here only as text, must be written back.
		assertEquals("Syringe driver", out.getObject("type").getString("text"));
	}

	@Test
	void dosageKeepsAsNeeded() throws Exception {
		// asNeeded holds a CodeableConcept2 with text only. saveProperties and loadProperties pass
		// it through JSON text, and invertRegistry on the copy must give that text.
		Dosage dosage = new Dosage();
		CodeableConcept2 reason = new CodeableConcept2();
		reason.setText("For pain");
		dosage.setAsNeeded(reason);
		Dosage copy = new Dosage();
		copy.loadProperties(JsonObject.parse(dosage.saveProperties().toJsonString(false)));
		assertEquals("For pain", ((CodeableConcept2) copy.getAsNeeded()).invertRegistry());
	}

	@Test
	void medicationRequestKeepsExpiryAndStatusReason() throws Exception {
		// One request covers two paths. The expiry is checked after JSON, and the status reason
		// and change date after XML.
		EpsMedicationRequest request = new EpsMedicationRequest("item-1");
		request.setAuthorisationExpiry(FuzzyDate.now());
		request.setStatusReason(CodeableConceptValue.checkSameText("http://example.org/reasons", "R1", "Stopped"));
		request.setStatusChangeDate(FuzzyDate.now());

		EpsMedicationRequest fromJson = EpsMedicationRequest.newInstance();
		fromJson.fromJsonTree(JsonObject.parse(request.toJsonValue().toJsonString(false)));
		assertNotNull(fromJson.getAuthorisationExpiry());

		EpsMedicationRequest fromXml = EpsMedicationRequest.newInstance();
		fromXml.readFromElement(request.toXmlTree());
		assertNotNull(fromXml.getStatusReason());
		assertNotNull(fromXml.getStatusChangeDate());
	}

	@Test
	void locationWithoutANameIsStored() throws Exception {
		// The location has only an id, and it must survive writeFields and readFields with no name
		// set.
		Location2 location = Location2.fromJson(JsonObject.parse("{\"resourceType\":\"Location\",\"id\":\"loc1\"}"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		location.writeFields(new DataOutputStream(bytes));
		Location2 copy = Location2.create();
		copy.readFields(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("loc1", copy.toJsonValue().getString("id"));
	}

	@Test
	void patientKeepsItsEthnicCategoryInXml() throws Exception {
		// The ethnic category set on the patient must be present after an XML write and read.
		Stu3Patient patient = Stu3Patient.createWithId("p1");
		patient.setEthnicCategory(CodeableConceptValue.checkSameText("http://example.org/ethnic", "A", "British"));
		Stu3Patient copy = Stu3Patient.create();
		copy.readFromElement(patient.toXmlTree());
		assertNotNull(copy.getEthnicCategory());
	}

	@Test
	void patientContactReadFromJsonWithoutARelationshipIsWrittenToXml() throws Exception {
		Stu3Patient patient = Stu3Patient.create();
		// The contact has a telecom but no relationship. It is read from JSON, written to XML and
		// read back, and its first phone number must remain.
		patient.fromJsonTree(JsonObject.parse("{\"resourceType\":\"Patient\",\"contact\":[{\"telecom\":"
				+ "[{\"system\":\"phone\",\"value\":\"01632 960001\"}]}]}"));
		Stu3Patient copy = Stu3Patient.create();
		copy.readFromElement(patient.toXmlTree());
		PatientContact2 contact = (PatientContact2) copy.getContacts().get(0);
		assertEquals("01632 960001", ((ContactPointValue) contact.getTelecoms().get(0)).getValue());
	}

	@Test
	void compositionKeepsItsRelatesToAndEventEntriesInJson() throws Exception {
		Stu3Composition composition = new Stu3Composition();
		// The relatesTo target and the event period each carry an id, so they can be found in the
		// JSON output.
		Stu3CodeTarget replaced = new Stu3CodeTarget();
		replaced.setId("r1");
		composition.addRelatesTo(replaced);
		PeriodDetail event = new PeriodDetail();
		event.setId("e1");
		composition.setEvents(DataList.of(event));
		JsonObject out = roundTrip(new Stu3Composition(), composition.toJsonValue().toJsonString(false));
		assertEquals("r1", ((JsonObject) out.getArray("relatesTo").get(0)).getString("id"));
		assertEquals("e1", ((JsonObject) out.getArray("event").get(0)).getString("id"));
	}

	@Test
	void compositionSectionKeepsItsTextInXml() throws Exception {
		// The XML codec is installed before serialize and parse are used.
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		Stu3CompositionSection section = new Stu3CompositionSection();
		section.setTitle("Summary");
		section.setText(new Stu3Narrative("generated", "Seen today"));
		XmlTag composition = new XmlTag("Composition");
		// The section writes itself as a child named section. That child is wrapped in a
		// Composition tag, serialized to text and parsed back before listFromXml reads it.
		composition.addChild(section.getChild("section"));
		Stu3CompositionSection copy = (Stu3CompositionSection) Stu3CompositionSection
				.listFromXml(XmlTag.parse(composition.serialize()), "section").get(0);
		assertNotNull(copy.getText());
		// generated is the narrative status given when the text was constructed.
		assertEquals("generated", copy.getText().getStatus().getValue());
	}

	@Test
	void compositionWithoutSectionsIsWrittenAgainAfterAnXmlRoundTrip() throws Exception {
		Stu3Composition composition = new Stu3Composition();
		composition.setTitle("Discharge summary");
		// The composition has a title and an author but no sections. The title must be written
		// again after the XML read.
		composition.addAuthor(ReferenceValue.fromDisplay("Dr Adams"));
		Stu3Composition copy = new Stu3Composition();
		copy.readFromElement(composition.toXmlTree());
		assertEquals("Discharge summary", XmlTag.getChildAttribute(copy.toXmlTree(), "title", "value"));
	}

	@Test
	void messageHeaderKeepsItsResponseInXml() throws Exception {
		Stu3MessageHeader header = new Stu3MessageHeader();
		// The header is read from XML with an event code, a timestamp, a source endpoint and a
		// response. The response and its identifier must be written back.
		header.readFromElement(XmlTag.parse("<MessageHeader><event><code value=\"E1\"/></event>"
				+ "<timestamp value=\"2026-01-15T12:00:00+00:00\"/><source><endpoint value=\"urn:a\"/></source>"
				+ "<response><identifier value=\"m1\"/><code value=\"ok\"/></response></MessageHeader>"));
		XmlTag response = header.toXmlTree().getSingleChildByName("response");
		assertNotNull(response);
		assertEquals("m1", XmlTag.getChildAttribute(response, "identifier", "value"));
	}

	@Test
	void medicationDispenseKeepsWhenHandedOverInXml() throws Exception {
		Stu3MedicationDispense dispense = new Stu3MedicationDispense();
		dispense.setStatus("completed");
		dispense.setWhenHandedOver(FhirDateFormat.parseDateTime("2026-01-15T12:00:00+00:00"));
		Stu3MedicationDispense copy = new Stu3MedicationDispense();
		copy.readFromElement(dispense.toXmlTree());
		// Handover times are compared as milliseconds, so the check does not depend on how each
		// date is held.
		assertEquals(dispense.getWhenHandedOver().toMillis(), copy.getWhenHandedOver().toMillis());
	}
}
