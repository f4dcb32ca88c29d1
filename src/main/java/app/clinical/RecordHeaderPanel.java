/*
 * Renders one EventSummaryRow as a bordered card. A header shows the event date, recorded text,
 * title, safeguarding and hidden icons and a visibility toggle; below it come one expandable row
 * per summary and, in all-events mode, the template items of each group. showEntry drives the
 * whole fill and must run before getDtEvent or onText, which read entry. Summary rows come from a
 * pool in rowPanels that grows but never shrinks, so the panel can be filled again with another
 * entry. onBeforeShow clears the preferred size and sets contentReady, and from then on each
 * resize re-runs it; text search gathers the TextFormatter children and counts matches in each.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class RecordHeaderPanel extends BasePanel implements ComponentListener, TextListener, SourceObject, ComponentConsumer
{
	/**
	 * Faint line drawn above each row or template item except the first.
	 */
	public static final Color SEPARATOR_COLOR = new Color(0,0,0,15);
	
	/**
	 * Set by showEntry; the methods that read it need showEntry to have run.
	 */
	private EventSummaryRow entry = null;
	/**
	 * Concatenated text of the TextFormatter children; null until buildText runs.
	 */
	private String flatText = null;
	/**
	 * False until the first onBeforeShow, so resize events before that are ignored.
	 */
	private boolean contentReady;
	
	/**
	 * Pool of ExpandableEntityRow objects reused across showEntry calls; it only grows.
	 */
	private DataList rowPanels = new DataList();

	public RecordHeaderPanel()
	{
		contentReady = false;
		
		try
		{
			buildLayout();
			
			setBorder(new CompoundBorder(
				new MatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR),
				new EmptyBorder(5,5,5,5))
			);
			this.addComponentListener(this);

			// In a GUI designer the icons are not loaded; the layout and border set above still
			// apply.
			if(Beans.isDesignTime())
			{
				return;
			}

			visibilityButton.setIcon(IconFactory.effectIcon("res\\windows\\app\\", "more_horizontal.png", false, false, WidgetUtils.DARK_BLUE_COLOR, 0.5F, true));																								
			importantIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "important.png", true, true, null, 0.75F, true));
			hiddenIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "consultationNotVisible.png", true, true, null, 0.5F, true));
		}
		catch(Throwable e)
		{
			// Errors are logged and the panel keeps whatever was built so far.
			DiagnosticLog.logException(e);
		}
	}
	
	//**
	//* Build and lay out the components on this panel
	//**
	private void buildLayout()
	{
		this.setLayout(layout);
		this.add(mainPanel);
		
		mainPanel.setLayout(new BorderLayout(5,0));
		
		BaselineFlowLayout mainBox = new BaselineFlowLayout();
		mainBox.setHgap(0);
		mainBox.setVgap(0);
		
		eastPanel.setLayout(mainBox);
		((FlowLayout)iconPanel.getLayout()).setVgap(0);
		
		iconPanel.setBorder(new EmptyBorder(1,0,0,0));
		eastPanel.add(iconPanel);
		iconPanel.add(subjectLabel);
		iconPanel.add(importantIcon);
	
		
		mainPanel.add(titleLabel, BorderLayout.WEST);
		mainPanel.add(bodyLabel, BorderLayout.CENTER);
		mainPanel.add(eastPanel, BorderLayout.EAST);
		
		iconPanel.add(hiddenIcon);

		visibilityButton.setPreferredSize(new Dimension(40,22));
		// onText matches this exact string, spelling included, to toggle visibilityPanel.
		visibilityButton.setActionCommand("Show Visibilty Options");
		eastPanel.add(visibilityButton);
		
		
		((FlowLayout)visibilityPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		mainPanel.add(visibilityPanel, BorderLayout.SOUTH);
		
		// onText compares against this same text for the online visibility action.
		onlineVisibilityButton.setText("Online Visibility");
		visibilityPanel.add(onlineVisibilityButton);		
		
	}
	
	private final ColumnWrapLayout layout = new ColumnWrapLayout(0,0,2,true,false);
	// Panel used for header
	private final BasePanel mainPanel = new BasePanel();
	private final HtmlLabel titleLabel = new HtmlLabel();
	private final HtmlLabel subjectLabel = new HtmlLabel();
	private final HtmlLabel bodyLabel = new HtmlLabel();
	private final BasePanel eastPanel = new BasePanel();
	private final BasePanel iconPanel = new BasePanel();
	private final ReusableLabel importantIcon = new ReusableLabel();
	private final ReusableLabel unsavedLabel = new ReusableLabel();
	private final ReusableLabel hiddenIcon = new ReusableLabel();
	private final ScreenButton visibilityButton = new ScreenButton();
	private final BasePanel visibilityPanel = new BasePanel();
	private final ScreenButton onlineVisibilityButton = new ScreenButton();
	
	//**
	//* Populate the Controller using data from the given Event
	//**
	public void showEntry(Patient obPat,EventSummaryRow entry,boolean isConsultationSelected,boolean isAllEvents)
	{
		this.entry = entry;
		Event datPE = entry.getEvent();

		// Everything is reset first because the panel can be filled again with a different entry.
		importantIcon.setVisible(false);
		hiddenIcon.setVisible(false);
		visibilityPanel.setVisible(false);
		visibilityButton.setVisible(true);	// should be overridden, if required
		
		if(datPE != null)
		{
            //--- show the important icon if safeguarding is configured
			
			boolean isSafeguarding = datPE.getVisibility().equals(PrivacySetting.SAFEGUARDING);
			// The important icon shows when the event's visibility equals SAFEGUARDING.
			importantIcon.setVisible(isSafeguarding);
			
			//--- set the online visibility icon if hidden
			
			refreshVisibility();
			

			//--- don't allow updates to online visibility if this event does not belong to this organisation
			
			if(!datPE.isOwnedByCurrentOrganisation())
			{
				// Events owned by another organisation keep their icons but lose the visibility
				// button.
				visibilityButton.setVisible(false);
			}
		}
		else
		{
			// hide the button used to display online visibility options - because there is nothing relevant
			
			visibilityButton.setVisible(false);
		}

		
		//----
		
		String strTitleHtml = entry.getDtEvent().toString();
		titleLabel.setHtml("<HTML><B>"+strTitleHtml+"</B></HTML>");

		
		//---
		
		String strSubTitleHtml = entry.getRecordedText();
		subjectLabel.setHtmlOrHide(strSubTitleHtml);
		
		boolean dirty = entry.isDirty();
		if(dirty)
		{
			// Adding a component that is already in this panel moves it to the end instead of
			// adding a copy.
			unsavedLabel.setRawHtml("<B>UNSAVED</B> - This information has not yet been uploaded to SystmOne.");
			unsavedLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// The warning label and error border are only added for dirty entries; a clean entry
			// removes them below.
			this.add(unsavedLabel);
			
			this.setBorder(new CompoundBorder(new MatteBorder(1,1,1,1,WidgetUtils.ERROR_COLOR),new EmptyBorder(5,5,5,5)));
		}
		else
		{
			// Removing a label that is not a child has no effect, so this works whether or not the
			// previous entry was dirty.
			this.remove(unsavedLabel);
			this.setBorder(new CompoundBorder(new MatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR),new EmptyBorder(5,5,5,5)));
		}
		
		//---
		
		String strBodyHtml = entry.getTitle();
		bodyLabel.setHtml("<HTML>"+strBodyHtml+"</HTML>");

		//---
		
		titleLabel.updatePreferredSize();
		subjectLabel.updatePreferredSize();
		bodyLabel.updatePreferredSize();

		//---

		populateRows(datPE,obPat,isConsultationSelected,isAllEvents);		
	}
	
	//**
	//*	Refresh the visibility info
	//**
	private void refreshVisibility()
	{
		Event datPE = this.entry.getEvent();
		if(datPE == null)
		{
			return;
			
		}
		//-- get the patient
		
		Patient obPat = datPE.getPatient();
		
		//---

		boolean isVisible = datPE.hasVisibilityMessage();
		// The hidden icon shows exactly when the event reports no visibility message; its tooltip
		// uses the patient's organisation ID.
		hiddenIcon.setVisible(!isVisible);
		
		String strVisibilityDesc = datPE.getVisibilityMessage(obPat.getOrganisationId());
		hiddenIcon.setToolTipText(strVisibilityDesc);
	}
	
	//**
	//*	Display the summaries...
	//**
	private void populateRows(Event datPE,Patient obPat,boolean isConsultationSelected,boolean isAllEvents)
	{
		DataList datRows = null;
		
		// All-events mode takes the remaining summaries and then adds template items; otherwise
		// only the summaries are shown.
		if(isAllEvents == true)
		{
			datRows = entry.getRemainingSummaries();
		}
		else
		{
			datRows = entry.getSummaries();
		}
		
		int intRows = datRows.size();
		
		ensureRowCount(intRows);
			
		for(int z = 0; z < intRows; z++)
		{
			SummaryProvider obSummary = (SummaryProvider)datRows.get(z);						
			ExpandableEntityRow row = (ExpandableEntityRow)rowPanels.get(z);
			
			boolean isAlwaysGreen = false;
			row.setEntity(obSummary,this,obPat,isAlwaysGreen);
			
			// rowPanels.get(0) is only ever used at index 0, so the first row never receives the
			// separator.
			if(z > 0 )
			{
				Border bb = BorderFactory.createMatteBorder(1,0,0,0,SEPARATOR_COLOR);
			
				row.setBorder(bb);
			}
				
			// A row that is already in the panel is moved to the end rather than duplicated.
			this.add(row);
		}
		
		//--- expand all rows as required
		
		for(int z = 0; z < intRows; z++)
		{
			// Expansion is set in a second pass, after every row has its entity and its place in
			// the panel.
			ExpandableEntityRow row = (ExpandableEntityRow)rowPanels.get(z);
			
			row.setExpanded(isConsultationSelected);
		}
		
		
		

		
		//---
		
		if(isAllEvents == true)
		{
			addConsultationRows(entry.getGroups(),datPE,isConsultationSelected,intRows);
		}
	}
	
	/*
	**
	 * Adds the template items of each event group to the screen
	**/
	private void addConsultationRows(DataList datTEGs,Event datPE,boolean isConsultationSelected,int intRows)
	{
		for(int a = 0; a < datTEGs.size(); a++)
		{
			TemplateGroup obTEG = (TemplateGroup)datTEGs.get(a);

			DataList datTEIs = obTEG.getTemplateKeysFor(datPE);	
		
			for(int x = 0; x < datTEIs.size(); x++)
			{
				boolean isFirstRow = false;
				
				// Only the first component under the header goes without a separator: with no
				// summary rows, item 0 of group 0 stays unbordered and every other item gets one;
				// with any summary row, all items are bordered.
				if((intRows == 0) && (a == 0) && (x == 0))
				{
					isFirstRow = true;
				}
					
				Long nbrTUID = (Long)datTEIs.get(x);
	
				TemplateItem obTI = new TemplateItem();
				// Each item is built fresh from its group, the event and its key; items are not
				// pooled like summary rows.
				obTI.load(obTEG,datPE,nbrTUID);
				
				if(isFirstRow == false)
				{
					
					Border bb = BorderFactory.createMatteBorder(1,0,0,0,SEPARATOR_COLOR);
			
					obTI.setBorder(bb);
				}
				
				this.add(obTI);
				
				obTI.setExpanded(isConsultationSelected);
			}			
		}
	}
	
	//**
	//* Ensure that the required number of Label aware Rows exists...
	//**
	private void ensureRowCount(int intCount)
	{
		setUseFastComponentCache(false);
		
		//-- remove the existing rows from the stack
		
		for(int z = rowPanels.size()-1; z >= 0; z--)
		{
			// Every pooled row is removed first, including those beyond the new count, so only the
			// rows listed below are put back.
			this.remove((ExpandableEntityRow)rowPanels.get(z));
		}
		
		//-- create rows until the required number exists
		
		while(rowPanels.size() < intCount)
		{
			// Example: a pool of 2 and a count of 4 creates 2 rows; a pool of 5 and a count of 3
			// creates none and leaves rows 3 and 4 unused.
			rowPanels.add(new ExpandableEntityRow());
		}

		DataList datNew = new DataList();
		// mainPanel heads the list so the header stays above the rows.
		datNew.add(mainPanel);
		for(int z = 0; z < intCount; z++)
		{
			datNew.add(rowPanels.get(z));
		}
		
		//-- assign the rows back to the panel
		
		this.addComponents(datNew);
	}
	
	//**
	//* Expand or collapse the rows to match the highlighted state
	//**
	public void setHighlighted(boolean isHighlighted)
	{
		// Covers the whole pool, so rows not shown for the current entry are switched too; only
		// rows whose state differs are changed.
		int intRows = rowPanels.size();
		
		//---
		
		for(int z = 0; z < intRows; z++)
		{
			ExpandableEntityRow obRow = (ExpandableEntityRow)rowPanels.get(z);
			
			if(obRow.isExpanded() != isHighlighted)
			{
				obRow.setExpanded(isHighlighted);
			}
		}
		
		//-- match the consultations
		
		DataList datTIs = WidgetUtils.childrenOfClass(this, TemplateItem.class);
		for(int q = 0; q < datTIs.size(); q++)
		{
			TemplateItem obTI = (TemplateItem)datTIs.get(q);
			
			if(obTI.isExpanded() != isHighlighted)
			{
				obTI.setExpanded(isHighlighted);
			}
		}
	}
    
    //**
    //* Called just prior to rendering - clears the preferred size and revalidates the panel.
    //**
	@Override
	public void onBeforeShow()
	{
		super.onBeforeShow();
		
		// Clearing the preferred size lets the layout compute it again from the content.
		setPreferredSize(null);
		
		// From here on componentResized reacts to size changes.
		contentReady = true;
		this.validate();
	}   
	
	// ----
	@Override
	public void unInit()
	{
		// Detaches the resize listener registered in the constructor before the base class
		// un-initialises.
		this.removeComponentListener(this);
		super.unInit();
	}
	
	//Implementation of: ComponentConsumer
	@Override
	public void accept(Component obSender)
	{
		// Validates this panel, recomputes its size, then validates the whole patient record
		// screen so the change reaches the enclosing layout.
		this.validate();
		this.onBeforeShow();
		
		MainWindow.getVxScreen().validate();
	}	

	public FuzzyDate getDtEvent()
	{
		return entry.getDtEvent();
	}
	
	//**
	//* Collect the text of all text panels
	//**
	public void buildText()
	{
		StringBuilder buffer = new StringBuilder();
		
		DataList datTFs = this.getTextPanels();
			
		for(int q = 0; q < datTFs.size(); q++)
		{
			TextFormatter obTF = (TextFormatter)datTFs.get(q);
			obTF.appendTo(buffer);
		}
		
		//---

		flatText = buffer.toString();
	}
	
	public boolean containsText(String strFind)
	{
		// buildText or countMatches must have run first so that flatText is set.
		return(flatText.indexOf(strFind) > -1);
	}
	
	public int countMatches(String strFind)
	{
		if(flatText == null)
		{
			/*
			**	Build the text once...
			**/
			buildText();
		}
		
		//---
		
		int intCount = 0;

		DataList datTFs = this.getTextPanels();
		int intPanels = datTFs.size();
			
		for(int q = 0; q < intPanels; q++)
		{
			TextFormatter obTF = (TextFormatter)datTFs.get(q);
			// Matches are counted per formatter, not in flatText.
			intCount += obTF.parseCount(strFind);		
			
		}		
		
		// Set the dimensions
		this.setPreferredSize(new Dimension(1,1));

		return intCount;
	}
	
	//**
	//* Locate the Text Panels...
	//**
	private DataList getTextPanels()
	{
		DataList datTFs = new DataList();

		// Only direct children are checked, so formatters nested inside child panels are not
		// found.
		Component[] obComponents = this.getComponents();
		
		for(int q = 0; q < obComponents.length; q++)
		{
			Component ob = obComponents[q];

			if(ob instanceof TextFormatter)
			{
				TextFormatter obTF = (TextFormatter)ob;

				datTFs.add(obTF);
			}
		}
		
		return datTFs;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		if(contentReady == false)
		{
			/*
			**	Not shown yet - nothing to resize
			**/
			return;
		}
		
		// onBeforeShow clears this 1x1 size again and then revalidates at the new width.
		this.setPreferredSize(new Dimension(1,1));
		this.onBeforeShow();
	}
	//Implementation of: ComponentListener
	@Override public void componentMoved(ComponentEvent e){};
	@Override public void componentShown(ComponentEvent e){};
	@Override public void componentHidden(ComponentEvent e){};

	@Override
	public void onText(String actionCommand)
	{
		// These strings must match the command and text set in buildLayout.
		if(actionCommand.equals("Show Visibilty Options") == true)
		{
			visibilityPanel.setVisible(!visibilityPanel.isVisible());
		}
		else if(actionCommand.equals("Online Visibility") == true)
		{
			Event datPE = entry.getEvent();
			if(datPE != null)
			{
				OnlineVisibilityPanel.show(datPE);
				
				// Refreshed after OnlineVisibilityPanel.show returns so the hidden icon and
				// tooltip reflect any change.
				refreshVisibility();
			}
		}
		else
		{
			// Unknown commands are only logged.
			Log.debug("Unexpected actionCommand: ["+actionCommand+"]");
		}
	}
}
