/*
 * Modal overlay for picking one item from a list supplied by a ListDataHolder, with a search box
 * and a Cancel button above it. onActivated loads every item from the holder into the picker and
 * focuses the search field. Each change to the search text refilters the holder's full list by
 * item title and repopulates the picker. Choosing an item passes it to the holder with setSource
 * and closes the overlay, as Cancel does. setListener has to be called before activation, since
 * loading, filtering and selecting all read the holder without a null check.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ListDataHolder;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class SelectorPanel
extends BaseFrame
implements DocumentListener, TextListener, SelectionHandler
{
	/** The listener this selection will be fed back to */
	private ListDataHolder listener = null;
	
	/** The current search string */
	private String searchString = null;

	public SelectorPanel()
	{
		try
		{
			buildLayout();
			cancelButton.setIcon(IconFactory.effectIcon(
				"res\\windows\\misc\\", "list.png", false,
				false, IconFactory.alertColor, null));
		
			// Make sure all of this modal panel is black translucent
			setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
			// The 10-pixel empty border lets the translucent background show around the contents.
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			// The inner panels are non-opaque so the translucent black shows through them.
			searchPanel.setOpaque(false);
			mainPanel.setOpaque(false);
			
			// Skipped in a GUI builder's design mode, so typing triggers filtering only at run
			// time.
			if( !Beans.isDesignTime() )
			{
				WidgetUtils.setFontSize(searchLabel, 16.0F);
				
				// Refresh the results whenever the search text changes
				searchField.addDocumentListener2(this);
			}
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t);
		}
	}
	
	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));
		{
			mainPanel.setLayout(new BorderLayout(0, 0));
			mainPanel.add(picker, BorderLayout.CENTER);
			add(mainPanel, BorderLayout.CENTER);
			
			add(searchPanel, BorderLayout.NORTH);
			{
				searchPanel.setLayout(new BorderLayout(0, 0));
				
				cancelButton.setText("Cancel");
				searchPanel.add(cancelButton, BorderLayout.EAST);
				
				searchLabel.setText("Search");
				
				searchPanel.add(searchLabel, BorderLayout.WEST);
				searchLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
				
				cancelButton.setPreferredSize(new Dimension(90, 45));
				
				searchField.setSourceProperty("SearchString");
				
				searchPanel.add(searchField, BorderLayout.CENTER);
			}
		
		}
	}
	
	private final OptionListPanel picker = new OptionListPanel();
	private final BasePanel mainPanel = new BasePanel();
	private final BasePanel searchPanel = new BasePanel();
	private final ActionButton cancelButton = new ActionButton();
	private final ReusableLabel searchLabel = new ReusableLabel();
	private final DataTextField searchField = new DataTextField();
	
	@Override
	public void onText(String eventName)
	{
		if(eventName.equals("Cancel"))
		{
			// Closes without calling the holder, so its source stays unchanged.
			closePanel();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + eventName);
		}
	}
	
	public String getScreenTitle()
	{
		return null;
	}
	
	@Override
	public void onSelected(Object info)
	{
		// Picker items are expected to be LabelSource objects; the selection reaches the holder
		// before the overlay closes.
		LabelSource source = (LabelSource)info;
		
		// Pass the dropdown the source
		listener.setSource(source);
		
		closePanel();
	}
	
	private void closePanel()
	{
		// Detaches this panel from whatever container holds it, if any, then hides the modal layer
		// and repaints so the overlay disappears at once.
		Container parent = this.getParent();
		
		if(parent != null)
		{
			parent.remove(this);
		}
		
		MainWindow mainWindow = MainWindow.getInstance();
		mainWindow.hideModalPanel();
		
		mainWindow.repaint();
	}

	@Override
	public void onActivated()
	{
		// Populate the list
		DataList source = listener.getListData();

		// Show all of the data, selectable, allow filtering
		picker.setOptions(source, this, true);
		
		// Request focus on the filter box
		searchField.requestFocus();
	}

	@Override
	public boolean isBusy()
	{
		return false;
	}
	
	@Override
	public String getTitle()
	{
		return "Selector";
	}
	
	public ListDataHolder getListener()
	{
		return listener;
	}
	
	public void setListener(ListDataHolder listener)
	{
		this.listener = listener;
	}
	
	public String getSearchString()
	{
		return searchString;
	}
	
	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}
	
	@Override
	public void insertUpdate(DocumentEvent de)
	{
		// All three document callbacks refilter, so insertions, deletions and attribute changes
		// each update the list.
		updateResults();
	}

	@Override
	public void removeUpdate(DocumentEvent de)
	{
		updateResults();
	}

	@Override
	public void changedUpdate(DocumentEvent de)
	{
		updateResults();
	}
	
	private void updateResults()
	{
		// Filters the holder's full list each time rather than the previous result, so deleting
		// characters widens the matches again.
		SelectorItemLabeler labeler = new SelectorItemLabeler(this);

		// Uses the field's live text, not the stored searchString.
		DataList filteredPicks = labeler.search(searchField.getText(), listener.getListData(), false);
		
		// Repopulate the picker with the relevant items
		picker.populateOptions(filteredPicks, true);
	}
	
	public BasePanel getPxPanelMain()
	{
		return mainPanel;
	}
	
	public OptionListPanel getPicker()
	{
		return picker;
	}
	
	public ActionButton getPxPatientActionButtonCancel()
	{
		return cancelButton;
	}

	/** Reloads the search field from SearchString, which refilters the list. */
	public void refreshSearch()
	{
		searchField.refresh();
	}
}
