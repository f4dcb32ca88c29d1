/*
 * Lists validation messages in the alert colour beside an error icon. The message labels are laid
 * out by a ColumnWrapLayout in the centre, with the icon to the west. setMessages rebuilds the
 * message area on each call, adding one label per string prefixed with "- ".
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/*******************************************************************************
 * A panel for holding messages from a template element
 ******************************************************************************/
public class ErrorMessagePanel extends BasePanel
{
	public ErrorMessagePanel()
	{ try
		{ initLayout();

			iconLabel.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Error.png"));
			// The empty border indents the panel 30 pixels on the left and leaves 15 pixels below
			// it.
			this.setBorder(BorderFactory.createEmptyBorder(0, 30, 15, 0));
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

// --------------------------------------------------------------------------

	private void initLayout()
	{ setLayout(new BorderLayout(0, 0));
		messagesPanel.setLayout(messageLayout);
		add(messagesPanel, BorderLayout.CENTER);

		add(iconLabel, BorderLayout.WEST);
	}

// --------------------------------------------------------------------------

	private final BasePanel messagesPanel = new BasePanel();
	private final ColumnWrapLayout messageLayout = new ColumnWrapLayout(FlowLayout.LEFT, 15, 1, true, true);
	private final ReusableLabel iconLabel = new ReusableLabel();

// --------------------------------------------------------------------------

	public void setMessages(DataList messages)
	{ messagesPanel.removeAll();
		// Old labels were removed first, so an empty list leaves only the icon showing. Every
		// entry must be a String for the cast.
		int n = messages.size();
		for (int index = 0; index < n; index++)
		{ String msg = (String)messages.get(index);
			ReusableLabel label = new ReusableLabel();
			label.setForeground(IconFactory.alertColor);
			label.setText("- " + msg);
			messagesPanel.add(label);
		}
	}
}
