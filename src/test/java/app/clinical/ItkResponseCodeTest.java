/*
 * Checks that an ITK response coding with code 30002 and display "Patient not known here", parsed
 * from JSON, makes isPatientKnown return false.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ItkResponseCodeTest {

	@Test
	void patientNotKnownHereResponseIsNotKnown() throws Exception {
		ItkResponseCode received = ItkResponseCode.fromJson(JsonObject.parse("{\"system\":"
				+ "\"https://fhir.nhs.uk/STU3/CodeSystem/ITK-ResponseCodes-1\",\"code\":\"30002\","
				+ "\"display\":\"Patient not known here\"}"));
		assertFalse(ItkResponseCode.isPatientKnown(received));
	}
}
