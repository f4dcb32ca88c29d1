/*
 * Column of EpisodeTiles, one for each slot of a session in start order, each bound to the slot,
 * its session and the listener that receives the choice.
 */
package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

public class SlotColumn extends BasePanel
{
	public SlotColumn()
	{
		try
		{
			buildLayout();
		}
		catch(Throwable error)
		{
			DiagnosticLog.logException(error);
		}
	}

	private void buildLayout()
	{
		ColumnWrapLayout columnLayout = new ColumnWrapLayout();
		columnLayout.setVerticalGap(3);
		setLayout(columnLayout);
	}

	public void showOptions(Session4 session, EpisodeSelectionListener requestSink)
	{
		DataList slots = session.getSlots();
		// Sorts the session's own slot list in place. Tiles are appended without clearing earlier
		// ones, and FindSlotsScreen builds a fresh column for each session.
		slots.sortBy(SessionSlot.SLOT_START_KEY);
		int slotCount = slots.size();
		for(int i = 0;i < slotCount;i++)
		{
			SessionSlot nextSlot = (SessionSlot)slots.get(i);
			EpisodeTile tile = new EpisodeTile();
			tile.bind(nextSlot, session, requestSink);
			add(tile);
		}
	}
}
