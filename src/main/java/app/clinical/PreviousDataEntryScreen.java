/*
 * Lists earlier data entries for one template group as bordered EntryGroup panels in a wrapping
 * column inside a scroll pane. loadTemplate walks the group's event keys, looks up the template
 * for each key, and adds up to ten entries per key. The screen title names the group once it is
 * loaded, and the Back action returns to the home screen.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PreviousDataEntryScreen extends BaseScreen implements ActionCommandListener
{
	private static final int MAX_ENTRIES_PER_GROUP = 10;

	private TemplateGroup template = null;

	public PreviousDataEntryScreen()
	{
		try
		{
			layoutComponents();
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void layoutComponents()
	{
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		ColumnWrapLayout columnWrapLayout = new ColumnWrapLayout(0,0,5,true,false);
		contentPanel.setLayout(columnWrapLayout);
		contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
	}

	private final BasePanel contentPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	@Override
	public void loadPatient(Patient patient)
	{
	}

	public void loadTemplate(TemplateGroup templateEventIndex)
	{
		template = templateEventIndex;
		String templateId = template.getTemplateId();

		// Entries are appended to contentPanel without clearing it, so loading a second group adds
		// to the panels already shown.
		DataList eventKeys = template.getEventKeys();
		int index, count = eventKeys.size();
		for(index = 0; index < count; index++)
		{
			Long eventId = (Long)eventKeys.get(index);
			Template eventTemplate = Template.findTemplate(templateId, eventId);
			// A key with no template found for it adds nothing.
			if(eventTemplate != null)
			{
				DataList events = template.getEventsFor(eventId.longValue());
				int index2, numEvents = events.size();
				// Stops at MAX_ENTRIES_PER_GROUP per key, so a key with 25 events shows only the
				// first 10 in list order.
				for(index2 = 0; index2 < numEvents && index2 < MAX_ENTRIES_PER_GROUP; index2++)
				{
					Event event = (Event)events.get(index2);
					addEntry(template, event, eventTemplate);
				}
			}
		}
		// The panels are added after layout, so revalidate is needed for them to be laid out and
		// shown.
		revalidate();
	}

	public void addEntry(TemplateGroup templateEventIndex, Event event, Template template)
	{
		EntryGroup group = new EntryGroup();
		group.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR));
		group.load(templateEventIndex, event, template, true);
		contentPanel.add(group);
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
	public String getScreenTitle()
	{
		String title = "";
		// Before loadTemplate runs, the title is empty.
		if(template != null)
		{
			String templateName = template.getTemplateName();
			title = "Previous Data Entry for "+templateName;
		}
		return title;
	}

	@Override
	public void onText(String actionCommand)
	{
		// Back is the action command of the single button built in getPatientActionButtons.
		if(actionCommand.equals("Back"))
		{
			goHome();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand "+actionCommand);
		}
	}
}
