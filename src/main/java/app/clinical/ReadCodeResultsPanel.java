package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Search panel for Read codes. Results are shown a page at a time in TermCell rows that are
 * reused, and each text edit starts a background search tagged with searchVersion.
 */
public class ReadCodeResultsPanel
extends BasePanel
implements ActionListener, DocumentListener, SourceObject
{
	/**
	 * Number of rows each populateResults call adds. offset grows by this amount even when fewer
	 * matches are left.
	 */
	private final int pageSize = 100;
	private String search = "";
	/**
	 * Cells taken out of the panel are kept here. The last one is reused before any new TermCell
	 * is created.
	 */
	private DataList recycledRows = new DataList();
	DataList matches = null;
	/**
	 * Index of the first match the next populateResults call shows. At 0 the cells already on
	 * screen are rewritten in place.
	 */
	int offset = 0;
	
	private ReadCodeSearchPanel listener = null;
	
	/**
	 * Goes up by one on every text change. A SearchResultTask applies its results only while this
	 * still equals the version it was created with.
	 */
	AtomicInteger searchVersion = new AtomicInteger(0);
	ReadCodeSearch codeMatcher = new ReadCodeSearch();
	
	public ReadCodeResultsPanel()
	{
		try
		{
			buildLayout();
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
			setOpaque(false);
			
			add(searchBar, BorderLayout.NORTH);
			{
				add(resultsScroll, BorderLayout.CENTER);
				{
					ColumnWrapLayout layout = new ColumnWrapLayout();
					
					layout.setHorizontalGap(0);
					layout.setVerticalGap(1);
					
					resultsPanel.setLayout(layout);
					resultsPanel.setBorder(null);
					resultsPanel.setGhostText("No Read codes match your search");
					
				}
			}
			
			searchBar.setLayout(new BorderLayout());
			{
				searchBar.setPreferredSize(new Dimension(1, 40));
				searchBar.add(searchField, BorderLayout.CENTER);
				{
					searchField.setSavedText("Search");
					searchField.setSourceProperty("Search");
				}
			}
			
			resultsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
			moreResultsLabel.setText("Show more results...");
			
		}
	}
	
	private final BasePanel searchBar = new BasePanel();
	private final BasePanel resultsPanel = new BasePanel();
	
	final DataTextField searchField = new DataTextField(true);
	
	private final AnimatedScrollPane resultsScroll = new AnimatedScrollPane(resultsPanel, 20, 31);
	
	private final ScreenButton moreResultsLabel = new ScreenButton();
	
	/**
	 * Runs the search on the calling thread and passes listener to every row shown. Does nothing
	 * while the codes are still downloading.
	 */
	public void search(ReadCodeSearchPanel listener)
	{
		this.listener = listener;
		
		if(isDownloadPending()) return;
		
		String searchText = searchField.getText();
		
		matches = codeMatcher.search(searchText);
		offset = 0;
		
		populateResults();
		
		searchField.requestFocus();
	}
	
	/**
	* Returns true and displays a message if Read codes have not yet
	* finished downloading to this device.
	* 
	* Otherwise returns false.
	*/
	final boolean isDownloadPending()
	{
		boolean emptyDatabase = !EntityDatabase.getInstance().hasEntities(7);
		if(emptyDatabase)
		{
			Messages.showMessage("Read codes have not yet finished downloading to this device.\n" +
				"You will need to be connected to the internet and wait for the download to finish.");
			
			// Replaces the no-match ghost text so the empty panel says why it is empty.
			resultsPanel.setGhostText("Read codes have not yet finished downloading to this device.");
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void insertUpdate(DocumentEvent de)
	{
		// Run a search tagged with the new version so older searches are ignored
		MainWindow.showWaitDialog(
			searchField,
			new SearchResultTask(this, searchVersion.incrementAndGet()),
			null,
			false);
	}

	@Override
	public void removeUpdate(DocumentEvent de)
	{
		// Run a search tagged with the new version so older searches are ignored
		MainWindow.showWaitDialog(
			searchField,
			new SearchResultTask(this, searchVersion.incrementAndGet()),
			null,
			false);
	}

	@Override
	public void changedUpdate(DocumentEvent arg0)
	{
		// Run a search tagged with the new version so older searches are ignored
		MainWindow.showWaitDialog(
			searchField,
			new SearchResultTask(this, searchVersion.incrementAndGet()),
			null,
			false);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
	}
	
	public void attachListener()
	{
		searchField.removeTextListener(this);
	}
	
	public void detachListener()
	{
		searchField.addDocumentListener2(this);
	}
	
	public void populateResults()
	{
		// Nothing to show until a search has produced matches.
		if(matches == null) return;
		
		String searchText = searchField.getText();
		
		// The row cells we are going to populate
		DataList currentRows = null;
		
		// Reuse the rows already shown on the first page, otherwise
		// start with none
		if(offset == 0)
		{
			// The first page rewrites the existing cells in order. Any cells the loop below does
			// not poll are removed afterwards.
			currentRows = WidgetUtils.childrenOfClass(resultsPanel, TermCell.class);
		}
		else
		{
			// Later pages only append, so no cell already on screen is overwritten.
			currentRows = new DataList(0);	
		}
		
		// Keep track of any extra cells we allocate in here
		DataList pushedRows = new DataList();
				
		// Populate the new list of results, reusing existing TermCell components
		int max = matches.size();
		// For example, 250 matches at offset 200 give top 250, so 50 rows are filled. offset then
		// becomes 300.
		int top = Math.min(offset + pageSize, max);
		
		for(int code = offset; code < top; ++code)
		{
			ReadCode rc = ReadCode.getByCode((String)matches.get(code));
			
			TermCell row = (TermCell)currentRows.pollFirst();
			if(row == null)
			{
				row = (TermCell)recycledRows.pollLast();
				if(row == null) row = new TermCell();
				
				// Only recycled or new cells need adding, because polled cells are already
				// children of the panel.
				pushedRows.add(row);
			}
			
			row.showTerm(rc, false, listener);
			row.highlightMatches(searchText);
		}
		
		// Remove the more results label before reordering
		resultsPanel.remove(moreResultsLabel);
		
		// Remove all unused cells from the display and keep them for reuse
		for(int cellno = currentRows.size() - 1; cellno >= 0; --cellno)
		{
			TermCell row = (TermCell)currentRows.get(cellno);
			
			resultsPanel.remove(row);
			recycledRows.add(row);
		}
		
		// Push allocated missing rows into the panel
		int count = pushedRows.size();
		for(int cellno = 0; cellno < count; ++cellno)
		{
			TermCell row = (TermCell)pushedRows.get(cellno);
			
			resultsPanel.add(row);
		}
		
		offset += pageSize;
		
		// For example, 100 matches at offset 0 give offset 100, and 100 > 100 is false, so no
		// label is added.
		if(max > offset) resultsPanel.add(moreResultsLabel);
		else resultsPanel.remove(moreResultsLabel);
		
		// Needed because children were added and removed.
		validate();
		repaint();
	}

	public String getSearch()
	{
		// "Search" is the property name given to searchField, and it matches this getter/setter
		// pair.
		return search;
	}

	public void setSearch(String search)
	{
		this.search = search;
	}
	
	public void setParentCodeRestrictions(DataList codes)
	{
		codeMatcher.setCodes(codes);	
		codeMatcher.setAllowedCodes((HashSet)null);
	}
}
