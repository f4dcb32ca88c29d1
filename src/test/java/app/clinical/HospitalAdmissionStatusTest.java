/*
 * Checks that an admission status of type 1 set to the green status reports the green-day text.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HospitalAdmissionStatusTest {

	@Test
	void aGreenDayStatusReadsAsAGreenDay() {
		HospitalAdmissionStatus status = new HospitalAdmissionStatus();
		status.setType(1L);
		status.setStatus(ResidencyStatus.STATUS_GREEN);
		assertEquals(ResidencyStatus.GREEN_DAY_TEXT, status.getStatusText());
	}
}
