/*
 * Runs a flash-message reply through FlashMessagesReplyHandler and then CheckSystmOneMessagesTask.
 * It checks that only a reply for the handler's own staff id is accepted, that both messages in
 * the reply become handler items, and that only the unexpired one is saved as a Notification. The
 * database is swapped for one that records saved entities in saved. The AfterEach restores a plain
 * LocalDataStore so later tests do not share that recorder.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;

/**
 * The flash-message poll takes only a reply naming the staff member it asked for, and each
 * message that has not expired becomes one user notification carrying its text.
 */
class FlashMessageNotificationTest
{
	private final List<Notification> saved = new ArrayList<>();

	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	private static XmlTag message(String id, String text, String expiry)
	{
		XmlTag message = new XmlTag("FlashMessage");
		message.setAttribute("UniqueId", id);
		message.setAttribute("Message", text);
		message.setAttribute("ExpiryDate", expiry);
		return message;
	}

	@Test
	void unexpiredMessagesForTheStaffMemberBecomeNotifications()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public boolean saveEntities(DataList entities)
			{
				for (int i = 0; i < entities.size(); i++)
					saved.add((Notification) entities.get(i));
				return true;
			}
		});

		XmlTag reply = new XmlTag("FlashMessagesReply");
		reply.setIntAttribute("Status", 101);
		reply.setAttribute("StaffUniqueId", "200001");
		// This message expires far in the future, so it is the one expected to become a
		// notification; the 2020 expiry below is already past.
		reply.addChild(message("700001", "Flu clinic every Tuesday & Thursday", "2099-12-31T00:00:00.0Z"));
		reply.addChild(message("700003", "The upgrade is finished", "2020-01-31T00:00:00.0Z"));

		assertFalse(new FlashMessagesReplyHandler("200002").accepts(reply));
		FlashMessagesReplyHandler handler = new FlashMessagesReplyHandler("200001");
		assertTrue(handler.accepts(reply));
		handler.handleReply(reply);
		// The handler keeps both messages, so the expired one is dropped only when notifications
		// are sent.
		assertEquals(2, handler.getItems().size());

		new CheckSystmOneMessagesTask().sendUpdateNotification(handler.getItems());
		assertEquals(1, saved.size());
		// The saved text has the ampersand escaped as &amp;, while the round trip through toData
		// and fromData below gives back the raw text.
		assertEquals("Flu clinic every Tuesday &amp; Thursday", saved.get(0).getMessageText());

		// A message keeps its text when written and read back.
		FlashMessage copy = new FlashMessage();
		copy.fromData(((FlashMessage) handler.getItems().get(0)).toData());
		assertEquals("Flu clinic every Tuesday & Thursday", copy.getLocationName());
	}
}
