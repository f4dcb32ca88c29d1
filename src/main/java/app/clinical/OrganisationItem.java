/*
 * Shows one organisation as a clickable details card, optionally followed by a divider and a
 * sharing panel. The layout is built once for the screen; bind then sets the card's logo, title
 * and empty subtitle and passes the organisation and care episode on to the sharing panel. Tapping
 * the card opens the details screen for whatever was last bound.
 */
package app.clinical;

public class OrganisationItem extends CompoundWidgetBase implements SourceObject {
	private PhotoCard detailsButton = null;
	private OrganisationSharingPanel actionBar = null;
	private Organisation organisation = null;
	private CareEpisode entry = null;

	public OrganisationItem(MobileScreen screen) {
		super(screen);
		prepareLayout();
	}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen) {
		DelegatingLayout p = screen.newSectionLayout(Orientation.VERTICAL);
		p.setPadding(Spacing.NONE);

		detailsButton = new PhotoCard(screen, false, true, false);
		detailsButton.setAction((ActionHandler) this, "View Details");
		p.add(detailsButton);
		
		// The sharing panel is left out in organisation search mode
		if (screen instanceof OrganisationSearchScreen2 && ((OrganisationSearchScreen2) screen).getMode() == OrganisationSearchScreen2.MODE_SEARCH)
			return p;

		p.add(screen.newDivider());

		// Built with the organisation and entry held when the layout is made; bind later hands the
		// panel its current values through updateContext.
		actionBar = new OrganisationSharingPanel(screen, organisation, entry);
		p.add(actionBar);

		return p;
	}

	public void bind(Organisation organisation, CareEpisode entry) {
		this.organisation = organisation;
		this.entry = entry;

		String name = organisation.getName();
		organisation.applyLogo(detailsButton);
		detailsButton.setTitle(name);
		detailsButton.setSubtitle("");

		// actionBar stays null in search mode, where no sharing panel was built.
		if (actionBar != null)
			actionBar.updateContext(organisation, entry);
	}

	@Override
	public boolean handleAction(String actionCommand) {
		if (actionCommand.equals("View Details")) {
			OrganisationDetailsScreen.show(organisation, entry);
			return true;
		}

		return false;
	}

}
