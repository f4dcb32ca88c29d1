package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;

/**
 * While the user keeps the client offline a reachable server does not bring it online,
 * and the sync-state listeners (StatusBar, UtilitiesPanel, ...) are told the state on each change:
 * online as a running sync (the status bar's "Working online"), offline as a completed one.
 */
class OnlineStateTest
{
	/** As MainWindow.initServices: changes are logged and listeners run on the event thread. */
	@BeforeAll
	static void installServices()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
	}

	private final List<String> heard = new ArrayList<>();
	private final SyncStateListener listener = new SyncStateListener()
	{
		public void onSyncStarted()
		{
			heard.add("started");
		}

		public void onSyncCompleted()
		{
			heard.add("completed");
		}

		public void onSyncFailed()
		{
			heard.add("failed");
		}
	};

	@AfterEach
	void restore()
	{
		ApiRequests.unregisterListener(listener);
		Session2.resetCredentialStore();
		Session2.getReferenceStore().setOnline(false);
	}

	private List<String> heardSoFar() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { });
		List<String> copy = new ArrayList<>(heard);
		heard.clear();
		return copy;
	}

	@Test
	void serverReplyBringsTheClientOnlineOnlyWhenNotKeptOffline() throws Exception
	{
		Session2.getReferenceStore().setOnline(false);
		ApiRequests.registerListener(listener);
		assertEquals(List.of("completed"), heardSoFar());

		// The user chooses offline mode (Utilities); then a request gets through.
		Session2.setOfflineStatus(2);
		ApiRequests.updateOnlineState(true);
		assertFalse(Session2.getReferenceStore().isOnline());
		List<String> whileOffline = heardSoFar();
		assertFalse(whileOffline.isEmpty());
		assertTrue(whileOffline.stream().allMatch("failed"::equals));

		// "Go online" (setOfflineStatus(0)).
		Session2.setOfflineStatus(0);
		assertTrue(Session2.getReferenceStore().isOnline());
		List<String> told = heardSoFar();
		assertFalse(told.isEmpty());
		assertTrue(told.stream().allMatch("started"::equals));

		// The server stops answering: offline again.
		ApiRequests.updateOnlineState(false);
		assertFalse(Session2.getReferenceStore().isOnline());
		List<String> lost = heardSoFar();
		assertFalse(lost.isEmpty());
		assertTrue(lost.stream().allMatch("completed"::equals));
	}
}
