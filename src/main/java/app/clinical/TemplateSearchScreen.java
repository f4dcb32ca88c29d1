/*
 * Lists a patient's completed template groups as TemplateButton rows in a scrolling, wrapping
 * column, with the group that sorts last by event date shown first. loadPatient registers the
 * screen with the entity database and queues a ListRefreshTask that shows the wait dialog.
 * onResults then takes the patient's template entries from clearTemplateCache, discards every
 * cached row and rebuilds the list. rowCache holds one row per group so that refreshes reuse rows.
 * unInit releases those rows and sets the cache to null, which onActivate checks and loadPatient
 * undoes.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class TemplateSearchScreen extends BaseScreen implements ActionCommandListener, SourceObject, ResultListener, ActivityListener
{
	//<editor-fold defaultstate="collapsed" desc="Private properties">
	private DataList templates = new DataList();
	/**
	 * Keyed by TemplateGroup, so row reuse depends on that class's equals and hashCode.
	 */
	private HashMap rowCache = new HashMap();
	private Patient patient = null;
	private String search = "";
	//</editor-fold>

	public TemplateSearchScreen()
	{
		try
		{
			layoutComponents();
			marginPanel.setOpaque(false);
			hiddenPanel.setOpaque(false);
			hiddenPanel.setVisible(false);
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void layoutComponents()
	{
		listPanel.setLayout(layout);
		listPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		setLayout(outerLayout);
		add(scrollPane, BorderLayout.CENTER);
	}

	private final ColumnWrapLayout layout = new ColumnWrapLayout();
	private final BorderLayout outerLayout = new BorderLayout(0,0);
	final BasePanel listPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(listPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private final BasePanel marginPanel = new BasePanel();
	private final BasePanel hiddenPanel = new BasePanel();

	@Override
	public void loadPatient(Patient patient)
	{
		// The cache is null after unInit; recreating it here lets the screen be loaded again.
		if(rowCache == null)
		{
			rowCache = new HashMap();
		}
		EntityDatabase.getInstance().addListener(this, 4);
		this.patient = patient;
		// invokeLater runs the refresh task on the event thread after this call returns.
		SwingUtilities.invokeLater(new ListRefreshTask(this, this));
	}

	@Override
	public void unInit()
	{
		// Uses the same listener code, 4, as the addListener call in loadPatient.
		EntityDatabase.getInstance().removeListener(this, 4);
		if(rowCache != null)
		{
			Iterator iterator = rowCache.values().iterator();
			while(iterator.hasNext())
			{
				TemplateButton row = (TemplateButton)iterator.next();
				row.unInit();
			}
		}
		rowCache = null;
		patient = null;
		super.unInit();
	}

	//<editor-fold defaultstate="collapsed" desc="Basic get/set functions">
	public Patient getPatient()
	{
		return patient;
	}

	public void setPatient(Patient patient)
	{
		this.patient = patient;
	}
	//</editor-fold>

	private void refreshList()
	{
		// Rows come from getRow, so a group already in rowCache reuses its existing row.
		listPanel.removeAll();
		templates.sortBy(TemplateGroup.EVENT_DATE_KEY);
		templates.reverse();
		int index, count = templates.size();
		for(index = 0; index < count; index++)
		{
			TemplateButton row = getRow((TemplateGroup)templates.get(index));
			listPanel.add(row);
		}
		listPanel.setGhostText("There are no completed templates found.");
		validate();
		repaint();
	}

	public String getSearch()
	{
		return search;
	}

	public void setSearch(String search)
	{
		this.search = search;
	}

	private TemplateButton getRow(TemplateGroup eventIndex)
	{
		// Needs a non-null rowCache, so this must not run between unInit and the next loadPatient.
		TemplateButton row = (TemplateButton)rowCache.get(eventIndex);
		if(row == null)
		{
			row = new TemplateButton();
			row.setSource(eventIndex);
			rowCache.put(eventIndex, row);
		}
		return row;
	}

	@Override
	public void onActivate()
	{
		// After unInit there is no cache, so activation does nothing.
		if(rowCache == null)
		{
			return;
		}
		refreshList();
		listPanel.revalidate();
	}

	@Override
	public void onText(String actionCommand)
	{
		if(actionCommand.equals("Back"))
		{
			goHome();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand "+actionCommand);
		}
	}

	@Override
	public void onResults(DataList results)
	{
		// Old rows are uninitialised and the cache is cleared before the new entries are copied
		// in, so every row shown afterwards is newly built.
		DataList entries = getPatient().clearTemplateCache();
		int index, count = entries.size();
		templates.clear();
		Iterator iterator = rowCache.values().iterator();
		while(iterator.hasNext())
		{
			((TemplateButton)iterator.next()).unInit();
		}
		rowCache.clear();
		for(index = 0; index < count; index++)
		{
			TemplateGroup templateEventIndex = (TemplateGroup)entries.get(index);
			templates.add(templateEventIndex);
		}
		refreshList();
	}

	@Override
	public String getScreenTitle()
	{
		return "Previous Template Data Entry";
	}

	@Override
	public DataList getPatientActionButtons()
	{
		DataList result = new DataList();
		Icon plusIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\","Back.png");
		ActionButton button = new ActionButton();
		button.setCaption("<HTML>Back</HTML>");
		button.setActionCommand("Back");
		button.setButtonIcon(plusIcon);
		result.add(button);

		return result;
	}

	@Override
	public void onDeactivate()
	{
		// Replaces the template list with the patient's entries, which the next onActivate shows;
		// a patient must be set first.
		templates = getPatient().getTemplateEntries();
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}
}
