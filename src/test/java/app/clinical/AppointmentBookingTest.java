/*
 * Runs AppointmentBuildTask.buildAppointment against fake services held in static state. A
 * LocalDataStore subclass records each entity it is asked to save. The open patient and the
 * current user are set through PatientCache and Session2, and the slot reaches a staff role
 * through its session. The test checks that the first saved entity is the returned appointment and
 * that it carries the fixture ids.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Booking a session's slot online (AppointmentScreen's Book, through AppointmentBuildTask) saves
 * an appointment for the open record's patient with the slot's staff member.
 */
class AppointmentBookingTest
{
	@BeforeAll
	static void installServices()
	{
		// Runs once, before any test in the class.
		MainWindow.installPlatform();
	}

	@AfterEach
	void restoreServices()
	{
		// Puts back a plain store, no patient, no user and a reset job queue after each test, so
		// later tests in the same run never see this test's capturing store.
		EntityDatabase.setInstance(new LocalDataStore());
		PatientCache.setCurrentPatient(null);
		Session2.setCurrentUser(null);
		JobQueue.reset();
	}

	@Test
	void theAppointmentIsSavedForThePatientWithTheSlotsStaffMember()
	{
		List<Entity> saved = new ArrayList<>();
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public boolean saveEntity(Entity entity)
			{
				// Reports every save as successful; the list keeps call order, so index 0 is the
				// first entity saved.
				saved.add(entity);
				return true;
			}
		});
		Patient patient = new Patient();
		patient.fromData(XmlTag.parse("<Patient UniqueId=\"1001\"><Name FirstName=\"Margaret\" Surname=\"Hill\"/></Patient>"));
		PatientCache.setCurrentPatient(patient);
		Session2.setCurrentUser(new Organisation());
		StaffRole nurse = new StaffRole();
		nurse.fromData(XmlTag.parse("<Role UniqueId=\"200001\"><Name FirstName=\"Dana\" Surname=\"User\"/></Role>"));
		Session4 session = new Session4();
		session.setStaffMember(nurse);
		SessionSlot slot = new SessionSlot();
		slot.load(XmlTag.parse("<Slot Start=\"2026-12-21T09:00:00.0Z\" End=\"2026-12-21T09:20:00.0Z\" SlotId=\"S1\"/>"));
		slot.setSession(session);
		AppointmentScreen screen = new AppointmentScreen();
		// The expected clinician id 200001 reaches the appointment only through this slot's
		// session and its staff role.
		screen.referral = slot;

		Appointment5 booked = new AppointmentBuildTask(screen).buildAppointment();

		// Only the first save is compared; any later saves are not checked.
		assertEquals(List.of(booked), saved.subList(0, 1));
		assertEquals("200001", booked.getClinicianUniqueId());
		assertEquals("1001", booked.getPatientUniqueId());
	}
}
