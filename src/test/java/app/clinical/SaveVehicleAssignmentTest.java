package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Assigning a vehicle sends SaveVehicleAssignment for that vehicle, takes only the reply
 * about it, and a successful reply stores the vehicle as no longer awaiting upload.
 */
class SaveVehicleAssignmentTest
{
	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/** As MainWindow.initServices: a reply for another vehicle is logged. */
	@BeforeAll
	static void installServices()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
	}

	@Test
	void assignmentIsSentAndItsReplyStoresTheVehicleAsSaved() throws Exception
	{
		List<Entity> saved = new ArrayList<>();
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public boolean saveEntity(Entity entity)
			{
				saved.add(entity);
				return true;
			}
		});
		// As Vehicle.saveVehicle leaves it for SaveVehicleAssignmentJob.execute.
		Vehicle vehicle = new Vehicle();
		vehicle.setUniqueId("VH1");
		vehicle.setDirty(true);

		SaveVehicleAssignmentTask request = new SaveVehicleAssignmentTask(vehicle, true);
		XmlTag sent = request.buildRequest();
		assertEquals("SaveVehicleAssignment", sent.getTagName());
		assertEquals("VH1", sent.getAttribute("VehicleUniqueId"));
		assertTrue(sent.getFlagAttribute("Assigned"));

		ReplyHandler handler = request.getReplyHandler();
		XmlTag other = new XmlTag("SaveVehicleAssignmentReply");
		other.setAttribute("VehicleUniqueId", "VH2");
		assertFalse(handler.accepts(other));
		XmlTag reply = new XmlTag("SaveVehicleAssignmentReply");
		reply.setAttribute("VehicleUniqueId", "VH1");
		reply.setYesNoAttribute("SaveSuccessful", true);
		assertTrue(reply.getTagName().startsWith(handler.getTag()));
		assertTrue(handler.accepts(reply));
		handler.handleReply(reply);

		assertEquals(List.of(vehicle), saved);
		assertFalse(vehicle.getDirty());
	}
}
