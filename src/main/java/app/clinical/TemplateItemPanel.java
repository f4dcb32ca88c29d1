/*
 * Frames one template element as a row: a 220-pixel title column on the left, the element's body
 * in the centre and a two-column grid of 40-pixel action buttons on the right. setComponent must
 * run first; it installs the body, sets the title from the element's mode and builds buttons for
 * the element's own actions plus the notes and change-date actions. TemplateSelectionHandler calls
 * setSelected, which swaps the border and background. refresh strips opacity from the descendants
 * so that background shows through. releaseAll refreshes each button's action, and clearListeners
 * strips mouse and focus listeners from the whole tree.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * Panel for showing items within a template
 ******************************************************************************/
public class TemplateItemPanel extends BasePanel
{ private static final int GAP = 2;

	public TemplateItemPanel()
	{ try
		{ initLayout();
			// Starts with the invisible border, so selecting the row later swaps in a border of
			// equal size.
			setBorder(normalBorder);
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(GAP, 0));

		add(actionsPanel, BorderLayout.EAST);
		actionsPanel.setLayout(actionLayout);

		titleLabel.setVerticalAlignment(SwingConstants.TOP);
		// The height of 1 is nominal, because BorderLayout gives the WEST component the full row
		// height while keeping the 220-pixel width.
		titleLabel.setPreferredSize(new Dimension(TemplateComponent2.SIDE_WIDTH, 1));

		add(titleLabel, BorderLayout.WEST);
	}

// --------------------------------------------------------------------------

	private final BasePanel actionsPanel = new BasePanel();
	private final ReusableLabel titleLabel = new ReusableLabel();
	private final GridBagLayout actionLayout = new GridBagLayout();

// --------------------------------------------------------------------------

	private MatteBorder selectedBorder = BorderFactory.createMatteBorder(1, 0, 1, 0, Color.LIGHT_GRAY);
	/**
	 * Has the same 1-pixel top and bottom lines as selectedBorder but is fully transparent, so
	 * swapping borders on selection never shifts the layout.
	 */
	private MatteBorder normalBorder =
			BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(0, 0, 0, 0));

	private TemplateComponent2 component = null;

	public void setComponent(final TemplateComponent2 component2)
	{ this.component = component2;
		JComponent openedContent = component2.getContent();

		TitledBorder titBorder = BorderFactory.createTitledBorder("");
		// Measured even when no title is drawn, so an untitled body keeps the same left and right
		// insets as a titled one and lines up with it.
		Insets margin = titBorder.getBorderInsets(openedContent);
		if (component2.hasTitle())
			openedContent.setBorder(titBorder);
		else
			openedContent.setBorder(BorderFactory.createEmptyBorder(0,
					margin.left, 0, margin.right));

		add(openedContent, BorderLayout.CENTER);

		// updateTitle reads the component field set above.
		updateTitle();

		// Add any actions

		DataList actions = component2.getActions();
		// A null list from the element becomes an empty one so that the built-in actions can still
		// be added.
		if (actions == null)
			actions = new DataList();

		boolean changeDate = component2.canChangeDate();
		boolean changeTime = component2.canChangeTime();
		// Either flag adds the date action, so an element that allows only time changes still gets
		// it.
		if (changeDate || changeTime)
			actions.add(0, new ChangeEventDateAction(component2));

		// Both inserts go at index 0, so the notes action ends up first, change-date second, and
		// then the element's own actions in their order.
		if (component2.canAddNotes())
			actions.add(0, new AddNotesAction(component2));

		if (CollectionUtils.isEmpty((Collection)actions))
			actionsPanel.setVisible(false);
		else
		{ int n = actions.size();
			for (int index = 0; index < n; index++)
			{ StatusBarAction action = (StatusBarAction)actions.get(index);

				ScreenButton actionButton = new ScreenButton();
				actionButton.setMargin(new Insets(0, 0, 0, 0));
				actionButton.setDispatchEnabled(false);
				actionButton.setAction(action);
				actionButton.setPreferredSize(new Dimension(TemplateComponent2.BUTTON_SIZE,
						TemplateComponent2.BUTTON_SIZE));

				GridBagConstraints con = new GridBagConstraints();
				con.anchor = GridBagConstraints.NORTHEAST;

				// Two buttons per row: index 0 sits at (0,0), index 1 at (1,0) and index 2 at
				// (0,1).
				int xPos = index % 2;
				int yPos = index / 2;

				con.gridx= xPos;
				con.gridy = yPos;
				con.insets = new Insets(0, 0, 0, 0);
				actionsPanel.add(actionButton, con);
			}
		}

		// Runs after every child is added, so the new body and buttons are also made transparent,
		// or started if they are Restartable.
		refresh();
	}

