/*
 * A clickable summary tile for one record action. populate fills a RecordSectionSummary for an
 * action and patient, then shows its icon, an HTML-wrapped title and four count texts (total, 28,
 * 14 and 7 days). A click fetches the patient's events for the model's action from the current
 * patient record screen and opens them in a new EventTimelinePanel with the same title. populate
 * must run before any click, because actionPerformed reads the action held in obModel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class  EntrySummaryPanel extends ScreenButton
{
	private RecordSectionSummary obModel = new RecordSectionSummary();
	
	/**
	 * Create the panel.
	*/
	public EntrySummaryPanel()
	{
		super();
		setDispatchEnabled(false);
	
		// Any failure while laying out is logged and the constructor still completes, leaving a
		// partly built tile.
		try
		{
			/*
			**	Build the layout...
			**/
			saveParentScreen();
			
			
		}
		catch (Throwable T)
		{
			DiagnosticLog.logException(T);
		}

	}
	
	/**
	* Lay out the header and details panels...
	**/
	private void saveParentScreen()
	{
		// The fields used here are declared below but are initialised before the constructor body
		// runs, so they already exist.
		headerPanel.setOpaque(false);
		detailsPanel.setOpaque(false);
		
		/*
		**	Panel One...
		**/
		this.setLayout(borderLayout);		
		add(headerPanel,BorderLayout.NORTH);
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		
		headerPanel.add(iconLabel);
		headerPanel.add(titleLabel);

		detailsPanel.setLayout(flowBox);
		add(detailsPanel,BorderLayout.CENTER);
		
		WidgetUtils.setFontSize(titleLabel, 16F);
	}
	
	private final BorderLayout borderLayout = new BorderLayout(0,0);
	private final ColumnWrapLayout flowBox = new ColumnWrapLayout();;
	
	private final BasePanel headerPanel = new BasePanel();
	private final BasePanel detailsPanel = new BasePanel();

	//---	
	private final ReusableLabel iconLabel = new ReusableLabel();
	private final ReusableLabel titleLabel = new ReusableLabel();
	
	//---
	
	/**
	* Populate the panel with the selected Action/Model
	**/
	public void populate(short intAction,Patient obPat)
	{
		/*
		**	Build the Model...
		**/
		obModel.computeCounts(intAction,obPat);
		
		// computeCounts must run first: the icon, title and count texts below are all read from
		// the model it fills.
		Icon obIcon = hasIconAndText();
		String strTitle = getHtmlTitle();
		
		/*
		**	Column One - Icon and Category Label...
		**/
		iconLabel.setIcon(obIcon);
		titleLabel.setText(strTitle);
		titleLabel.layoutForWidth(160);

		//---
		
		String strAll = obModel.getTotalText();
		String strMonth = obModel.getLast28DaysText();
		String strTwoWeeks = obModel.getLast14DaysText();
		String strWeek = obModel.getLast7DaysText();

		ReusableLabel obAllLabel = new ReusableLabel(strAll);
		ReusableLabel obMonthLabel = new ReusableLabel(strMonth);
		ReusableLabel obTwoWeekLabel = new ReusableLabel(strTwoWeeks);
		ReusableLabel obWeekLabel = new ReusableLabel(strWeek);
		
		WidgetUtils.setFontSize(obAllLabel, 11F);
		WidgetUtils.setFontSize(obMonthLabel, 11F);
		WidgetUtils.setFontSize(obTwoWeekLabel, 11F);
		WidgetUtils.setFontSize(obWeekLabel, 11F);
		
		
		// Each call adds four new labels to detailsPanel and leaves any earlier children in place.
		detailsPanel.add(obAllLabel);
		detailsPanel.add(obMonthLabel);
		detailsPanel.add(obTwoWeekLabel);
		detailsPanel.add(obWeekLabel);

		
		
	}


	
	/**
	* Return the icon for this action...
	**/
	private Icon hasIconAndText()
	{
		// The icon file is looked up by the action title inside the patient record resource
		// folder.
		return IconFactory.plainIcon("res\\windows\\patientRecord\\",obModel.getActionTitle());
	}
	
	/**
	* Construct an appropriately wrapped HTML tag
	**/
	private String getHtmlTitle()
	{
		String strDescription = obModel.getActionDescription();
		// The HTML wrapper makes the label render the description as markup; the same string
		// titles the timeline screen opened on click.
		return "<HTML>"+strDescription+"</HTML>";
	}


	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		
		PatientRecordScreen obScreen = MainWindow.getVxScreen();
		Patient obPatient = obScreen.getPatient();
		
		//---
		
		 short intAction = obModel.getAction();
		 DataList datEvents = obPatient.getEventsForAction(intAction);
		 
		 	
		 boolean isConsultationSelected = false;
		
		 // Action 0 is passed on as the all-events case; consultations are never marked selected
		 // from this tile.
		 boolean isAll = (intAction == 0);

		 //---
		 
		 EventTimelinePanel obScreen2 = new EventTimelinePanel();
		 obScreen2.setScreenTitle(getHtmlTitle());
		 obScreen2.showEvents(obPatient,datEvents,isConsultationSelected,isAll,true);
			
		 obScreen.showScreen(obScreen2);

		
	}
}
