/*
 * Tracks which TemplateItemPanel is selected and passes its element to a PreviousValuesPanel. A
 * mouse click or focus gain anywhere inside an item panel climbs the component tree to that panel.
 * The handler then hands the panel's element to the editor, removes the highlight from the old
 * selection and highlights the new one. Mouse enter and exit show a hover colour on other panels
 * but leave the selected one untouched, and clearSelection resets both the editor and the
 * highlight.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * Handles selection of template elements
 ******************************************************************************/
public class TemplateSelectionHandler
		implements FocusListener, MouseListener
{ private PreviousValuesPanel editor = null;
	/**
	 * At most one item is selected at a time; the field is null when none is.
	 */
	private TemplateItemPanel selectedItem = null;

	public TemplateSelectionHandler(PreviousValuesPanel pane)
	{
		editor = pane;
	}

	/***************************************************************************
	 * Find the item panel containing the source of the event.
	 * 
	 * @param event
	 * @return the item panel or null
	 **************************************************************************/
	private TemplateItemPanel findItem(EventObject event)
	{ TemplateItemPanel item = null;

		Object source = event.getSource();
		if (source instanceof Component)
		{ Component child = (Component)source;
			// Walks up the parent chain from the event source, so the nearest enclosing
			// TemplateItemPanel is found; the result is null if none exists or the source is not a
			// Component.
			while (child != null && item == null)
			{ if (child instanceof TemplateItemPanel)
					item = (TemplateItemPanel)child;
				else
					child = child.getParent();
			}
		}

		return item;
	}

	private void select(EventObject event)
	{ TemplateItemPanel item = findItem(event);
		if (item != null)
		{ TemplateComponent2 component = item.getTemplateComponent();
			editor.setTemplateComponentAndUpdate(component);

			// Selecting the same item again still updates the editor and reapplies its highlight.
			if (selectedItem != null)
				selectedItem.setSelected(false);

			selectedItem = item;
			selectedItem.setSelected(true);
		}
	}

	/***************************************************************************
	 * Deselect any selection
	 **************************************************************************/
	public void clearSelection()
	{
		// The editor receives null, which clears its element.
		editor.setTemplateComponentAndUpdate(null);

		if (selectedItem!=null)
			selectedItem.setSelected(false);

		selectedItem = null;
	}

	/***************************************************************************
	 * @return selected control or null
	 **************************************************************************/
	public TemplateItemPanel getSelectedItem()
	{
		return selectedItem;
	}

// ---------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only clicks select; presses and releases below do nothing.
		select(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{ TemplateItemPanel item = findItem(e);
		// The hover colour applies only to panels other than the selected one, so the selected
		// panel keeps its tooltip background.
		if (item!=null && !item.equals(selectedItem))
			item.setBackground(WidgetUtils.MINT_COLOR);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{ TemplateItemPanel item = findItem(e);
		if (item!=null && !item.equals(selectedItem))
			item.setBackground(WidgetUtils.WHITE_COLOR);
	}

// --------------------------------------------------------------------------

	public String getSelectedEntityText()
	{ TemplateItemPanel item = getSelectedItem();
		if (item == null)
			return null;
		else
		{ TemplateComponent2 component = item.getTemplateComponent();
			TemplateComponent entity = component.getEntity();
			// Returns the template unique id of the selected element's entity, or null when
			// nothing is selected.
			return entity.getTemplateUniqueId();
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		// Focus arriving in a panel, for example by tabbing, selects it just as a click does.
		select(e);
	}

	@Override
	public void focusLost(FocusEvent e)
	{
	}
}
