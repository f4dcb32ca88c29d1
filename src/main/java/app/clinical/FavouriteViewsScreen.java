package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * The user's favourite templates of one type, as tiles that open them for the patient. This class
 * is the Views item of the record menu (templates of type 2); subclasses name another type
 * (templates, questionnaires) through the getters below. "Find" opens the screen that finds more
 * of the type, "Show All" the screen that lists all of them.
 */
public class FavouriteViewsScreen extends BaseScreen implements TextListener {

	private static final int TILE_WIDTH = 600;

	private final BasePanel buttonPanel = new BasePanel();
	private final BasePanel cardPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(cardPanel, 20, 31);
	private final ActionButton findButton = new ActionButton();
	private final ActionButton allButton = new ActionButton();

	public FavouriteViewsScreen() {
		setLayout(new BorderLayout(0, 10));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonPanel.setOpaque(false);
		findButton.setLabelText("Find");
		findButton.setLabelIcon(getViewIcon());
		allButton.setLabelText("Show All");
		buttonPanel.add(findButton);
		buttonPanel.add(allButton);
		cardPanel.setLayout(new ColumnWrapLayout());
		add(buttonPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public String getScreenTitle() {
		return "Favourite Views";
	}

	/**
	 * The preference whose list holds the unique ids of the favourites.
	 */
	public long getSourceId() {
		return 0L;
	}

	public String getTypeName() {
		return "view";
	}

	/**
	 * The screen that lists every template of the type, or null when there is none.
	 */
	public Class getOverrideScreenClass() {
		return null;
	}

	public Icon getViewIcon() {
		return IconFactory.plainIcon("res\\windows\\patientRecord\\", "View.png");
	}

	/**
	 * The screen that finds templates of the type to open or add to the favourites, or null.
	 */
	public Class getFindScreenClass() {
		return ViewListScreen.class;
	}

	@Override
	public void loadPatient(Patient patient) {
		findButton.setVisible(getFindScreenClass() != null);
		allButton.setVisible(getOverrideScreenClass() != null);
		loadTiles();
	}

	/**
	 * Takes the template off the favourites and shows the rest.
	 */
	public void removeFavourite(Template template) {
		Template.setTemplateAvailability(template, false, getSourceId());
		loadTiles();
	}

	private void loadTiles() {
		cardPanel.unInitAndRemoveAll();
		cardPanel.setGhostText("You have no favourite " + getTypeName() + "s.");
		Preference preference = Session2.getPreference(getSourceId());
		if (preference != null) {
			DataList ids = preference.getList();
			for (int i = 0; i < ids.size(); i++) {
				Template template = Template.getLatestByUniqueId((String) ids.get(i));
				if (template == null) {
					continue;
				}
				FavouriteTemplateTile tile = new FavouriteTemplateTile();
				tile.loadTemplate(template, TILE_WIDTH);
				tile.setPatientRecordFavouriteViewsScreen(this);
				cardPanel.add(tile);
			}
		}
		revalidate();
		repaint();
	}

	@Override
	public void handleAction(String actionCommand) {
		if (actionCommand.equals("Find")) {
			openInRecord(getFindScreenClass());
		} else if (actionCommand.equals("Show All")) {
			openInRecord(getOverrideScreenClass());
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}

	private void openInRecord(Class screenClass) {
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		if (screenClass != null && recordScreen != null) {
			recordScreen.showScreenOfClass(screenClass);
		}
	}
}
