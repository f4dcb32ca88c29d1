/*
 * Builds a grid of buttons, four per row, one for each action that a template group supplies, and
 * checks that the enabled actions were performed. attachTo reads the group's components and turns
 * each recognised name into a FlaggedAction through createAction. It keeps those actions in a
 * list, and getReadCodes later walks that list to return one message per enabled action not yet
 * selected. A component whose name is not recognised gets a "Missing Action" label in its grid
 * cell instead and is left out of the check.
 */
package app.clinical;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/*******************************************************************************
 * Panel containing a group of action buttons
 ******************************************************************************/
public class ActionListPanel extends NullEntityWidget
{ private static final int COLUMNS = 4;
	private ActionsGroup entity = null;

	/***************************************************************************
	 * Creates a new action list panel
	 **************************************************************************/
	public ActionListPanel()
	{ try
		{ initLayout();
		}
		catch (Throwable thr)
		{ DiagnosticLog.logException(thr);
		}
	}

	private void initLayout()
	{ setLayout(new GridBagLayout());
	}

	/**
	 * Holds only the actions that createAction resolved, in grid order. getReadCodes reads this
	 * list, so attachTo must run before it.
	 */
	private DataList actions = null;

// --------------------------------------------------------------------------

	@Override
	public void attachTo(TemplateComponent element, Patient patient)
	{ entity = (ActionsGroup)element;

		DataList actionList = entity.toRecord();
		int n = actionList.size();
		actions = new DataList(n);
		// Grid cells follow component order, so index 5 lands at column 5 % 4 = 1, row 5 / 4 = 1.
		for (int index = 0; index < n; index++)
		{ TemplateComponent action = (TemplateComponent)actionList.get(index);
			FlaggedAction flaggedAction = createAction(action, patient);
			ActionButton button = null;

			JComponent actionButton = null;

			if (flaggedAction != null)
			{ flaggedAction.setEnabled(action.isEnabled());
				button = new ActionButton();
				button.setAction(flaggedAction);
				actionButton = button;
				actions.add(flaggedAction);
			}
			else
				actionButton = new ReusableLabel("Missing Action");

			GridBagConstraints con = new GridBagConstraints();
			con.anchor = GridBagConstraints.NORTHWEST;

			int xPos = index % COLUMNS;
			int yPos = index / COLUMNS;

			con.gridx= xPos;
			con.gridy = yPos;
			con.insets = new Insets(4, 4, 4, 4);
			add(actionButton, con);

			// Called only after add, so the button already sits inside this panel when it saves
			// its parent screen.
			if (button!=null)
				button.saveParentScreen();
		}

		// Validate first so the children have laid-out sizes before equalizeChildSizes evens them
		// out.
		validate();

		WidgetUtils.equalizeChildSizes(this);
	}

// --------------------------------------------------------------------------

	public FlaggedAction createAction(TemplateComponent action, Patient patient)
	{ String ent = action.getName();
		FlaggedAction flaggedAction = null;

		// The component's name selects the kind of action
		if (ent.equals("RecordEthnicity"))
			flaggedAction = new EthnicityAction(patient, (EthnicityRecord)action);
		else
		if (ent.equals("RecordLanguage"))
			flaggedAction = new LanguageAction(patient, (LanguageRecord)action);
		else
		if (ent.equals("TemplateTo"))
			flaggedAction = new TemplateAction(patient, (TemplateLink2)action);

		// Names must match exactly and case matters; any other name returns null, which attachTo
		// shows as a Missing Action label. Each cast requires the component to be of the matching
		// record type.
		return flaggedAction;
	}

// --------------------------------------------------------------------------

	@Override
	public boolean isRequired()
	{
		// The panel always reports itself as required, whatever its actions are.
		return true;
	}

	@Override
	public DataList getReadCodes()
	{ DataList errors = new DataList();
		int n = actions.size();
		for (int index = 0; index < n; index++)
		{ FlaggedAction action = (FlaggedAction)actions.get(index);
			// Returns messages rather than codes: an enabled action that is not selected adds "You
			// must perform the '<label>' action.", and a disabled one never blocks.
			if (action.getEnabledFlag() && !action.getSelected())
				errors.add("You must perform the '" + action.getLabel() + "' action.");
		}

		return errors;
	}

	@Override
	public TemplateComponent getEntity() {
		return entity;
	}
}
