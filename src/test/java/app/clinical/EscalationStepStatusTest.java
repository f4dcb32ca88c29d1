package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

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

	@Test
	void aParticipantAddedElsewhereRebuildsTheParticipantsTree() {
		// The device store holds the task's participants (114) and the staff role they name (13).
		List<Entity> participants = new ArrayList<>();
		StaffRole nurse = new StaffRole();
		nurse.fromData(XmlTag.parse("<Role UniqueId=\"200002\"><Name FirstName=\"Sam\" Surname=\"Nurse\"/></Role>"));
		EntityDatabase.setInstance(new LocalDataStore() {
			@Override
			public Entity findEntity(int entityId, String uniqueId) {
				return entityId == 13 && uniqueId.equals("200002") ? nurse : null;
			}

			@Override
			public DataList findEntities(int entityId, String searchTerm) {
				DataList found = new DataList();
				if (entityId == TaskNotification.ENTITY_ID && searchTerm.equals("T:3305")) {
					found.addAll(participants);
				}
				return found;
			}
		});
		Task task = new Task();
		task.fromData(XmlTag.parse("<Task UniqueId=\"3305\"/>"));
		EscalationParticipantsScreen screen = new EscalationParticipantsScreen(task);
		assertEquals(0, screen.getToolbar().getItems().size());

		// Another device adds a participant; its download reaches the device as a TaskNotification.
		TaskNotification added = new TaskNotification();
		added.fromData(XmlTag.parse("<TaskNotification UniqueId=\"990001\" TaskUid=\"3305\" RecipientUid=\"200002\"/>"));
		participants.add(added);
		screen.onResults(DataList.singleton(added));

		assertEquals(1, screen.getToolbar().getItems().size());
	}
}
