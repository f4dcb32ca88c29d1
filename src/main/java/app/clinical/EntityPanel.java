/*
 * Wraps a FadePanel that fills the whole area and remembers the LineDrawingItem it is attached to.
 * attachTo only stores the entity, which getEntity returns, and places nothing in the FadePanel.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.FadePanel;

/*******************************************************************************
 * A panel for a line drawing element
 *******************************************************************************/
public class EntityPanel extends NullEntityWidget
{
	public EntityPanel()
	{
		initLayout();
	}

	// ---------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));

		add(contentPanel, BorderLayout.CENTER);
	}

	// ---------------------------------------------------------------------------

	private final FadePanel contentPanel = new FadePanel();

	// ---------------------------------------------------------------------------

	private LineDrawingItem entity = null;

	/**
	 * The cast requires the component to be a LineDrawingItem.
	 */
	@Override
	public void attachTo(TemplateComponent entity, Patient patient)
	{ this.entity = (LineDrawingItem)entity;
	}

	public TemplateComponent getEntity()
	{
		return entity;
	}
}
