package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel that shows a content component with a delete button above its top right corner.
 */
public class DeletableContentPanel extends BasePanel
implements MouseListener, ActionCommandListener
{

	private static final int BORDER_THICKNESS = 1;

	public DeletableContentPanel(DeletableContent content)
	{
		this.content = content;

		try
		{
			initLayout();
			
			final JComponent comp = content.getContent();
			
			final Dimension childPreferredSize = comp.getPreferredSize();
			// Content size plus the one-pixel matte border on each side. For example, a 200x100
			// content gives 202x102.
			final int cellsPanelWidth  = childPreferredSize.width  + 2 * BORDER_THICKNESS;
			final int cellsPanelHeight = childPreferredSize.height + 2 * BORDER_THICKNESS;
			// The content starts 20 px down, half the button size, so the button at y=0 overlaps
			// its top edge. Its width also extends 20 px to the right.
			comp.setBounds(0, DELETE_BUTTON_SIZE/2  ,  //offset on y allow space for "delete" button
					       cellsPanelWidth + DELETE_BUTTON_SIZE/2,
					       cellsPanelHeight);

			// The wrapper is a full button wider than the bordered content. Its BorderLayout.EAST
			// holder puts the 40 px button at the right end, so the button straddles the content's
			// top right corner.
			buttonWrapper.setBounds(0, 0, cellsPanelWidth  + DELETE_BUTTON_SIZE, 
										  DELETE_BUTTON_SIZE + 2 * BORDER_THICKNESS); 
			
			// Continuing the 200x100 example, the preferred size is 242x122.
			setPreferredSize(new Dimension(cellsPanelWidth  + DELETE_BUTTON_SIZE,
					cellsPanelHeight + DELETE_BUTTON_SIZE/2));

			// The wrapper was added first in initLayout, and Swing paints lower-index children on
			// top, so the button draws over the content.
			add(comp);
			 
			buttonWrapper.setOpaque(false);
			buttonHolder.setOpaque(false);
			
			//Delete "button ":
			deleteButton.setIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, Color.RED, 0.6f));
			deleteButton.setBorder(null);
			
			// Mouse listeners and the border are only attached at run time, not inside a GUI
			// builder.
			if (!Beans.isDesignTime())
			{
				addMouseListener(this);
				deleteButton.addMouseListener(this);

				comp.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
			}
 
			setOpaque(false);
		}
		catch (Throwable ex)
		{ 
			// Failures are only logged, so the panel can be left partly built.
			DiagnosticLog.logException(ex); 
		}
	}
	
	/***
	 * Initialize layout to be used in this widget container. This container uses no layout
	 * manager, so the bounds of its children are set explicitly.
	 */
	private void initLayout()
	{
		add(buttonWrapper);
		
		setLayout(null); 
		buttonWrapper.setLayout(new BorderLayout());
		buttonHolder.setLayout(new BorderLayout());


		//Delete widget:
		buttonWrapper.add(buttonHolder, BorderLayout.EAST);
		buttonHolder.add(deleteButton, BorderLayout.CENTER );
		deleteButton.setPreferredSize(new Dimension(DELETE_BUTTON_SIZE, DELETE_BUTTON_SIZE));
		// fully transparent background
		buttonWrapper.setBackground(new Color(0, 0, 0, 0));
		
		// onText compares against this exact string.
		deleteButton.setActionCommand("DeleteActivity");
	}
	

	//B u t t o n   w r a p p e r
	private final BasePanel buttonWrapper = new BasePanel(); 
	//D e l e t e
	private final ScreenButton deleteButton = new ScreenButton();
 
	//B u t t o n   h o l d e r
	private final BasePanel buttonHolder = new BasePanel();
 
	/** 
	 * Set delete visibility.
	 */
	public void updateDeleteVisibility()
	{
		// The button is hidden by default and shown only when the content asks for it.
		deleteButton.setVisible(false);
		if (content.getDeleteButtonVisible())
			deleteButton.setVisible(true);
	}
	
	
	private DeletableContent content = null;

	public static final int DELETE_BUTTON_SIZE = 40;
	
	@Override
	public void onText(String actionCommand)
	{
		if (actionCommand.equals("DeleteActivity")) //Delete.
		{
			content.onDelete();
		}
		else
		{
			DiagnosticLog.logWithHeader("Unknown action command: " + actionCommand);
		}

	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	 
	}

	public void mouseReleased(MouseEvent e)
	{
			
	}
	 
	public void mouseEntered(MouseEvent e)
	{
		// The whole parent is repainted, not just the button, because this panel is non-opaque.
		if (e.getComponent() == deleteButton)
		{
			this.getParent().repaint();
		}
	}
	 
	public void mouseExited(MouseEvent e)
	{
		if (e.getComponent() == deleteButton)
		{
			this.getParent().repaint();
		}
	}
	 
	@Override
	public void setPreferredSize(Dimension preferredSize)
	{
		super.setPreferredSize(preferredSize);
	}

	public DeletableContent getDelegate()
	{
		return content;
	}

}
