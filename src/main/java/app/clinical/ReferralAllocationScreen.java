/*
 * Shows two columns of patient buttons loaded from the server: the patients with referrals
 * allocated to the current staff member, and the patients with an episode to them. onActivated
 * hands an AllocationLoader to the wait dialog. The loader's onDeactivate sends both requests, and
 * its onActivate reads those stored results, so the two must run in that order. showPatients
 * replaces both lists and rebuilds both panels. Each button's action command carries a prefix and
 * the patient's index, which handleAction turns back into the patient whose record it opens.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Home "Allocations" (mental health, online): from the server, the patients with referrals
 * allocated to the user (with the team and start of each allocation) and the patients with an
 * episode to the user; choosing one opens their record.
 */
public final class ReferralAllocationScreen extends BaseFrame {

	/**
	 * The prefix tells handleAction which list the index after it refers to; for example,
	 * "Episode~2" selects the third patient in episodes.
	 */
	private static final String ALLOCATION_PREFIX = "Allocation~";
	private static final String EPISODE_PREFIX = "Episode~";

	private final BasePanel allocationPanel = new BasePanel();
	private final BasePanel episodePanel = new BasePanel();
	private DataList allocations = new DataList();
	private DataList episodes = new DataList();

	public ReferralAllocationScreen() {
		setLayout(new GridLayout(1, 2, 10, 0));
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		// The columns are added in grid order, so allocations sit on the left and episodes on the
		// right.
		add(column("Referral allocations", allocationPanel, "There are no referrals allocated to you."));
		add(column("Episodes", episodePanel, "There are no patients with an episode to you."));
	}

	private static BasePanel column(String title, BasePanel list, String ghostText) {
		BasePanel column = new BasePanel();
		column.setLayout(new BorderLayout(0, 5));
		column.setOpaque(false);
		ReusableLabel heading = new ReusableLabel(title);
		WidgetUtils.setFontSize(heading, 16f);
		column.add(heading, BorderLayout.NORTH);
		list.setLayout(new ColumnWrapLayout());
		list.setGhostText(ghostText);
		column.add(new AnimatedScrollPane(list, 20, 31), BorderLayout.CENTER);
		return column;
	}

	/**
	 * Fetches both lists behind the wait spinner.
	 */
	@Override
	public void onActivated() {
		MainWindow.showWaitDialog(this, new AllocationLoader(this));
	}

	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Referral Allocations";
	}

	@Override
	public void handleAction(String actionCommand) {
		Patient patient;
		if (actionCommand.startsWith(ALLOCATION_PREFIX)) {
			// The parsed index is only valid against the list that fill numbered; this holds
			// because showPatients replaces a list and refills its panel together.
			patient = (Patient) allocations.get(Integer.parseInt(actionCommand.substring(ALLOCATION_PREFIX.length())));
		} else if (actionCommand.startsWith(EPISODE_PREFIX)) {
			patient = (Patient) episodes.get(Integer.parseInt(actionCommand.substring(EPISODE_PREFIX.length())));
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
			return;
		}
		PatientRecordScreen.showDialog(patient.getUniqueId(), this);
	}

	void showPatients(DataList allocated, DataList withEpisode) {
		// Null lists become empty ones, so fill and handleAction never index a null list.
		allocations = allocated == null ? new DataList() : allocated;
		episodes = withEpisode == null ? new DataList() : withEpisode;
		fill(allocationPanel, allocations, ALLOCATION_PREFIX);
		fill(episodePanel, episodes, EPISODE_PREFIX);
		revalidate();
		repaint();
	}

	/** One button per patient: the name, then each allocation's team and start. */
	private static void fill(BasePanel panel, DataList patients, String prefix) {
		panel.unInitAndRemoveAll();
		for (int i = 0; i < patients.size(); i++) {
			Patient patient = (Patient) patients.get(i);
			// The names and team names are escaped because the button label is wrapped in HTML.
			StringBuilder html = new StringBuilder(HtmlText.escapeHtml(patient.getDisplayName()));
			DataList referrals = patient.getReferralAllocations();
			// A patient with a null or empty allocation list gets a one-line button with only the
			// name. Each allocation adds a line such as "<team> from <start>".
			for (int r = 0; referrals != null && r < referrals.size(); r++) {
				ReferralAllocation allocation = (ReferralAllocation) referrals.get(r);
				html.append("<BR>").append(HtmlText.escapeHtml(allocation.getTeamName())).append(" from ")
						.append(FuzzyDate.formatDate(allocation.getStart(), 1));
			}
			ActionButton button = new ActionButton();
			button.setLabelText("<HTML>" + html + "</HTML>");
			// The command uses the position i in this list, which handleAction parses back into an
			// index.
			button.setActionCommand(prefix + i);
			panel.add(button);
		}
	}

	/**
	 * Sends RetrieveReferralAllocationList and RetrieveEpisodeList for the user off the event
	 * thread, then lists the patients.
	 */
	private static final class AllocationLoader implements ActivityListener {
		private final ReferralAllocationScreen screen;
		private ServerCallResult allocationResult = null;
		private ServerCallResult episodeResult = null;

		AllocationLoader(ReferralAllocationScreen screen) {
			this.screen = screen;
		}

		@Override
		public void onDeactivate() {
			// Both requests are for the session's staff member and pass null as their second
			// argument.
			String staff = Session2.getStaffUniqueId();
			allocationResult = ApiRequests.sendRequest(new ReferralAllocationListRequest(staff, null));
			episodeResult = ApiRequests.sendRequest(new EpisodeListRequest(staff, null));
		}

		@Override
		public void onActivate() {
			// Either result being null, failed or of an unexpected reply type shows one message
			// and leaves both panels unchanged.
			if (allocationResult == null || !allocationResult.isSuccess() || !(allocationResult.getPayload() instanceof ReferralAllocationListReply)
					|| episodeResult == null || !episodeResult.isSuccess() || !(episodeResult.getPayload() instanceof RetrieveEpisodeListReply)) {
				WidgetUtils.showMessage("The referral allocations could not be retrieved. Check that you are online.");
				return;
			}
			screen.showPatients(((ReferralAllocationListReply) allocationResult.getPayload()).getPatients(),
					((RetrieveEpisodeListReply) episodeResult.getPayload()).getPatients());
		}
	}
}
