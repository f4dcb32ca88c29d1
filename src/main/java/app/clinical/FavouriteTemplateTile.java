/*
 * Shows one template as a bordered tile with a 16 by 16 icon, the HTML-escaped template name and a
 * Favourite check box, and acts on it. loadTemplate must run first. It stores the template that
 * the click, check box, delete and icon-id handlers all read. It also sets the favourite flag from
 * whether the template's unique id is in the preference list chosen by template type. A click
 * opens a screen for the template's type on the patient record screen, and ticking the box writes
 * the favourite flag back through Template.setTemplateAvailability. Delete hands the template to
 * the favourites screen given by setPatientRecordFavouriteViewsScreen.
 */
package app.clinical;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class FavouriteTemplateTile extends BasePanel implements MouseListener, SelectionListener, SourceObject, IconConsumer, DeletableContent
{
	/**
	 * Loaded once and shared by every tile; loadTemplate passes it to IconLoadTask.requestIcon and
	 * shows whatever icon that returns.
	 */
	private static Icon templateIcon = IconFactory.sizedIcon("res\\windows\\patientRecord\\", "templates.png", 16,16);

	private Template template = null;
	private FavouriteViewsScreen screen = null;
	private boolean favourite = false;
	private TemplateChangeListener completionListener = null;

	public FavouriteTemplateTile()
	{
		// Any failure while building the tile is logged and swallowed, so the constructor returns,
		// possibly with a partly built tile.
		try
		{
			layoutComponents();
			favouriteBox.addDataListener(this);
			WidgetUtils.setFontSize((Component) titleLabel, 16.0F);
			setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR));
			setFocusable(true);
			setBackground(WidgetUtils.WHITE_COLOR);
			addMouseListener(this);
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void layoutComponents()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		titleLabel.setVerticalAlignment(SwingConstants.CENTER);

		add(iconLabel);
		add(titleLabel);
		add(favouriteBox);
		favouriteBox.setText("Favourite");
		favouriteBox.setSourceProperty("Favourite");
	}

	private final ReusableLabel titleLabel = new ReusableLabel("Title");
	private final ReusableLabel iconLabel = new ReusableLabel();
	private final DataCheckBox favouriteBox = new DataCheckBox();

	public void loadTemplate(Template template, int width)
	{
		this.template = template;
		String name = template.getName2();
		String title = HtmlText.escapeHtml(name);
		// The name is escaped before it is wrapped in HTML tags, so markup characters in a name
		// show as plain text.
		titleLabel.setText("<HTML>"+title+"</HTML>");
		titleLabel.layoutForWidth(width);

		Icon icon = IconLoadTask.requestIcon(this, templateIcon);
		iconLabel.setIcon(icon);

		String templateId = template.getTemplateUniqueId();
		// Source id of the favourites preference, chosen by template type
		long sourceId = 10L;
		int templateType = template.getType();
		// Type 1 maps to 18 and type 2 to 0, while type 0 and every other type keep 10. onSelect
		// repeats this mapping, so both must change together.
		if(templateType == 1)
		{
			sourceId = 18L;
		}
		else if(templateType == 2)
		{
			sourceId = 0L;
		}
		Preference pref = Session2.getPreference(sourceId);
		// With no preference for that source id, the favourite flag keeps its previous value and
		// releaseAll is not called.
		if(pref != null)
		{
			favourite = pref.getList().contains(templateId);
			releaseAll();
		}
	}

	public void setButtonVisible(boolean buttonVisible)
	{
		favouriteBox.setVisible(buttonVisible);
	}

	@Override
	public void unInit()
	{
		removeMouseListener(this);
		screen = null;
		template = null;
		super.unInit();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		int templateType = template.getType();
		BaseScreen templateScreen = null;
		// Types 0 and 1 get the completion listener passed on. Type 2 opens a FavouriteViewScreen
		// without it, and any other type leaves templateScreen null when it reaches showScreen.
		if(templateType == 0)
		{
			TemplateRecordScreen createTemplateScreen = new TemplateRecordScreen();
			createTemplateScreen.setTemplate(template);
			createTemplateScreen.setCompletionListener(completionListener);
			templateScreen = createTemplateScreen;
		}
		else if(templateType == 1)
		{
			QuestionnaireScreen questionnaireScreen = new QuestionnaireScreen();
			questionnaireScreen.setTemplate(template);
			questionnaireScreen.setCompletionListener(completionListener);
			templateScreen = questionnaireScreen;
		}
		else if(templateType == 2)
		{
			FavouriteViewScreen createTemplateScreen = new FavouriteViewScreen();
			createTemplateScreen.setTemplate(template);
			templateScreen = createTemplateScreen;
		}
		recordScreen.showScreen((ShowableScreen) templateScreen);
	}

	@Override
	public void onSelect(DataConnect dci)
	{
		if(dci == favouriteBox)
		{
			long sourceId = 10L;
			int templateType = template.getType();
			if(templateType == 1)
			{
				sourceId = 18L;
			}
			else if(templateType == 2)
			{
				sourceId = 0L;
			}
			// Passes the stored favourite flag, not a value read here from the box, under the same
			// source id loadTemplate uses; for example, a type 1 template writes under 18.
			Template.setTemplateAvailability(template, favourite, sourceId);
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected dci "+dci);
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		setBackground(WidgetUtils.MINT_COLOR);
		// Repaints the parent as well as the tile so the hover colour is drawn, so the tile must
		// be inside a container by then.
		getParent().repaint();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		setBackground(WidgetUtils.WHITE_COLOR);
		getParent().repaint();
	}

	@Override
	public boolean getDeleteButtonVisible()
	{
		return true;
	}

	@Override
	public void onDelete()
	{
		// Needs setPatientRecordFavouriteViewsScreen to have been called, and unInit clears both
		// screen and template.
		screen.removeFavourite(template);
	}

	public void setPatientRecordFavouriteViewsScreen(FavouriteViewsScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public String getIconUniqueId()
	{
		return template.getIconUniqueId();
	}

	@Override
	public int getIconType()
	{
		return 4;
	}

	@Override
	public void setIcon(Icon icon)
	{
		iconLabel.setIcon(icon);
		validate();
		repaint();
	}

	//<editor-fold defaultstate="collapsed" desc="Basic get/set functions">
	public boolean getFavourite()
	{
		return favourite;
	}

	public void setFavourite(boolean favourite)
	{
		this.favourite = favourite;
	}

	public TemplateChangeListener getCompletionListener()
	{
		return completionListener;
	}

	public void setCompletionListener(TemplateChangeListener completionListener)
	{
		this.completionListener = completionListener;
	}
	//</editor-fold>
}
