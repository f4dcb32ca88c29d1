package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The task list's filter buttons, applied as TaskListPanel applies them to downloaded
 * tasks: "Only me" keeps tasks whose latest update is assigned to the logged-on staff member,
 * "Have a deadline" those whose latest update has one, "All" every task.
 */
class TaskFilterTest
{
	@AfterEach
	void logOff()
	{
		Session2.setStaffMember(null);
		Messages.setHandler(null);
		Session2.resetDeviceStore();
	}

	/** A task as ListTasks sends it: its updates in order, each assigned to a staff member. */
	private static Task downloaded(String id, String[] assignedTo, FuzzyDate lastDeadline)
	{
		XmlTag xml = new XmlTag(new Task().getTagName());
		xml.setAttribute("UniqueId", id);
		for (int i = 0; i < assignedTo.length; i++)
		{
			XmlTag update = new XmlTag("Update");
			update.setValueRaw(id + "-U" + i);
			update.setDateTime("Recorded", FuzzyDate.of(2026, 12, 1 + i));
			update.setAttribute("StaffAssigned", "StaffMember_" + assignedTo[i]);
			if (i == assignedTo.length - 1)
			{
				update.setDateTimeIfNotNull("DtDeadline", lastDeadline);
			}
			xml.addChild(update);
		}
		Task task = new Task();
		task.fromData(xml);
		return task;
	}

	private static List<String> shown(String filter, Task... tasks)
	{
		List<String> ids = new ArrayList<>();
		for (Task task : tasks)
		{
			if (task.matchesFilter(filter, null))
			{
				ids.add(task.getUniqueId());
			}
		}
		return ids;
	}

	@Test
	void filterButtonsSelectByTheLatestUpdate()
	{
		// The staff member as logon reads it.
		XmlTag staffRecord = new XmlTag("Role");
		staffRecord.setAttribute("UniqueId", "S7");
		staffRecord.addChild(new XmlTag("Name"));
		StaffRole staff = new StaffRole();
		staff.fromData(staffRecord);
		Session2.setStaffMember(staff);

		Task mine = downloaded("T1", new String[] {"S9", "S7"}, null);
		Task passedOn = downloaded("T2", new String[] {"S7", "S9"}, FuzzyDate.of(2026, 12, 24));

		assertEquals(List.of("T1"), shown(Task.ONLY_ME, mine, passedOn));
		assertEquals(List.of("T2"), shown(Task.HAVE_DEADLINE, mine, passedOn));
		assertEquals(List.of("T1", "T2"), shown(Task.ALL, mine, passedOn));
	}

	/** "Update Selected": an update that only moves the deadline later is a change and is accepted. */
	@Test
	void updateMovingTheDeadlineLaterIsAccepted()
	{
		// The store's charset, as logon reads it.
		Session2.getDeviceStore().setLabel("UTF-8");
		// Warnings (such as "saved when you next go online") are shown and dismissed.
		Messages.setHandler((MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
				new Class<?>[] { MessageHandler.class }, (proxy, method, args) -> null));
		Task task = downloaded("T3", new String[] {"S7"}, FuzzyDate.of(2026, 12, 24));
		task.setDescriptionKey("TaskDesc_332");
		TaskUpdate latest = task.getLatestUpdate();
		latest.setGroupAssigned("");
		latest.setRecipientTeam("");

		assertTrue(Task.validateUpdate(task, "", "S7", "", "", "", true, FuzzyDate.of(2026, 12, 31), new DataList()));
	}

	/** A task's start time is set when it leaves "Not Started" and kept through its later updates. */
	@Test
	void aStartedTaskKeepsItsStartTime()
	{
		Task task = downloaded("T4", new String[] {"S7"}, null);

		task.updateStatus("Started");
		FuzzyDate started = task.getDtStart();
		assertTrue(started.isValid());
		task.updateStatus("Completed");
		assertSame(started, task.getDtStart());
	}
}
