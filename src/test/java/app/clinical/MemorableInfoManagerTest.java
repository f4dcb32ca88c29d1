package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The second-stage check asks for the three stored character positions of the memorable
 * information and accepts only those characters, in any case.
 */
class MemorableInfoManagerTest
{
	@AfterEach
	void restoreServices()
	{
		EntityDatabase.setInstance(new LocalDataStore());
		Messages.setHandler(null);
	}

	@Test
	void onlyTheCharactersAtTheAskedPositionsAreAccepted()
	{
		// What AuthenticateUserReplyHandler.saveMemorableInfo stores (entry 1), and the positions
		// picked earlier (entry 2), in the user store (entity 48).
		MiscellaneousEntry hashes = MiscellaneousEntry.create(1L);
		hashes.setString(MiscellaneousEntry.getAllTripleHashes("Harbour2026"));
		MiscellaneousEntry positions = MiscellaneousEntry.create(2L);
		positions.setString("2;5;9");
		DataList stored = new DataList();
		stored.add(hashes);
		stored.add(positions);
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList(entityId == 48 ? stored : new DataList());
			}
		});
		// The messages MemorableInfoPanel's user would see.
		List<String> shown = new ArrayList<>();
		Messages.setHandler((MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
				new Class<?>[] { MessageHandler.class }, (proxy, method, args) ->
				{
					if (method.getName().equals("showInfo"))
						shown.add((String) args[0]);
					return null;
				}));

		MemorableInfoManager manager = MemorableInfoManager.create(null);

		assertEquals(List.of(2, 5, 9), new ArrayList<Object>(manager.getSelectedPositions()));
		// "Harbour2026": 2nd 'a', 5th 'o', 9th '0'; the panel offers upper-case letters.
		assertTrue(manager.verify("A", "O", "0"));
		assertTrue(shown.isEmpty());
		assertFalse(manager.verify("A", "U", "0"));
		assertEquals(List.of("The memorable information entered was incorrect."), shown);
	}
}
