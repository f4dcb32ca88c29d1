package app.clinical;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A task's update history as the task editor and the task list show it (UpdateListPanel): one row
 * per update with its creator, recipient, sent date and message.
 */
class TaskUpdateListTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@AfterEach
	void restoreStore()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	private static boolean showsTextContaining(Container root, String part)
	{
		for (Component child : root.getComponents())
		{
			if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().contains(part))
				return true;
			if (child instanceof Container && showsTextContaining((Container) child, part))
				return true;
		}
		return false;
	}

	@Test
	void anUpdateRowShowsTheDayTheUpdateWasSent()
	{
		// The device holds no reference data for the task's staff.
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList();
			}
		});
		XmlTag xml = new XmlTag(new Task().getTagName());
		xml.setAttribute("UniqueId", "T1");
		XmlTag update = new XmlTag("Update");
		update.setValueRaw("Please order more compression bandages.");
		update.setDateTime("Recorded", FuzzyDate.of(2026, 12, 18));
		update.setAttribute("StaffAssigned", "StaffMember_S7");
		xml.addChild(update);
		Task task = new Task();
		task.fromData(xml);

		UpdateListPanel list = new UpdateListPanel();
		list.showUpdates(task.copyUpdates(), task);

		assertTrue(showsTextContaining(list, "18 Dec 2026"), "the sent date of the update");
	}
}
