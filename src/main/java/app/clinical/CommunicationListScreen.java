/*
 * Lists a patient's communications, sorted by event date, with one CommunicationPanel per
 * communication. Each panel is told whether its content id is in a static set of ids. loadOpenIds
 * fills that set from the EntityDatabase's unique ids for entity type 50. While the screen is
 * registered as a listener (from loadPatient until unInit), onResults adds the ids of arriving
 * BinaryData entities to the set.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.HashSet;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CommunicationListScreen
	extends BaseScreen
	implements ResultListener
{
	/**
	 * Static, so the set is shared by every instance of this screen. It stays null until
	 * loadOpenIds first runs.
	 */
	private static HashSet openCommunicationIds = null;

	/**
	 * This makes a new CommunicationListScreen
	 */
	public CommunicationListScreen()
	{
		try
		{
			this.buildLayout();
			// Text shown when the list has no communications.
			this.list.setGhostText("The patient has no communications recorded.");
		}
		catch (Throwable t)
		{
			DiagnosticLog.logException(t);
		}
	}

	private void buildLayout()
	{
		this.setLayout(new BorderLayout(0, 0));
		this.add(scroller, BorderLayout.CENTER);
		this.list.setLayout(listLayout);
		this.list.setBackground(WidgetUtils.PALE_BLUE_COLOR);
	}

	private final BasePanel list = new BasePanel();

	private final AnimatedScrollPane scroller = new AnimatedScrollPane(list, 20, 30);

	private final ColumnWrapLayout listLayout = new ColumnWrapLayout();

	@Override
	public void loadPatient(Patient patient)
	{
		// The set must be loaded before any panel is bound, because isOpen reads it.
		this.loadOpenIds();
		// Panels from an earlier load are removed before the list is rebuilt.
		this.list.removeAll();
		DataList communications = patient.getCommunications();
		int size = communications.size();
		communications.sortBy(EventSortKeys.DT_EVENT_KEY, true);

		// add each communication as its own panel to the main row/panel/list
		for (int i = 0; i < size; i += 1)
		{
			CommunicationRecord communication = (CommunicationRecord) communications.get(i);
			boolean opened = this.isOpen(communication);

			CommunicationPanel panel = new CommunicationPanel();
			panel.bind(communication, opened);
			this.list.add(panel);
		}

		int entityType = 50;
		// Registers for results of the same entity type that unInit unregisters.
		EntityDatabase.getInstance().addListener(this, entityType);
	}

	@Override
	public void unInit()
	{
		int entityType = 50;
		EntityDatabase.getInstance().removeListener(this, entityType);
		// The listener is removed before the superclass tear-down runs.
		super.unInit();
	}

	private void loadOpenIds()
	{
		// The set is reloaded whenever it is null or empty, so an empty database result is queried
		// again on the next load.
		if (CollectionUtils.isEmpty(openCommunicationIds))
		{
			int entityType = 50;
			DataList uniqueIds = EntityDatabase.getInstance().getUniqueIds(entityType);
			openCommunicationIds = new HashSet(uniqueIds);
		}
	}

	private boolean isOpen(CommunicationRecord communication)
	{
		String id = communication.getContentId();
		// A communication counts as opened when its content id is in the shared set.
		return this.openCommunicationIds.contains(id);
	}

	@Override
	public String getScreenTitle()
	{
		return "Communications and Letters";
	}

	@Override
	public void onResults(DataList entities)
	{
		int size = entities.size();

		// loop over the results and get the uniqueIds of the cached data
		for (int i = 0; i < size; i += 1)
		{
			Entity entity = (Entity) entities.get(i);

			// Only BinaryData entities add ids; other entities are ignored. Panels that already
			// exist are not updated here, but panels built on a later load see the new ids.
			if (entity instanceof BinaryData)
			{
				BinaryData data = (BinaryData) entity;
				String uniqueId = data.getUniqueId();
				this.openCommunicationIds.add(uniqueId);
			}
		}
	}

	/** Always available (named as AttachmentsScreen names it; as isValid it told Swing the screen needed no layout). */
	public boolean isScreenAvailable()
	{
		return true;
	}
}
