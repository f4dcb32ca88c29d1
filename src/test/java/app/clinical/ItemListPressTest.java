package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A press on a list row: a row whose list names an action command for it (as the task and
 * escalation lists do) runs the primary action; a row with none goes to the long-press menu.
 */
class ItemListPressTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	/** A list over fixed rows that records the row its primary action got. */
	static final class Rows extends ItemList<Widget2, Object>
	{
		final String command;
		Object selected = null;

		Rows(String command)
		{
			super(null, DataList.of("first", "second"));
			this.command = command;
		}

		@Override
		public String getActionCommand(Object row)
		{
			return command;
		}

		@Override
		public void select(Object row)
		{
			selected = row;
		}

		@Override
		public void performAction(String command, Object row)
		{
			selected = command + " " + row;
		}

		@Override
		public String getGhostText()
		{
			return "";
		}
	}

	@Test
	void aRowWithAnActionCommandIsSelectedWhenPressed()
	{
		Rows rows = new Rows("ShowTask");
		rows.handlePress("second", null);
		assertEquals("second", rows.selected);
	}

	@Test
	void aRowWithNoActionCommandIsNotSelected()
	{
		Rows rows = new Rows(null);
		rows.handlePress("second", null);
		assertNull(rows.selected);
	}

	/** An item's menu holds what was posted to it; choosing an entry acts on the item. */
	@Test
	void aLongPressMenuHoldsItsPostedEntries()
	{
		Rows rows = new Rows(null);
		MessagePoster menu = new MessagePoster("second", rows);
		menu.postText("Flag as incorrect");
		assertEquals(1, menu.size());
		menu.get(0).run();
		assertEquals("Flag as incorrect second", rows.selected);
	}
}
