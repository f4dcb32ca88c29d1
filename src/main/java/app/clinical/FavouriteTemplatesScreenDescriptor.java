/*
 * Describes the favourites view for templates: its title, type name "template", icon, the screens
 * used for override and for finding, and preference source id 10, the id FavouriteTemplateTile
 * uses for template type 0.
 */
package app.clinical;

import javax.swing.Icon;

public class FavouriteTemplatesScreenDescriptor extends FavouriteViewsScreen
{
	@Override
	public String getScreenTitle()
	{
		return "Favourite Templates";
	}

	@Override
	public long getSourceId()
	{
		return 10L;
	}

	@Override
	public String getTypeName()
	{
		return "template";
	}

	@Override
	public Class getOverrideScreenClass()
	{
		return TemplateSearchScreen.class;
	}

	@Override
	public Icon getViewIcon()
	{
		return IconFactory.plainIcon("res\\windows\\patientRecord\\","Templates.png");
	}

	@Override
	public Class getFindScreenClass()
	{
		return TemplateListScreen.class;
	}
}
