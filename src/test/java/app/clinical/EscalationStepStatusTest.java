package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A step status whose escalation step is no longer on the device (the participants screen lists its staff). */
class EscalationStepStatusTest {

	@BeforeAll
	static void installServices() {
		MainWindow.installPlatform();
	}

	@AfterEach
	void restoreServices() {
		EntityDatabase.setInstance(new LocalDataStore());
	}

	@Test
	void aStatusWhoseStepIsGoneHasNoStaffToNotify() {
		// The device store holds neither the step (100) nor any team member (95).
		EntityDatabase.setInstance(new LocalDataStore() {
			@Override
			public Entity findEntity(int entityId, String uniqueId) {
				return null;
			}

			@Override
			public DataList findEntities(int entityId, String searchTerm) {
				return new DataList();
			}
		});
		EscalationStepStatus status = new EscalationStepStatus();

		assertEquals(0, status.getNotifyTeams().size());
	}
}