// --------------------------------------------------------------------------

	private void updateTitle()
	{ int mode = component.getMode();
		// Any other mode value is only logged, and the title is left unchanged.
		if (mode == TemplateComponent2.MODE_HTML)
		{ String label = HtmlText.escapeHtml(component.getComponentDescription());
			titleLabel.setText("<HTML>" + label + "</HTML>");
			titleLabel.layoutForWidth(TemplateComponent2.SIDE_WIDTH);
		}
		else
		if (mode == TemplateComponent2.MODE_HIDDEN)
			titleLabel.setVisible(false);
		else
		if (mode == TemplateComponent2.MODE_EMPTY)
			titleLabel.setText("");
		else
			DiagnosticLog.logErrorMessage("Unexpected value " + mode);
	}

// --------------------------------------------------------------------------

	public TemplateComponent2 getTemplateComponent()
	{
		return component;
	}
	
// --------------------------------------------------------------------------

	@Override
	public void releaseAll()
	{
		super.releaseAll();

		// The children of actionsPanel are the ScreenButtons built in setComponent, each holding a
		// StatusBarAction, which the casts rely on.
		Component[] components = actionsPanel.getComponents();
		int n = components.length;
		for (int index = 0; index < n; index++)
		{ ScreenButton actionButton = (ScreenButton)components[index];

			StatusBarAction action = (StatusBarAction)actionButton.getAction();
			action.refresh();

			actionButton.setAction(action);
			actionButton.invalidate();
		}

		validate();
	}

// --------------------------------------------------------------------------

	public void setSelected(boolean selected)
	{ updateBorder(selected);

		// The tooltip colour marks the selected row, and white restores the normal one.
		if (selected)
			setBackground(WidgetUtils.TOOLTIP_COLOR);
		else
			setBackground(WidgetUtils.WHITE_COLOR);
	}

	private void updateBorder(boolean selected)
	{ if (selected)
			setBorder(selectedBorder);
		else
			setBorder(normalBorder);
	}

// --------------------------------------------------------------------------

	/***************************************************************************
	 * Make the interior of the panel transparent
	 **************************************************************************/
	public void refresh()
	{
		makeTransparent(this);
	}

	/**
	 * Restartable children are started instead, and are neither made transparent nor descended
	 * into. Other Swing children are cleared of opacity recursively.
	 */
	private void makeTransparent(JComponent parent)
	{ Component[] components = parent.getComponents();
		for (int index = 0; index < components.length; index++)
		{ Component child = components[index];
			// A Restartable child is started instead of being made transparent, and its own
			// children are left as they are.
			if (child instanceof Restartable)
				((Restartable)child).start();
			else
			if (child instanceof JComponent)
			{ JComponent childOb = (JComponent)child;
				childOb.setOpaque(false);
				makeTransparent(childOb);
			}
		}
	}

// --------------------------------------------------------------------------

	/***************************************************************************
	 * @param handler to add as mouse and focus listener
	 **************************************************************************/
	public void addSelectionHandler(TemplateSelectionHandler handler)
	{
		// Must follow setComponent, since registerMouseListener is called on the stored element,
		// and the element decides whether its body listens.
		WidgetUtils.addMouseListenerAll(actionsPanel, handler);
		WidgetUtils.addFocusListenerTree(actionsPanel, handler);

		WidgetUtils.addMouseListenerAll(titleLabel, handler);
		WidgetUtils.addFocusListenerTree(titleLabel, handler);

		component.registerMouseListener(handler);
	}

	/***************************************************************************
	 * Remove mouse and focus listeners from all child components
	 **************************************************************************/
	public void clearListeners()
	{
		// Removes every mouse and focus listener in the tree, including ones not added by
		// addSelectionHandler.
		removeListenersRecursive(this);
	}

	private void removeListenersRecursive(JComponent component)
	{ Component[] children = component.getComponents();
		// Clears children before their parent, depth first.
		for (int index = 0; index < children.length; index++)
		{ Component child = children[index];
			if (child instanceof JComponent)
				removeListenersRecursive((JComponent)child);
		}

		MouseListener[] mouseListeners = component.getMouseListeners();
		for (int index = 0; index < mouseListeners.length; index++)
			component.removeMouseListener(mouseListeners[index]);

		FocusListener[] focusListeners = component.getFocusListeners();
		for (int index = 0; index < focusListeners.length; index++)
			component.removeFocusListener(focusListeners[index]);
	}
}
