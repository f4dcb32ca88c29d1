/*
 * Shows a scrollable list of EntityItemPanel options, with an AlphabetIndexBar on the left for
 * jumping by letter. setOptions stores the selection handler and then builds the items, and each
 * item receives that handler as it is created. When addPlaceholder is true, the list is sorted and
 * the letter bar is shown. A letter from the bar arrives through onLetter and scrolls to the first
 * matching item. On a resize notice, a panel wider than the viewport is shrunk to 1x1, and a
 * RevalidateTask queued on the event thread later clears that size and validates again.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class OptionListPanel extends BasePanel
implements ComponentListener, ChangeListener, LetterListener
{
	private SelectionHandler selectionHandler = null;
	
	public OptionListPanel()
	{
		try
		{
			initLayout();
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void initLayout()
	{
		setLayout(new BorderLayout(0, 0));
		optionsPanel.setLayout(optionsLayout);
		optionsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		sideBar.setPreferredSize(new Dimension(20, 800));
		add(scrollPane, BorderLayout.CENTER);
		add(sideBar, BorderLayout.WEST);
	}

	final BasePanel optionsPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = 
			new AnimatedScrollPane(optionsPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	
	private final ColumnWrapLayout optionsLayout = new ColumnWrapLayout();
	private final AlphabetIndexBar sideBar = new AlphabetIndexBar(this);

	public void setOptions(DataList<LabelSource> options, SelectionHandler selected, boolean addPlaceholder)
	{
		// Stored first because populateOptions hands the current handler to every item it creates.
		this.selectionHandler = selected;
		populateOptions(options, addPlaceholder);
		sideBar.setVisible(addPlaceholder);
	}
	
	/**
	 * @param options the list of options we wish to display
	 * @param addPlaceholder true to sort the options and show the letter index bar
	 */
	public void populateOptions(DataList<LabelSource> options, boolean addPlaceholder)
	{
		// Old items are removed, so a repeated call replaces the list rather than appending to it.
		optionsPanel.removeAll();
		if (addPlaceholder)
		{
			// Sorting happens before the items are built, because scrollToLetter stops at the
			// first item at or after a letter and so relies on this order.
			options.sortBy(LabelSource.ORDER_COMPARATOR);
		}

		for (int i = 0, max = options.size(); i < max ; ++i) 
		{
			LabelSource optionsEntity = options.get(i);
			
			EntityItemPanel et = new EntityItemPanel();
			et.setEntity(optionsEntity, selectionHandler);
			
			optionsPanel.add(et);
		}

		// An empty list gets a single centred placeholder label instead of items. scrollToLetter
		// skips that label because it is not an EntityItemPanel.
		if (CollectionUtils.isEmpty((Collection) options))
		{
			ReusableLabel b1 =
				new ReusableLabel("No options available");
			b1.setHorizontalAlignment(SwingConstants.CENTER);
			b1.setPreferredSize(new Dimension(500, 350));
			optionsPanel.add(b1);
		}
		

		// Children changed after the panel may already be showing, so layout and painting must be
		// redone.
		this.revalidate();
		this.repaint();
	}

	@Override
	public void unInit()
	{
		// Drops the handler reference before the base class releases its own state.
		selectionHandler = null;
		super.unInit();
	}
	
	
	@Override
	public void componentResized(ComponentEvent componentEvent)
	{
		// Only the visible width of the viewport counts, not the width of the whole scroll pane.
		int scrollPaneWidth = (int)scrollPane.getViewport().getVisibleRect().getWidth();
	
		if (scrollPaneWidth < optionsPanel.getPreferredSize().width)
		{
			// The 1x1 size is temporary: RevalidateTask clears it on a later event-thread pass.
			optionsPanel.setPreferredSize(new Dimension(1, 1)); //min width, min height
			scheduleRevalidate();
		}
	}

	private void scheduleRevalidate()
	{
		SwingUtilities.invokeLater(new RevalidateTask(this));
	}	
	
	@Override
	public void componentMoved(ComponentEvent componentEvent)
	{
	//do nothing
	}

	@Override
	public void componentShown(ComponentEvent componentEvent)
	{
	//do nothing
	}

	@Override
	public void componentHidden(ComponentEvent componentEvent)
	{
	//do nothing
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent)
	{
	//do nothing	
	}

	/**
	 * Scrolls to the first option whose name starts at or after the given letter.
	 * @param letter
	 */
	public void scrollToLetter(char letter)
	{
		Component[] components = optionsPanel.getComponents();
		
		for (int i = 0, max = components.length ; i < max ; i++) 
		{
			Component component2 = components[i];
			if (component2 instanceof EntityItemPanel)
			{
				EntityItemPanel item = (EntityItemPanel) component2;
				String name = item.getName();
				// Items with an empty name have no first letter to compare, so they are passed
				// over.
				if (name.isEmpty())
				{
					continue;
				}
				
				char firstLetter = name.toLowerCase().charAt(0);
				
				// Stops at the first item whose lowercased first letter is at or after the
				// requested one, at the last component, or immediately for '#'. For example, with
				// 'c' and items "apple" then "Cherry": 'a' < 'c' fails, and 'c' >= 'c' matches
				// "Cherry".
				if (i == max-1 || firstLetter >= letter || letter == '#')
				{
					// The item's y position inside optionsPanel is the scroll target.
					int write = item.getBounds().y;
					scrollPane.scrollToY(write);
					return;
				}
			}
		}
	}

	public void onLetter(char letter)
	{
		scrollToLetter(letter);
	}

}
