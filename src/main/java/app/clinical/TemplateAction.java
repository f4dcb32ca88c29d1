/*
 * Status bar action for one template link. At construction it looks up the latest template for the
 * link, taking its name as the tooltip and its icon id, and asks IconLoadTask for an icon with a
 * default. When run, it adds the template to the enclosing care plan screen, or opens it as a
 * sub-template screen under the current template screen. It then records a template event for the
 * patient. setIconAndDescription is ignored, so base class calls cannot overwrite these values.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

import app.ui.windows.screen.widget.WidgetUtils;

public final class TemplateAction extends FlaggedAction implements IconConsumer
{
	//
	// Constants
	//
	private static final Icon TEMPLATES_ICON = IconFactory.sizedIcon("res\\windows\\patientRecord\\", "templates.png", 16, 16);

	private Patient patient = null;
	private TemplateLink2 context = null;
	private String iconUniqueId = null;

	public TemplateAction(Patient patient, TemplateLink2 context)
	{
		// The base constructor calls setIconAndDescription, which this class overrides to do
		// nothing, so the icon and description are set explicitly below.
		super(null, null);
		this.patient = patient;
		this.context = context;
		final String msg = "Unable to find template name";

		Template template = Template.getLatestByUniqueId(context.toRecord());
		// Stays as the fallback text when no template is found, and iconUniqueId then stays null.
		String description = msg;
		if (template != null)
		{
			description = template.getName2();
			this.iconUniqueId = template.getIconUniqueId();
		}

		// This object is passed as the consumer; setIcon, from IconConsumer, later replaces the
		// large icon.
		Icon icon = IconLoadTask.requestIcon(this, TEMPLATES_ICON);

		putValue(LARGE_ICON_KEY, icon);
		putValue(SHORT_DESCRIPTION, description);
	}

	@Override
	public void performAction(ActionEvent ae)
	{
		TemplateRecordScreen tmplRecScreen = null;
		Template template = Template.getLatestByUniqueId(this.context.toRecord());

		if (template == null)
		{
			WidgetUtils.showMessage("This template is not available.");
			return;
		}
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		// Needs a non-null event whose source is a Component, because the enclosing screens are
		// found by walking up from it.
		Component source = (Component)ae.getSource();
		CarePlanTemplateItem planItem = (CarePlanTemplateItem) WidgetUtils.findAncestorOfClass(source, CarePlanTemplateItem.class);

		// Inside a care plan item, the template is added to the enclosing PerformanceEntryScreen;
		// otherwise it is opened from the enclosing TemplateRecordScreen.
		if (planItem != null)
		{
			PerformanceEntryScreen planScreen = (PerformanceEntryScreen) WidgetUtils.findAncestorOfClass(planItem, PerformanceEntryScreen.class);
			planScreen.addTemplate(template, planItem);
		}
		else
		{
			tmplRecScreen = (TemplateRecordScreen)WidgetUtils.findAncestorOfClass(source, TemplateRecordScreen.class);

			// Returns when isEmpty is false, so a sub-template opens only from an empty record
			// screen. In that case no template event is recorded.
			if (!tmplRecScreen.isEmpty())
			{
				return;
			}
			tmplRecScreen.clear();
			TemplateRecordScreen subTmplRecScreen = new TemplateRecordScreen();
			subTmplRecScreen.setTemplate(template);
			// The new screen takes the current template as its parent and reuses the same
			// completion listener before it is shown.
			subTmplRecScreen.setParentTemplate(tmplRecScreen.getTemplate());
			subTmplRecScreen.setCompletionListener(tmplRecScreen.getCompletionListener());
			recordScreen.showScreen(subTmplRecScreen);
		}

		context.addTemplateEvent(this.patient);
	}

	@Override
	public void setIconAndDescription(Icon i, String s)
	{
		// ignore this request
	}

	@Override
	public Icon getIcon()
	{
		DiagnosticLog.logErrorMessage("Shouldn't call in here");
		return null;
	}

	@Override
	public String getLabel()
	{
		DiagnosticLog.logErrorMessage("Shouldn't call in here");
		return null;
	}

	/* (non-Javadoc)
	 * @see IconConsumer#getIconUniqueId()
	 */
	@Override
	public String getIconUniqueId()
	{
		// Looked up lazily when the constructor found no template, and cached once found. It stays
		// null while the template is missing.
		if (this.iconUniqueId == null)
		{
			Template template = Template.getLatestByUniqueId(this.context.toRecord());
			if (template != null)
			{
				this.iconUniqueId = template.getIconUniqueId();
			}
		}
		return this.iconUniqueId;
	}
	/* (non-Javadoc)
	 * @see IconConsumer#getIconType()
	 */
	@Override
	public int getIconType()
	{
		return 4;
	}
	/* (non-Javadoc)
	 * @see IconConsumer#setIcon(javax.swing.Icon)
	 */
	@Override
	public void setIcon(Icon icon)
	{
		putValue(LARGE_ICON_KEY, icon);
	}
}
