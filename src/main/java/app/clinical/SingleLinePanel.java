/*
 * Shows a heading component's text in a single label that fills the panel. attachTo casts the
 * component to Heading, sets the label to its toRecord text and lays the label out for the
 * 800-pixel template width.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.ReusableLabel;

/*******************************************************************************
 * A panel showing a single heading line
 ******************************************************************************/
public class SingleLinePanel extends NullEntityWidget
{
	public SingleLinePanel()
	{	try
		{ initLayout();
		}
		catch (Throwable thr)
		{	DiagnosticLog.logException(thr);
		}
	}

//---------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));
		add(label, BorderLayout.CENTER);
	}

//---------------------------------------------------------------------------

	private final ReusableLabel label = new ReusableLabel();
	
//---------------------------------------------------------------------------

	private Heading entity = null;
	
	@Override
	public void attachTo(TemplateComponent entity, Patient patient)
	{ this.entity = (Heading)entity;	
		String text = this.entity.toRecord();
		label.setText(text);
		// MAX_WIDTH is 800 pixels, the widest constant used for a template row.
		label.layoutForWidth(TemplateComponent2.MAX_WIDTH);
	}

	@Override
	public TemplateComponent getEntity() {
		return this.entity;
	}
}
